/*
 * Describes one goods line within an order detail. All fields are nullable, and most are strings,
 * including the quantity and amounts, so numeric use needs parsing.
 */
package com.cynolia.goapp.net.response

class OrderDetailsGoodsListItem {
    /**
     * The id is kept as a string, like goodsId.
     */
    var activityId:String? = null
    // vip之外的价格
    var goodsVipPrice: String? = null

    // 型号名称
    var modelSpecShow: String? = null
    //中文名
    var modelSpecShowChineseName: String? = null

    //界面或者列表上显示的型号
    var showModelName: String? = null

    // 是否有货
    var actionStatus: Int? = null

    // 商品名称
    var goodsName: String? = null

    // 商品数量
    var goodsNum: String? = null

    // 商品单位
    var goodsUnitName: String? = null

    // 商品图片地址
    var goodsPicDomain: String? = null

    // 商品id
    var goodsId:  String? = null

    // 商品图片地址
    var goodsPicUri: String? = null

    // 商品型号
    var goodsModel: String? = null

    // 商品n决定金额
    var goodsAmount: String? = null
}
