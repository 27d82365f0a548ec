package com.cynolia.goapp.net.response

import java.util.ArrayList

/**
 * Order-confirmation payload. Lists and flags stay null when the response omits them.
 */
class ConfirmOrderData {

    /**结算商品列表 **/
    var orderGoodsList : ArrayList<ConfirmGoodsListItem>? = null

    /** 订单金额 */
    var orderTotalAmount : String? = null

    /** 银行账户 */
    var bankAccount : String? = null

    /** 优惠券列表 */
    var accountCouponList: ArrayList<CouponItem>? = null

    /** 单据地址 */
    var address : String? = null

    /** 纳税人识别号 */
    var taxNum : String? = null

    var bank : String? = null
    /** 联系人电话 */
    var telephone : String? = null

    /** 公司名称 */
    var companyName : String? = null

    /** 是否是首单 0-否 1-是 */
    var isFirstOrder :Int? = null

    /** 是否开具发票 0-否 1-是 */
    var isInvoice :Int? = null

    /** 发票类型 1-普票 2-增票 */
    var invoiceType :Int? = null

    /** 账户地址列表 */
    var accountAddressList : ArrayList<ConfirmAddressListItem>? = null

    /** 押款状态 0-无需押款 1-待您提交资质 2-待财务审核您的资质 3-财务审核通过待您押款 */
    var proofPayStatus :String? = null

    /** 账户公司状态 -2-审核备注 -1-待审核 0-待指派 1-待分配 -2 审核不通过 -1-待审核信息 0-未认证 1-已认证 2-待审核资质 3-认证失败 */
    var accountCompanyStatus :String? = null

    /** 开票方式 1-单品单票 2-单货合票 */
    var openInvoiceMode :Int? = null

    /** 0-不展示 1-待您提交资质 2-待业务审核您的资质 3-业务审核通过待您签署免责证明 4-用户签署免责证明待业务上传 5-待业务上传免责证明+发票下载 6-业务上传免责证明待用户下载 7-通过 */
    var financeAptitudeStatus :Int? = null

    /**
     * Kept as a string like the amount fields, so any arithmetic needs an explicit parse first.
     */
    var taxRate : String? = null

    var paymentMode : String? = null

    /* 活动ID */
    var activityId : Int? = null

    /** 发票地址ID */
    var invoiceAddressId :Int? = null

    /** 发货地址ID */
    var deliveryAddressId :Int? = null


}
