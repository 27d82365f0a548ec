/*
 * Carries the search result total as a nullable string ready for display.
 */
package com.cynolia.goapp.net.response

data class SearchGoodNumData(
    var showTotal:String?
)
