/*
 * Mutable holder for the order-creation body, with every field defaulted so it can be filled step
 * by step before sending.
 */
package com.cynolia.goapp.net.request

/**
 * 生成订单参数 body
 */

class CreateOrderBody {
    var goodsIds: String? = null
    var goodsNums: String? = null
    var goodsPrices: String? = null
    var goodsActivitys: String? = null
    var deliveryUserArea: String? = null
    /**
     * Like the other non-null Ints here, this starts at 0 and can never be null, unlike the
     * nullable fields that start as null.
     */
    var orderSrc: Int = 0
    var paymentMode: Int = 0
    var deliveryUserName: String? = null
    var deliveryUserPhone: String? = null
    var deliveryMethod: Int = 0
    var deliveryUserAddress: String? = null
    var regionId: Int? = null
    /**
     * Holds an Int flag, while invoiceType and the other invoice fields below stay nullable and
     * may be left null.
     */
    var isInvoice: Int = 0
    var invoiceType: Int? = null
    var openInvoiceMode: Int? = null
    var invoiceUserAddress: String? = null
    var invoiceUserName: String? = null
    var invoiceUserMailbox: String? = null
    var invoiceUserPhone: String? = null
    /**
     * Defaults to 0 and cannot be null, whereas invoiceAddressId below is nullable.
     */
    var deliveryAddressId: Int = 0
    var invoiceAddressId: Int? = null
    var userCouponIds: String? = null
    var orderRemark: String? = null
}
