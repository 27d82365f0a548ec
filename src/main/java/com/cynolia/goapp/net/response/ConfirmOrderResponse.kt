/*
 * Wraps a ConfirmOrderData payload and a form token string on top of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class ConfirmOrderResponse (
    var data: ConfirmOrderData?,
    var formtoken :String?
) : BaseResponse()
