/*
 * Parsed home menu entry. uri1 holds the icon, and every field is a nullable string.
 */
package com.cynolia.goapp.net.response

/**
 * One home menu entry: name and icon, and where a tap leads (showType with categoryId or
 * categoryCode).
 */
class HomeTopCategory {
    var categoryId: String? = null
    var categoryCode: String? = null
    var categoryName: String? = null
    var uri1: String? = null
    var showType: String? = null
}
