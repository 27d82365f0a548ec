/*
 * Describes one goods entry in a category listing. Every field is nullable and defaults to null:
 * identifiers, name, price strings, image location, packaging text and integer status flags.
 */
package com.cynolia.goapp.net.response

class HomeCategoryGoodsItem {
    var spuId: String? = null
    var skuId: String? = null
    var skuName: String? = null
    var salesVolum: String? = null
    var marketPrice: String? = null
    var promotePrice: String? = null
    var vipPrice: String? = null
    var imgUrl: String? = null
    var imgDomain: String? = null
    var skuCode: String? = null
    var packageDesc: String? = null
    var specifications: String? = null
    var tagId: String? = null
    var actionStatus: Int? = null
    var authCompanyStatus: Int? = null
    var priceStatus: Int? = null
    var isShowPrice: Int? = null
    var isShow: Int? = null
    var isNowShipment: Int? = null
    var haveCoupon: Int? = null
}
