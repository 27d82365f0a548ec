/*
 * Row of a home category's sub-list, with a nullable name and code.
 */
package com.cynolia.goapp.net.response

/**
 * A sub-category shown under a home category; its code opens the search.
 */
class HomeSubCategoryItem {
    var categoryName: String? = null
    var categoryCode: String? = null
}
