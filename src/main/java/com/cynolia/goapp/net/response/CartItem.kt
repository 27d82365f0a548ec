/*
 * Plain holder for one cart entry, extending CartDaddy; every field is mutable, prices are kept as
 * strings, and most fields start as null so an absent value stays distinct from zero.
 */
package com.cynolia.goapp.net.response

class CartItem : CartDaddy {
    var activityId: Int? = null
    var activityType: Int? = null
    var goodsId: String? = null//商品Id
    var goodsImg: GoodsPic? = null
    var goodsName: String? = null//商品名
    var model: String? = null//商品规格
    var marketPrice: String? = null//正常价
    var promotePrice: String? = null//活动价
    var vipPrice: String? = null//VIP价格
    var packageDesc: String? = null//套餐包描述
    var shoppingCartId: String? = null//购物车Id
    var priceStatus: Int? = null//1:定价不可售 2:非定价不可售
    var stock: Int? = null//实时库存
    var activeAvailableStock: Int? = null//活动商品限购库存
    var limitBuyNum: Int? = null//活动商品限购数量=(limitBuyNum-已购)
    var surplusBuyNum: Int? = null
    var minOrderInt: Int? = null//最小起订量
    var progress: Int? = null//商品限购进度条 0表示没有限购
    /**
     * Unlike most fields, num is non-null and starts at 1, so a fresh item counts as one unit.
     */
    var num: Int = 1
    /**
     * isChecked is a string flag that starts as "0".
     */
    var isChecked: String? = "0"
    var unitName: String? = null
    var authCompanyStatus: Int? = null
    var modelSpecShow: String? = null
    var modelSpecShowChineseName: String? = null
    var isShowPrice: Int? = null
    var countDown: Long = 0
    var isOnSale: String? = "0"//是否上架 1上架 0下架 （不可售的商品：如果为0个加下架字样，不为0加暂时不可售）
}
