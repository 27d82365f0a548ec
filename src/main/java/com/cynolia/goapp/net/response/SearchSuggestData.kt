/*
 * Holds a nullable ArrayList of SearchSuggest goods-name entries.
 */
package com.cynolia.goapp.net.response

class SearchSuggestData {
    /**
     * 商品列表
     */
    var goodsNameList:ArrayList<SearchSuggest>? = null
}
