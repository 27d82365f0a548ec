/*
 * One attribute value usable as a goods-list filter type; isChecked starts true, so values begin
 * selected.
 */
package com.cynolia.goapp.net.response

import com.cynolia.goapp.model.goodslist.filter.GoodsListFilterType

class GoodsListAttributeValue : GoodsListFilterType {
    var attributeValueId: String? = null

    var attributeValue: String? = null

    var isChecked: Boolean = true
}
