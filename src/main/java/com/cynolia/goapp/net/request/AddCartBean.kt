/*
 * One cart line item, with the id and count as strings; AddToCartRequest.Param sends a list of
 * these.
 */
package com.cynolia.goapp.net.request

class AddCartBean {
    var goodsId: String? = null
    var num: String? = null
    var activityId: String? = null
}
