/*
 * Wraps nullable CompanyMessageData and a nullable formtoken in BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CompanyMessageResponse(var data: CompanyMessageData?, var formtoken: String?): BaseResponse()
