package com.cynolia.goapp.net.response

/**
 * invoiceType arrives as a string, so compare against "3" or "4", not integers.
 */
class OrderFinanceListItem {
    // 发票种类  3:普票 4:专票
    var invoiceType: String? = null
    // 发票种类显示文本 3:普票 4:专票
    var invoiceTypeMes: String? = null
    // 发票接收人邮箱
    var invoiceMailBox: String? = null
    // 开票类型
    var openInvoiceMode: String? = null
    // 付款方式
    var paymentMode: String? = null
    // 发票信息纳税人识别号
    var taxNum: String? = null
    // 发票抬头
    var invoiceClient: String? = null
    // 发票信息地址
    var invoiceUserAddress: String? = null
    // 发票信息联系人
    var invoiceUserName: String? = null
    // 发票信息联系电话
    var invoiceUserPhone: String? = null
    // 送货人地址
    var deliveryUserAddress: String? = null
    // 送货人联系人
    var deliveryUserName: String? = null
    // 送货人联系电话
    var deliveryUserPhone: String? = null
}
