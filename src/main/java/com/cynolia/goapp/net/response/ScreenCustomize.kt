/*
 * Holds two colour strings for screen customisation: background colour and text colour.
 */
package com.cynolia.goapp.net.response

class ScreenCustomize {
    /**
     * 背景色
     */
    var backcolor:String? = null

    /**
     * 文字颜色
     */
    var textcolor:String? = null
}
