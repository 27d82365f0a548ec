/*
 * Holds one certification record as mutable nullable properties that all start out null.
 */
package com.cynolia.goapp.net.response

class CertificationItem {
    var addTime: String? = null
    var docNumber: String? = null
    var docPicture: String? = null
    var docType: String? = null
    var id: Int? = null
    var isDel: Int? = null
    var modTime: String? = null
}
