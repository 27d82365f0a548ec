/*
 * Wraps nullable CheckAppVersionData in BaseResponse, and the generated equals compares only the
 * data property.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CheckAppVersionResponse(var data: CheckAppVersionData?) : BaseResponse()
