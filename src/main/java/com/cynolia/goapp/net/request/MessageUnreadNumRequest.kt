/*
 * Builds the call that fetches the unread message count; it takes no arguments and expects a
 * MessageUnreadCountResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.MessageUnreadCountResponse
import retrofit2.Call

class MessageUnreadNumRequest : BaseRequest<Any, MessageUnreadCountResponse?>(){
    override fun getCall(): Call<MessageUnreadCountResponse> {
        return NetTool.api.getMessageUnreadNum()
    }
}
