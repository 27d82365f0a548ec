/*
 * Wraps a nullable Int login state, always set through the constructor.
 */
package com.cynolia.goapp.constant

class LoginSuccessEvent {
    var loginState:Int?=null//加入从哪个登录页登录到首页,决定加载首页那个方法:  1.普通登录 2.微信登录
    constructor(loginState:Int?) {
        this.loginState = loginState
    }
}
