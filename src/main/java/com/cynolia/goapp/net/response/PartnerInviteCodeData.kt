/*
 * Invite-code payload whose four text fields all default to empty strings.
 */
package com.cynolia.goapp.net.response

data class PartnerInviteCodeData(
    var nickName: String = "",
    var invitationUrl: String = "",
    var medicalUrl: String = "",
    var desc: String = ""
)
