/*
 * Response that carries SendSmsData, with its seconds value, as nullable data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class SmsCodeResponse(
    var data:SendSmsData?
): BaseResponse()
