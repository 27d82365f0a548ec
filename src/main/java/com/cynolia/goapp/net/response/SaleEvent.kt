/*
 * Describes a sale event with a SKU list, a countdown string and a link URL.
 */
package com.cynolia.goapp.net.response

class SaleEvent {
    /**
     * 优惠信息
     */
    var skuDTOList: List<SkuDto>? = null

    /**
     * 倒计时
     */
    var countdown:String? = null

    /**
     * 跳转url
     */
    var specialUrl:String? = null
}
