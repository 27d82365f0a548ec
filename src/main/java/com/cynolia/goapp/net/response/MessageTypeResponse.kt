package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * Reply of the message type list; nothing beyond the common fields is read.
 */
class MessageTypeResponse : BaseResponse()
