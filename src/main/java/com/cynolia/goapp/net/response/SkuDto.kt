/*
 * Holds the display data for one SKU: image, id, name, a promotion price and a plan price (both as
 * strings), and a progress integer.
 */
package com.cynolia.goapp.net.response

 class SkuDto{

     /**
      * sku图片地址
      */
     var skuImage:String? = null

     /**
      * skuId
      */
    var skuId:Int? = null

     /**
      * sku名称
      */
    var skuName:String? = null

     /**
      * 促销价
      */
    var promotePrice:String? = null


     /**
      * 方案价
      */
    var salePrice:String? = null

     /**
      * 进度条
      */
    var progress:Int? = null
}
