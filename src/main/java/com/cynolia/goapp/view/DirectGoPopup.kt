/*
 * Shows the pop_menu layout as a PopupWindow with a transparent background that closes when the
 * user touches outside it. Only the context constructor sets the content; the no-argument one
 * leaves the popup without a content view.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.cynolia.goapp.R

class DirectGoPopup : PopupWindow {
    private var parentView: View? = null

    constructor() : super()
    constructor(ctx: Context?) : this() {
        parentView = LayoutInflater.from(ctx).inflate(R.layout.pop_menu, null)
        contentView = parentView
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true//用于点击PopupWindow之外区域后PopupWindow的消失
        isTouchable = true
        isFocusable = true//用于实现点击PopupWindow区域外部时关闭PopupWindow
    }

}
