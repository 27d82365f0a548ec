/*
 * Carried as data by MessageListResponse. messageList holds the MessageBean rows for the list.
 */
package com.cynolia.goapp.net.response

/**
 * A page of messages with the unread count and the number of pages; any field may be null.
 */
class MessageListData {
    var unReadCounts: Int? = null
    var messageList: ArrayList<MessageBean>? = null
    var totalPage: Int? = null
}
