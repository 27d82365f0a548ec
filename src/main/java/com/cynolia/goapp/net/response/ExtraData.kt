/*
 * Open so that payloads inherit code and message. Both stay null unless set.
 */
package com.cynolia.goapp.net.response

/**
 * Fields shared by payloads that carry their own result: a code (e.g.
 * "PASSPORT.PASSWORD_FAIL_LOGIN_LIMIT") and a message for the user.
 */
open class ExtraData {
    var code: String? = null
    var message: String? = null
}
