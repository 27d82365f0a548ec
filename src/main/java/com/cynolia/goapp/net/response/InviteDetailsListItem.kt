/*
 * One invite record from a list; every field is nullable, so any of them may be absent.
 */
package com.cynolia.goapp.net.response

data class InviteDetailsListItem(
        var inviteTime: String?,
        var inviteMobile: String?,
        var traderQualification: String?,
        var type: Int?,
        var month: String?,
        //为1时月份不显示
        var monthShowFlag: Int?
)
