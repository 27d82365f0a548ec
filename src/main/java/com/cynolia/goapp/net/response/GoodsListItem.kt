package com.cynolia.goapp.net.response

class GoodsListItem {


    /**
     * actionStatus : 1
     * skuNo : YQ-N300
     * promotePrice : 9000.0000
     * goodsId : 4120
     * isNew : 1
     * goodsUri : 1/54/brand-21com4_120.jpg
     * marketPrice : 18600.0000
     * isShow : 1
     * packageDesc : 1台
     */
    var actionStatus: Int? = null
    /**
     * Same product fields as GoodsHistory, but some types differ: isNew and isRecommend are
     * Strings here, and this class uses skuNo and goodsUri where GoodsHistory uses sku and uri.
     */
    var skuNo: String? = null
    var goodsDomain: String? = null
    var promotePrice: String? = null
    var goodsId: String? = null
    var isNew: String? = null
    var goodsUri: String? = null
    var marketPrice: String? = null
    var isShow: Int? = null
    var packageDesc: String? = null
    var authCompanyStatus: Int? = null//是否认证（1是不认证,2认证中,3未审核,4审核通过,5审核不通过）
    var brandName: String? = null//品牌名称
    var goodsName: String? = null//"商品名称"
    var haveCoupon: Int? = null//是否有优惠券，1有，2没有；
    var isNowShipment: Int? = null//是否现货，1是，2不是；
    /**
     * Note the codes differ from the Int isRecommend in GoodsHistory.
     */
    var isRecommend: String? = null//是否推荐商品,1不是 2，是
    var isShowPrice: Int? = null//是否显示价格:0不显示，1显示；
    var priceStatus: Int? = null//价格状态: 1换购价，2套餐价，3组合购价，4优惠券，5普通价,6会员价... 不传会取最低价和vip特价最低价
    var activityId: Int? = null
    var vipPrice: String? = null//vip价格
}
