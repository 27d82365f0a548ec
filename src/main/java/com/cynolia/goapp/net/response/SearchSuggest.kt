/*
 * One search suggestion, carrying a goods name as a nullable string.
 */
package com.cynolia.goapp.net.response

class SearchSuggest {
    /**
     * 热词名称
     */
    var goodsName:String? = null
}
