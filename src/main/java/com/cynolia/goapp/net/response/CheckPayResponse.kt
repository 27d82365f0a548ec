/*
 * Carries a nullable Int result inside the BaseResponse envelope.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CheckPayResponse(var data: Int?) : BaseResponse()
