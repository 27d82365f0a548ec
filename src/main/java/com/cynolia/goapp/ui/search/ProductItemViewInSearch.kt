/*
 * A LinearLayout subclass that can be built in code or inflated from XML; the one-argument
 * constructor passes null attributes to the two-argument one.
 */
package com.cynolia.goapp.ui.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ProductItemViewInSearch : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun initView() {

    }
}
