/*
 * Holds a captcha token and its base64 data, both null until assigned.
 */
package com.cynolia.goapp.net.response

class CaptchaCodeData {

    /**
     *验证码id
     */
    var captchaToken: String? = null

    /**
     *验证码base64
     */
    var captchaData: String? = null

}
