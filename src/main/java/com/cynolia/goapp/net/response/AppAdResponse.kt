/*
 * Response body that adds nullable ad data and a nullable form token to BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AppAdResponse(
    var data: AppAdData?,
    var formtoken: String?,
): BaseResponse()
