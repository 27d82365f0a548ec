/*
 * Caps the list's measured height at a pixel limit taken from layout attributes or setMaxHeight; a
 * limit of zero or less keeps the parent's height spec.
 */
package com.cynolia.goapp.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.goapp.R

class MaxHeightRecyclerView : RecyclerView {
        private var mHeight = 0

        constructor(context: Context) : this(context, null)
        constructor(
                context: Context,
                attrs: AttributeSet?
        ) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs,
                defStyle) {
                val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
                // Reads styleable index 0 as a pixel dimension, defaulting to 0, which means no
                // cap.
                mHeight = array.getLayoutDimension(0, 0)
                array.recycle()
        }

        @Suppress("unused")
        fun setMaxHeight(height: Int) {
                mHeight = height
                invalidate()
        }

        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                // Example: with mHeight 600 and 900 px of rows, the AT_MOST 600 spec measures the
                // list at 600 and the rows scroll.
                super.onMeasure(widthSpec,
                        if (mHeight > 0) MeasureSpec.makeMeasureSpec(mHeight,
                                MeasureSpec.AT_MOST) else heightSpec)
        }
}
