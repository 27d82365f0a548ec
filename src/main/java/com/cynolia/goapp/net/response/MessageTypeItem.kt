/*
 * One row of the message centre as MessageTypeActivity binds it. A null or empty title shows 暂无消息.
 */
package com.cynolia.goapp.net.response

/**
 * One message type of the message centre: its MessageType code, unread count and latest message.
 */
class MessageTypeItem {
    var messageType: Int? = null
    var unReadCount: Int? = null
    var title: String? = null
    var addTime: String? = null
}
