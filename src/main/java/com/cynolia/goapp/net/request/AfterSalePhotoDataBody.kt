/*
 * Pairs an uploaded picture's server location with the local file it came from.
 */
package com.cynolia.goapp.net.request

/**
 * One uploaded after-sale picture: key is the host, value the path and file name. localUrl is the
 * picture on the phone and is not sent.
 */
class AfterSalePhotoDataBody {
    var key: String? = null
    var value: String? = null
    var localUrl: String? = null
}
