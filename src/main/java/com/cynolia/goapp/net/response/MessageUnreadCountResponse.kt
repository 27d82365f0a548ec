package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * Reply of the unread message count; nothing beyond the common fields is read.
 */
class MessageUnreadCountResponse : BaseResponse()
