/*
 * Plain mutable holder for an order's company and bank details, amount, countdown, payment mode
 * and delivery contact fields, all nullable and null until filled.
 */
package com.cynolia.goapp.net.response

class OfflineInfoData {
    var orderId:String? = null
    var orderNo:String? = null
    var cynoliaCompanyName:String? = null
    var cynoliaBankAccount:String? = null
    var cynoliaOpenBank:String? = null
    var cynoliaTaxNumber:String? = null
    /**
     * The total money arrives as a String rather than a number, so any arithmetic needs parsing
     * first.
     */
    var realTotalMoney:String? = null
    var cancelMessage:String? = null
    var countdown:Long? = null
    var paymentMode:Int? = null
    var containFlag:Int? = null
    var goodsNames:String? = null
    /**
     * 收件人姓名
     */
    var deliveryUserName:String? = null
    /**
     * 收件人电话
     */
    var deliveryUserPhone:String? = null
    /**
     * 收件地址名称，若有APP自行拼接
     */
    var deliveryUserArea:String? = null
    /**
     * 收件地址，若有APP自行拼接
     */
    var deliveryUserAddress:String? = null
    var skuNum:Int? = null
}
