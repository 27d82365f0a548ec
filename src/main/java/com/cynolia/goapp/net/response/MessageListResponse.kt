package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * One page of messages; data is null when the reply carries none.
 */
data class MessageListResponse(var data: MessageListData?) : BaseResponse()
