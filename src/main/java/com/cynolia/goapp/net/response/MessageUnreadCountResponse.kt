package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * Reply of the unread message count: the total of unread messages.
 */
data class MessageUnreadCountResponse(var data: Int?) : BaseResponse()
