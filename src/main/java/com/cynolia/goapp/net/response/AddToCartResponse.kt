/*
 * Wraps AddToCartData in BaseResponse; generated equals and hashCode compare only data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AddToCartResponse (
     var data: AddToCartData?
) : BaseResponse()
