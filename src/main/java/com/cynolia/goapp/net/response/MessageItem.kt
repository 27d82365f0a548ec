/*
 * Extras of one push message, parsed as strings. Unlike MessageBean, businessType is a String
 * here, so it is compared as text.
 */
package com.cynolia.goapp.net.response

/**
 * A push message's extras; businessType decides where a click leads, parameter1..3 carry its
 * target. Every field is a nullable string.
 */
class MessageItem {
    var title: String? = null
    var content: String? = null
    var category: String? = null
    var businessType: String? = null
    var addTime: String? = null
    var url: String? = null
    var parameter1: String? = null
    var parameter2: String? = null
    var parameter3: String? = null
}
