/*
 * Response type extending BaseResponse whose nullable data holds a LoginData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class LoginResponse(
        var data: LoginData?
) : BaseResponse()
