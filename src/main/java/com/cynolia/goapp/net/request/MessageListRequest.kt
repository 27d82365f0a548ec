/*
 * Builds the paged message list call for one message type, turning the constructor values into a
 * string map that getCall hands to the API.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.MessageListResponse
import retrofit2.Call

/**
 * pageSize defaults to 20 when the caller omits it.
 */
class MessageListRequest(private var messageType: String?, private var pageNo: Int?, private var pageSize: Int? = 20) : BaseRequest<Any, MessageListResponse?>(){
    override fun getCall(): Call<MessageListResponse> {
        return NetTool.api.getMessageList(getParam())
    }
    /**
     * Paging values are converted with toString, so pageNo 2 becomes "2" and a null pageNo becomes
     * "null"; terminalType is always "app".
     */
    private fun getParam(): HashMap<String,String?>{
        val map = HashMap<String, String?>()
        map.put("pageNo",pageNo.toString())
        map.put("pageSize", pageSize.toString())
        map.put("terminalType", "app")
        map.put("messageType",messageType)
        return map
    }
}
