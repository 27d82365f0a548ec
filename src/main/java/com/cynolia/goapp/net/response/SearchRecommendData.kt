/*
 * Holds a nullable ArrayList of SearchRecommend hot-word entries.
 */
package com.cynolia.goapp.net.response

class SearchRecommendData {
    /**
     * 热词列表
     */
    var hotWordsList:ArrayList<SearchRecommend>? = null
}
