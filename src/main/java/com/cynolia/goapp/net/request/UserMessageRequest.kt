/*
 * Fetches the user's messages through getUserMsg; getCall takes no arguments and ignores any
 * request body.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.UserMessageResponse

import retrofit2.Call

class UserMessageRequest : BaseRequest<Any, UserMessageResponse>() {
    override fun getCall(): Call<UserMessageResponse> {
        return NetTool.api.getUserMsg()
    }
}
