package com.cynolia.goapp.net.response

/**
 * 商品详情历史记录item
 */
class GoodsHistory : CartDaddy,HistoryDaddy {

    /**
     * historyId : 123332517424386
     * date : 2017.12.11
     * dateParam : 1512980639960
     * goodsId : 2932
     * sku : YQ-20L
     * uri : 9/3/brand-scq2932.jpg
     * goodsName : 手动封边机
     * isOnSale : 2
     * packageDesc : 1台
     */
    var actionStatus: Int = 0//商品行为状态：1加入购物车，2立即购买
    /**
     * Holds the same codes as authCompanyStatus on GoodsListItem; this class keeps actionStatus,
     * isNew and isRecommend as non-null Int with 0 as the unset value, which is outside every
     * listed code.
     */
    var authCompanyStatus: Int? = null//是否认证（1是不认证,2认证中,3未审核,4审核通过,5审核不通过）
    var brandName: String? = null//品牌名称
    var date: String? = null
    var dateParam: String? = null
    var domain: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var historyId: String? = null
    /**
     * Kept as a String here while the other flag fields are Int, so compare it against string
     * values such as "2", not numbers.
     */
    var isOnSale: String? = null
    var packageDesc: String? = null
    var sku: String? = null
    var uri: String? = null
    var haveCoupon: Int? = null//是否有优惠券，1有，2没有；
    var isNowShipment: Int? = null//是否现货，1是，2不是；
    var isShow: Int? = null//是否显示，1显示，2不显示；
    var isShowPrice: Int? = null//是否显示价格:0不显示，1显示；
    var marketPrice: String? = null//市场价
    var model: String? = null//型号（别名）
    var priceStatus: Int? = null//价格状态: 1换购价，2套餐价，3组合购价，4 优惠券，5普通价,6会员价... 不传会取最低价和vip特价最低价
    var promotePrice: String? = null//促销价格
    var vipPrice: String? = null//vip价格
    /**
     * 0 is the default when the field is absent, which is neither new nor second-hand.
     */
    var isNew: Int = 0//商品是否全新，1全新，2二手
    var isRecommend: Int = 0//是否推荐商品
}
