/*
 * Holds notification extra fields in a data class; every field is mutable and nullable.
 */
package com.cynolia.goapp.jpush

data class NotificationExtra (
    var intentType: Int?,

    var jumpUrl: String?,

    var pageTitle: String?,

    var skuNo: String?,

    var orderType: Int?,

    var orderNo: String?,

    var searchType: Int?,

    var searchId: Int?,

    var messageId: Int?,

    var messageType: Int?,
)
