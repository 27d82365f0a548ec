/*
 * Holds the partner home figures. Money amounts are strings, while the two trader quota counts are
 * integers that default to 100 total and 0 remaining.
 */
package com.cynolia.goapp.net.response

/**
 * The trailing nullable properties have no defaults, so every constructor call must pass each of
 * them, even if only null.
 */
data class PartnerHomeData(
    /*
    账户余额
     */
    var leftMoney : String = "",
    /*
    可提现金额
     */
    var cashOutMoney : String = "",
    /*
    冻结金额
     */
    var freezeMoney : String = "",
    /*
    本月签约
     */
    var currentMonthMoney : String = "",
    /*
    上月签约
     */
    var lastMonthMoney : String = "",
    /*
    总额度
     */
    var totalTraderNum : Int = 100,
    /*
    剩余额度
     */
    var leftTraderNum : Int = 0,
    var taskMoney : String?,
    var taskOpenFlag : Int?,
    var traderDesc : String?,
    var freezeDesc : String?,
    var ruleDesc : String?,
    var descFlag : Int?,
    var title : String?,
    var showIndex : String?
)
