/*
 * Marks messages as read by sending a Param body of message type and terminal type to the
 * notifyMessageRead endpoint.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

//设置消息已读
class MessageSetReadRequest: BaseRequest<MessageSetReadRequest.Param, BaseResponse?>() {
    /**
     * terminalType defaults to "app", the same value the message list request always sends.
     */
    data class Param(var messageType: String?,var terminalType: String? = "app")
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.notifyMessageRead(requestBody)
    }
}
