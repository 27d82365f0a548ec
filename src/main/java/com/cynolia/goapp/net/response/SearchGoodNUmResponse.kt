/*
 * Response that carries a non-null SearchGoodNumData payload alongside the BaseResponse fields.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class SearchGoodNUmResponse(
 var data: SearchGoodNumData
): BaseResponse()
