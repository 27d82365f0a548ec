/*
 * Describes one ad with an Int showType and four nullable strings.
 */
package com.cynolia.goapp.net.response

class AppAd {
    var showType: Int? = null
    var imgUri: String? = null
    var advertiseNo: String? = null
    var activeUri: String? = null
    var activeName: String? = null
}
