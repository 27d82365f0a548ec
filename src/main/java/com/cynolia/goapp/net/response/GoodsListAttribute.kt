/*
 * Names one goods-list attribute and holds its selectable values, all nullable until populated.
 */
package com.cynolia.goapp.net.response

class GoodsListAttribute {
    var attributeName: String? = null
    var attributeValueList: ArrayList<GoodsListAttributeValue>? = null
}
