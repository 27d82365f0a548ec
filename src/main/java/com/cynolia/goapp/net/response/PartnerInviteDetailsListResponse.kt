/*
 * Pairs the shared base response with invite details list data, which may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerInviteDetailsListResponse(
    var data: InviteDetailsListData?
) : BaseResponse()
