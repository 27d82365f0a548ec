/*
 * Holds the single orderString value, which is null until assigned.
 */
package com.cynolia.goapp.net.response

class AliPayData {
    var orderString: String? = null
}
