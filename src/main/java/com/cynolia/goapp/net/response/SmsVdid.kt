/*
 * Extends ExtraData with a single nullable string field named data.
 */
package com.cynolia.goapp.net.response

class SmsVdid:ExtraData() {
    var data:String? = null
}
