/*
 * Upload reply. ZipPhotoCallback copies all three fields into a certificate entry.
 */
package com.cynolia.goapp.net.response

/**
 * Where an uploaded picture is kept: host, path and file name.
 */
class UploadPhotoData {
    var httpUrl: String? = null
    var filePath: String? = null
    var fileName: String? = null
}
