/*
 * Login payload that adds a nullable token and two status codes on top of ExtraData.
 */
package com.cynolia.goapp.net.response

class LoginData : ExtraData() {
    var token: String? = null
    var authStatus: Int? = null
    var loginStatus: Int? = null
}
