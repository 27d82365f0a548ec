/*
 * Filled by the after-sale form and sent as one request body.
 */
package com.cynolia.goapp.net.request

/**
 * After-sale application of one order: type and reason are the values of the chosen options,
 * imgList the uploaded pictures.
 */
class AfterSaleDataBody {
    var orderId: String? = null
    var type: String? = null
    var reason: String? = null
    var comments: String? = null
    /**
     * Each entry carries the server location of one uploaded picture. The field is null unless
     * set.
     */
    var imgList: ArrayList<AfterSalePhotoDataBody>? = null
    var traderContactName: String? = null
    var traderContactMobile: String? = null
}
