/*
 * One recommended search hot word, held as a nullable string.
 */
package com.cynolia.goapp.net.response

class SearchRecommend {
    /**
     * 热词内容
     */
    var hotWord:String? = null
}
