package com.cynolia.goapp.net.response

/**
 * Order-confirmation line item. Every field is nullable and defaults to null, so a key absent from
 * the response leaves null rather than zero or empty. Callers must null-check.
 */
class ConfirmGoodsListItem {

    /** 商品名称  */
    var goodsName: String? = null
    var goodsId: String? = null

    /** 商品型号  */
    var goodsModel: String? = null

    /** 商品规格  */
    var modelSpecShow: String? = null
    var modelSpecShowChineseName: String? = null
    /**
     * Prices, amounts and goodsNum are kept as strings; any arithmetic needs an explicit parse.
     */
    var goodsSku: String? = null

    /** 商品图片  */
    var goodsUrl: String? = null

    /** 促销价格  */
    var promotePrice: String? = null

    /** 商品市场价  */
    var goodsMarketPrice: String? = null

    /** 真实商品价格  */
    var goodsPrice: String? = null

    /** 商品单位名称  */
    var goodsUnitName: String? = null

    /** 商品库存量  */
    var stock: Int? = null

    /** 商品图片域名  */
    var goodsDomain: String? = null

    /** 活动 id 0-无活动  */
    var activityId: Int? = null

    /** 活动类型 1-秒杀 2-拍卖 （活动未开始不展示）  */
    var activityType :Int? = null

    /** 订单商品总金额 单位 元  */
    var goodsTotalAmount: String? = null

    /** 倒计时（秒 0-商品未使用优惠劵 未启用）  */
    var countDown: Long? = null

    /** 倒计时进度  */
    var progress:Int? = null

    /** 下单组合属性  */
    var goodsAttributesCombination: String? = null

    /** 商品数量  */
    var goodsNum: String? = null

    /** 活动商品可用库存  */
    var activeAvailableStock :Int? = null

    /** 剩余购买次数  */
    var surplusBuyNum: Int? = null

    /** 限购数量  */
    var limitBuyNum :Int? = null

    /** 是否满起订量  */
    var minOrderInt :Int? = null
    /** 是否使用优惠券  */
    var isUseCoupon :Int? = null


}
