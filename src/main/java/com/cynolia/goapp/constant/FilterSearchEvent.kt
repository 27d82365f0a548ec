/*
 * Carries a filter choice: a reset flag, a category id and two id sets. It turns each set into a
 * comma-separated string.
 */
package com.cynolia.goapp.constant

import android.text.TextUtils

/**
 * 是否重置
 * 传递过来的分类Id
 * 传递过来的brandIdSet
 * 传递过来的attributeIdsSet
 */
class FilterSearchEvent(var isReset: Boolean, var categoryId: String, var brandIdSet: HashSet<String>, var attributeIdsSet: HashSet<String>) {
    /**
     * Appends each id followed by a comma, then drops the final comma if anything was added. For
     * example, {a, b} gives "a,b" and an empty set gives "". The order follows HashSet iteration.
     */
    fun getFilterBrandIds(): String {
        var brandIds = ""
        for (id in brandIdSet) {
            brandIds += "$id,"
        }
        if (!TextUtils.isEmpty(brandIds))
            brandIds = brandIds.substring(0, brandIds.length - 1)
        return brandIds
    }

    /**
     * Joins attributeIdsSet the same way getFilterBrandIds joins brandIdSet.
     */
    fun getFilterAttributeIds(): String {
        var attributeIds = ""
        for (id in attributeIdsSet) {
            attributeIds += "$id,"
        }
        if (!TextUtils.isEmpty(attributeIds))
            attributeIds = attributeIds.substring(0, attributeIds.length - 1)
        return attributeIds
    }
}
