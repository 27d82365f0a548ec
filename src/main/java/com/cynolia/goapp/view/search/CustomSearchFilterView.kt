/*
 * Inflates custom_search_filter_view directly into this LinearLayout. The one-argument and
 * two-argument constructors both chain down to the three-argument constructor, so every way of
 * creating the view runs the inflation.
 */
package com.cynolia.goapp.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cynolia.goapp.R

class CustomSearchFilterView:LinearLayout {
    var mContext: Context? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr) {
        mContext = context
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.custom_search_filter_view,this)
        //初始化自定义样式
        initCustomView()
    }

    constructor(context: Context) : this(context,null)
    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,0)

    private fun initCustomView() {
    }

}
