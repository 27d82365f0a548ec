/*
 * Message row parsed from the list reply that also carries state that exists only on the page.
 * Implementing MultiItemEntity lets a multi-type adapter pick the row layout from itemType.
 */
package com.cynolia.goapp.net.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cynolia.goapp.ui.message.MessageType

/**
 * One message of the list. readShowFlag 1 means read. messageType is set by the page, not the
 * server, and picks the row layout; canExpand and expanded hold the row's fold state.
 */
class MessageBean : MultiItemEntity {
    var businessType: Int = 0
    var readShowFlag: Int? = null
    var title: String? = null
    var content: String? = null
    var addTime: String? = null
    var titleImage: String? = null
    var parameter1: String? = null
    var parameter2: String? = null
    var parameter3: String? = null

    /**
     * Marked transient, so serializers that skip transient fields leave these page fields at their
     * defaults.
     */
    @Transient
    var messageType: MessageType = MessageType.DEFAULT
    @Transient
    var canExpand: Boolean = false
    @Transient
    var expanded: Boolean = false

    /**
     * Computed from messageType on each read, so setting messageType changes the layout on the
     * next bind.
     */
    override val itemType: Int
        get() = messageType.type
}
