/*
 * Holds two nullable lists, attributes and brands, both null until assigned.
 */
package com.cynolia.goapp.net.response

class GoodsFilterData {
    var attributeList : java.util.ArrayList<GoodsListAttribute>? = null
    var brandList : java.util.ArrayList<GoodsListBrand>? = null
}
