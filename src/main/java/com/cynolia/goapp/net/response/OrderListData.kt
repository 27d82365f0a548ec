package com.cynolia.goapp.net.response

/**
 * Counts are strings while totalRecord is an Int; each may be null when absent.
 */
class OrderListData {
    // 总命令条数
    var totalRecord: Int? = null

    // 公司状态  0 未选择公司  1:已选择公司
    var companyStatus: String? = null

    // 登录状态 0 未登录  1:已登录
    var loginStatus: String? = null

    // 所有订单数量
    var allOrder: String? = null

    // 待付款订单数量
    var pendingPayment: String? = null

    // 待收货订单数量
    var pendingReceipt: String? = null

    // 已完成订单数量
    var ended: String? = null

    // 已取消订单数量
    var canceled: String? = null

    var financeStatus: String? = null

    var proofPayStatus: String? = null

    /**
     * May be null as well as empty.
     */
    var orderList: ArrayList<OrderListItem>? = null

}
