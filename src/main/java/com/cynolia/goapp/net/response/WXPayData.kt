/*
 * Prepay fields kept under WeChat's own snake_case names so that they map one to one.
 */
package com.cynolia.goapp.net.response

/**
 * The WeChat prepay order; the signature comes apart, as extendData of the response.
 */
class WXPayData {
    var appid: String? = null
    var mch_id: String? = null
    var prepay_id: String? = null
    var nonce_str: String? = null
    var timestamp: String? = null
}
