/*
 * Mutable record of one trader entry; every field defaults to null until it is set.
 */
package com.cynolia.goapp.net.response

class PartnerCustomerItem{
    var traderId:Int?=null
    var traderType:Int?=null//类型（1供应商，2客户）
    var traderMobile:String?=null
    var companyName:String?=null//企业名称
    var desc:String?=null//描述
    var conmissionTotalMoney:String?=null
}
