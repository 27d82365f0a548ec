package com.cynolia.goapp.net.response

/**
 * Same invoice fields as OrderFinanceListItem without payment and delivery; invoiceType is
 * compared as the string "3" or "4".
 */
class OrderInvoiceInfoData {
    // 发票种类  3:普票 4:专票
    var invoiceType: String? = null
    // 发票种类显示文本 3:普票 4:专票
    var invoiceTypeMes: String? = null
    // 发票接收人邮箱
    var invoiceMailBox: String? = null
    // 开票类型
    var openInvoiceMode: String? = null
    // 纳税人识别号
    var taxNum: String? = null
    // 发票抬头
    var invoiceClient: String? = null
    // 发票信息地址
    var invoiceUserAddress: String? = null
    // 发票信息联系人
    var invoiceUserName: String? = null
    // 发票信息联系电话
    var invoiceUserPhone: String? = null
}
