package com.cynolia.goapp.net.response

/**
 *  筛选子项
 */
data class FilterSubItem(
    var id: String?,
    var name: String?
) {

}
