/*
 * Carries the current category id together with optional brand and attribute id sets. Each getter
 * turns its set into one comma-separated string: it appends every id plus a comma, then drops the
 * final comma. A null or empty set gives an empty string. HashSet iteration order is not defined,
 * so the ids may come out in any order.
 */
package com.cynolia.goapp.constant

import android.text.TextUtils

class RefreshGoodNumEvent {
    var categoryId:String//当前所在页面id
    var brandIdSet:HashSet<String>?=null//筛选 品牌id
    var attributeIdsSet:HashSet<String>?=null //筛选用的 筛选id

    constructor(categoryId:String, brandIdSet:HashSet<String>?, attributeIdsSet:HashSet<String>?) {
        this.categoryId=categoryId
        this.brandIdSet=brandIdSet
        this.attributeIdsSet=attributeIdsSet
    }

    /**
     * For a set {a, b}, the loop builds "a,b," and the trim returns "a,b" (or "b,a").
     */
    fun getFilterBrandIds():String {
        var brandIds = ""
        if (brandIdSet !=null) {
            for (item in brandIdSet!!) {
                brandIds +=item+","
            }

        }
        // This check keeps substring off an empty string, where length - 1 would be -1 and the
        // call would throw.
        if (!TextUtils.isEmpty(brandIds)) {
            brandIds = brandIds.substring(0,brandIds.length - 1)
        }
        return brandIds
    }

    fun getFilterAttributeIds():String {
        var attributeIds = ""
        if (attributeIdsSet!=null) {
            for (item in attributeIdsSet!!) {
                attributeIds +=item+","
            }

        }
        // Same guard and trim as for brand ids. A set holding only "" yields ",", which is then
        // trimmed back to "".
        if (!TextUtils.isEmpty(attributeIds)) {
            attributeIds = attributeIds.substring(0,attributeIds.length - 1)
        }

        return attributeIds

    }
}
