/*
 * Response that carries ShareInfoData as its nullable data payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class ShareInfoResponse(
    var data: ShareInfoData?
):BaseResponse()
