/*
 * Account reply fields. Every field is nullable and stays null unless the reply sets it.
 */
package com.cynolia.goapp.net.response

/**
 * Base details of the account; the avatar is avatarDomain followed by avatarUri.
 */
class Account {
    var avatarDomain: String? = null
    var avatarUri: String? = null
    var nickName: String? = null
    var mobile: String? = null
}
