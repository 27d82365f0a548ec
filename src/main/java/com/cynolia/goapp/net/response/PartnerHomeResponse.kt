/*
 * Pairs the shared base response with partner home data, which may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerHomeResponse(
    var data: PartnerHomeData?
) : BaseResponse()
