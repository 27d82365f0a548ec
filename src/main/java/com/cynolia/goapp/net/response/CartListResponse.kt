/*
 * Pairs a nullable CartListData with the fields of BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CartListResponse(var data: CartListData?) : BaseResponse()
