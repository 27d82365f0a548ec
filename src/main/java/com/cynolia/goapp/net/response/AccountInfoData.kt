/*
 * Carries account profile values as nullable Strings, so counts and the year arrive as text and
 * need converting before any arithmetic.
 */
package com.cynolia.goapp.net.response

class AccountInfoData {
    var accountId: String? = null
    var nickname: String? = null
    var shoppingCarCount: String? = null
    var myNewsCount: String? = null
    var auditState: String? = null
    var inviteCode: String? = null
    var loginStatus: String? = null
    var payStatus: String? = null
    var currentYear: String? = null
    var avatarDomain: String? = null
    var avatarUri: String? = null
}
