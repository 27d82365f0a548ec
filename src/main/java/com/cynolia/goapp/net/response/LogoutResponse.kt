/*
 * Response type extending BaseResponse whose nullable data holds a LogoutData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class LogoutResponse(
        var data: LogoutData?
) : BaseResponse()
