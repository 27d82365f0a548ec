/*
 * Holds the first-level and second-level category lists, each of which may be null.
 */
package com.cynolia.goapp.net.response

class CategoryNavigationData {
    var categoryOneList:ArrayList<CategoryItem>? = null
    var categoryTwoList:ArrayList<CategoryItem>? = null
}
