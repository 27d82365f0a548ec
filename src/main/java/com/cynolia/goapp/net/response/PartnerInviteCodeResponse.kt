/*
 * Pairs the shared base response with invite-code data, which may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerInviteCodeResponse(
    var data: PartnerInviteCodeData?
) : BaseResponse()
