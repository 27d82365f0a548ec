/*
 * Builds the call listing message types; the class takes no input and always passes the literal
 * "app" as the only argument.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.MessageTypeResponse
import retrofit2.Call

class MessageTypeRequest : BaseRequest<Any, MessageTypeResponse?>(){
    override fun getCall(): Call<MessageTypeResponse> {
        return NetTool.api.getMessageTypeList("app")
    }
}
