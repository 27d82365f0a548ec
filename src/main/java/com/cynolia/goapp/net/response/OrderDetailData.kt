package com.cynolia.goapp.net.response

/**
 * Order detail payload combining order and finance parts with status flags.
 */
class OrderDetailData {

    /**
     * Either part may be null, so readers must check before use.
     */
    var orderDetail: OrderDetailListItem? = null
    var orderFinance: OrderFinanceListItem? = null
    //公司淘汰状态（1-正常 2-已淘汰）
    var companyStatus: String? = null
    //员工离职状态（1-在职 2-离职）
    var loginStatus: String? = null
    /**
     * 财务审核次数
     */
    var financeStatus:String? = null
    /**
     * 物流运单状况(0-未发货 1-物流锁定 2-已发货 3、已签收)
     */
    var expressFlag:Int? = null
    /**
     * 包裹数量
     */
    var expressPackageNum:Int? = null
}
