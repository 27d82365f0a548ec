/*
 * Pairs a nullable CartNumData with the fields of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CartNumResponse(var data: CartNumData?) : BaseResponse()
