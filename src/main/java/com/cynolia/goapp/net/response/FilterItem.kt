package com.cynolia.goapp.net.response

/**
 *  筛选值
 */
data class FilterItem(
    var name: String?,
    var subItemList: List<FilterSubItem>) {

}
