/*
 * Small helpers for URL strings.
 */
package com.cynolia.goapp.util

object UrlTool {

    /**
     * URL过滤
     */
    fun intercept(url: String?, filter: String): Boolean {
        return url != null && url.contains(filter)
    }

    /**
     * http协议添加
     */
    fun getHttpUrl(url: String?): String? {
        return ("" + if (url?.startsWith("www") == true) "http://$url" else "").let {
            if (it.isNotEmpty()) it else url
        }
    }

}
