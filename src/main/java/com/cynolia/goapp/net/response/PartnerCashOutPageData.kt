package com.cynolia.goapp.net.response

/**
 *@Description 合伙人页部数据
 */
data class PartnerCashOutPageData(
    var cashOutMoney: String = "", //可提现金额
    var freezeMoney: String = "", //冻结金额
    var reason: String = "", // 不能提现原因
    var cashOutDesc: String = ""// 提现描述
    )
