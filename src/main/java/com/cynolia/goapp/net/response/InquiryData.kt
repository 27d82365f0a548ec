/*
 * Inquiry payload bundling contact details, model names, models, an attribute combination and
 * goods; every field may be null.
 */
package com.cynolia.goapp.net.response

class InquiryData(
        var phone: String?,
        var company: String?,
        var showModelName:String?,
        var modelList: ArrayList<GoodsDetailModel>?,
        var attrCombine: AttrCombine?,
        var goodsList:List<goodItem>?)
