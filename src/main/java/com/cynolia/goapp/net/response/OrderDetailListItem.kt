/*
 * Holds one order's details as mutable nullable fields filled from a server response, with the
 * order's goods lines in goodsList. Every field starts as null, so readers must handle absent
 * values.
 */
package com.cynolia.goapp.net.response

class OrderDetailListItem {
    /**
     * 可能返回的支付状态文本：待支付、支付审核、已取消、取消中、工作中、暂挂
     * 【待支付】【支付审核】唯二状态时需要显示倒计时
     * 【已取消】【取消中】状态必须显示取消原因
     */
    // 支付状态文本
    var orderStatus: String? = null



    // 订单号
    var orderNo: String? = null

    // 下单时间
    var orderAddTimeForAPP: String? = null

    // 备注信息
    var orderRemark: String? = null

    // 是否需要开发票（只有检查到该字段为1才有发票栏目出现）
    var showApplyInvoice: String? = null

    // 用户发起申请后是否存在已生成发票
    var isApplyInvoice: String? = null

    var isInvoice: String? = null

    var isSpecialInvoice: String? = null

    // 状态栏背景色
    var orderRefundStatus: String? = null

    var deliverAmount: String? = null

    var containFlag:Int? = null // 是否有含税商品，0：否，1：是

    var confirm: Int? = null

    var countdown: Long? = null // 待支付倒计时

    var cancelMessage: String? = null

    /**
     * Each entry is one goods line of this order. The list stays null, rather than empty, when
     * nothing sets it.
     */
    var goodsList: ArrayList<OrderDetailsGoodsListItem>? = null

    /**
     * The three amounts are strings, so they must be parsed before any arithmetic.
     */
    var couponAmount: String? = null//优惠金额

    var realTotalAmount: String? = null//实际付款

    var totalAmount: String? = null//总价

    var deliveryMethod: Int? = null  // 是否自送货，1是0否

}
