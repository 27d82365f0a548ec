/*
 * Pairs nullable CheckPendPayData with a nullable formtoken string inside BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CheckPendPayInfoResponse(var data: CheckPendPayData?, var formtoken: String?) : BaseResponse()
