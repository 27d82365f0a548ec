package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * Reply of the message type list: one entry per message type.
 */
data class MessageTypeResponse(var data: ArrayList<MessageTypeItem>?) : BaseResponse()
