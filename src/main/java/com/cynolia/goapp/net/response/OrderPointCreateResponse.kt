/*
 * Carries a single nullable string payload plus inherited BaseResponse members.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderPointCreateResponse(var data: String?): BaseResponse()
