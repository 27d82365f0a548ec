/*
 * Response whose only own property is a nullable form token string.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class FormTokenResponse(var formtoken: String?):BaseResponse() {

}
