/*
 * Wraps nullable ConfigData in BaseResponse, and equals and toString use only data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class ConfigResponse(var data: ConfigData?) : BaseResponse()
