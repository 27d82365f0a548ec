/*
 * Adds nullable captcha data to the fields inherited from BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class CaptchaCodeResponse(
    var data: CaptchaCodeData?
) : BaseResponse()
