/*
 * Extends ExtraData with a nullable seconds count for verification code requests.
 */
package com.cynolia.goapp.net.response

class SendSmsData: ExtraData() {
    /**
     * 获取验证码的时间
     */
    var seconds:Int? = null
}
