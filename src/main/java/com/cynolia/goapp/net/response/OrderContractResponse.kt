/*
 * Response wrapper whose data payload is a single nullable string.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderContractResponse(
    var data:String?
):BaseResponse()
