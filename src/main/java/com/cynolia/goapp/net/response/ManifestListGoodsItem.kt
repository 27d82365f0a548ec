/*
 * Mutable goods record for a manifest list, with every field starting as null. Prices, sales
 * volume and IDs are kept as strings, while the flags are integer codes.
 */
package com.cynolia.goapp.net.response

class ManifestListGoodsItem {
    var skuCode: String? = null
    var imgDomain: String? = null
    var imgUrl: String? = null
    var skuName: String? = null
    var brandName: String? = null
    var specifications: String? = null
    var packageDesc: String? = null
    var marketPrice: String? = null
    var promotePrice: String? = null
    var salesVolum: String?= null
    var spuId: String? = null
    var skuId: String? = null
    var tagId: String? = null
    var isShow: Int? = null //1表示标品 2表示非标品
    var priceStatus: Int? = null //1表示一般客户 2表示认证客户
    var actionStatus: Int? = null //1表示一般门店 2表示非标认领门店
    var isShowPrice: Int? = null//是否显示价格 1显示  2不显示
    var modelSpecShow: String? = null
    var modelSpecShowChineseName: String? = null
    /**
     * This is an integer code rather than a boolean, and no meaning for its values is defined
     * here.
     */
    var isChecked: Int? = null
    var vipPrice: String? = null
    var goodsStatus: Int? = null
    /**
     * This ID is an integer, unlike the string skuId and spuId.
     */
    var usingListId:Int? = null
}
