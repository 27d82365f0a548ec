/*
 * A multi-select group of label views: resetChildren inflates one toggling view per label, taps
 * flip each view's selected flag, and selectedChildren reads those flags back in layout order. The
 * selection is kept only in the child views, so resetting the labels clears it.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * Options laid out in rows that wrap; a tap selects or unselects an option, and several may be
 * selected at once.
 */
class SelectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlexboxLayout(context, attrs) {

    init {
        flexWrap = FlexWrap.WRAP
    }

    /** The selected options, in their order in the layout. */
    val selectedChildren: List<View>
        get() = (0 until childCount).map { getChildAt(it) }.filter { it.isSelected }

    /**
     * Replaces the options by one view of itemLayout per label, the label set as its text.
     */
    fun resetChildren(@LayoutRes itemLayout: Int, labels: List<String>) {
        removeAllViews()
        labels.forEach { label ->
            val child = LayoutInflater.from(context).inflate(itemLayout, this, false)
            (child as? TextView)?.text = label
            // Each tap flips only this view, so any number of options can be on at once.
            child.setOnClickListener { it.isSelected = !it.isSelected }
            addView(child)
        }
    }

    fun selectChildOfIndex(index: Int) {
        // An index outside the children gives null, and nothing happens; options already selected
        // stay selected.
        getChildAt(index)?.isSelected = true
    }
}
