/*
 * Home banner data: picture uri, target uri and domain, all nullable strings.
 */
package com.cynolia.goapp.net.response

class HomeBanner {
    var domain: String? = null
    var targetUri: String? = null
    var picUri: String? = null

}
