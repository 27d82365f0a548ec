/*
 * Holds one order of an order list with its goods as a nullable OrderListGoodsItem list; fields
 * other than isShowOutboundShadow default to null.
 */
package com.cynolia.goapp.net.response

import java.util.ArrayList

class OrderListItem{
    var totalAmount: String? = null
    var orderNo: String? = null
    var orderId: String? = null
    var orderAddTime: String? = null
    var orderStatus: String? = null
    /**
     * Non-null Boolean, so it reads false until set.
     */
    var isShowOutboundShadow =false
    var goodsKids: String? = null
    var paymentMode: String? = null
    var isInvoice: String? = null
    var isApplyInvoice: String? = null
    var isSpecialInvoice: String? = null
    var goodsList: ArrayList<OrderListGoodsItem>? = null
    var countdown: Long? = null
    var containFlag: Int? = null
    var confirm: Int? = null
    var showApplyInvoice: String? = null


}
