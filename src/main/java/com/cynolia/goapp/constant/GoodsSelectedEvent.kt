/*
 * Mutable holder that pairs a selected goods attribute and detail data with the GoodsAction naming
 * the acting page. actNotStart defaults to false but may be set to null.
 */
package com.cynolia.goapp.constant

import com.cynolia.goapp.net.response.GoodsDetailData
import com.cynolia.goapp.net.response.GoodsDetailModelAttr

class GoodsSelectedEvent {

    //选中的商品
    var selectedGoods: GoodsDetailModelAttr? = null

    //提交数据
    var content: GoodsDetailData? = null

    //当前操作的页面
    var action: GoodsAction? = null

    var actNotStart: Boolean? = false

    enum class GoodsAction {
        SHOPCART,
        BUY,
        CONFIRM,
        REFRESH,
        MANIFEST,
        OTHER
    }
}
