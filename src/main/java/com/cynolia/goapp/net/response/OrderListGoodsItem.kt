/*
 * Holds one goods line inside an order list entry; every field is nullable and starts null, so
 * readers must handle omitted values.
 */
package com.cynolia.goapp.net.response

class OrderListGoodsItem{
    var actionStatus: Int? = null
    var goodsId: String? = null
    var goodsPrice: String? = null
    var goodsModel: String? = null
    var goodsPicUri: String? = null
    var sku: String? = null
    var goodsName: String? = null
    var goodsUnitName: String? = null
    var goodsNum: String? = null
    var goodsPicDomain: String? = null
    var paymentMode: String? = null
    var activityId: String? = null

}
