/*
 * Paged invite details; the page counters are nullable but the list is required.
 */
package com.cynolia.goapp.net.response

data class InviteDetailsListData(
        var currentPage: Int?,
        var pages: Int?,
        var inviteDetailsDataList:ArrayList<InviteDetailsListItem>
)
