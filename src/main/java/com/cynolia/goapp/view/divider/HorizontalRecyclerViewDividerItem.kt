/*
 * Draws a solid line of size pixels under every list item except the last. It also reserves the
 * same space below that item, so the line does not cover the next one. getItemOffsets and onDraw
 * use the same position rule, so the reserved space and the drawn line always match.
 */
package com.cynolia.goapp.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal line between the items of a vertical list (none after the last), inset by the left
 * and right margins. Instances come from Builder.
 */
class HorizontalRecyclerViewDividerItem private constructor(
    private val paint: Paint,
    private val size: Int,
    private val marginLeft: Int,
    private val marginRight: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // With 5 items last is 4, so positions 0 to 3 get size pixels below them. The last item
        // gets none, and so does a view with no adapter position (-1, as during removal).
        outRect.set(0, 0, 0, if (position in 0 until last) size else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in 0 until last) continue
            // Adding the bottom margin and translationY keeps the line just under the item, both
            // as it is laid out and while it animates.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + child.translationY.toInt()
            // The line fills the reserved gap, from the left margin to the right margin inside the
            // list's padding.
            c.drawRect(
                (parent.paddingLeft + marginLeft).toFloat(), top.toFloat(),
                (parent.width - parent.paddingRight - marginRight).toFloat(), (top + size).toFloat(), paint
            )
        }
    }

    /**
     * Without a context every setter is skipped, which leaves color 0 (fully transparent), a
     * 1-pixel line and no margins.
     */
    class Builder(private val context: Context?) {
        private var color = 0
        private var size = 1
        private var marginLeft = 0
        private var marginRight = 0

        fun colorResId(@ColorRes id: Int): Builder {
            context?.let { color = ContextCompat.getColor(it, id) }
            return this
        }

        fun sizeResId(@DimenRes id: Int): Builder {
            context?.let { size = it.resources.getDimensionPixelSize(id) }
            return this
        }

        fun marginResId(@DimenRes left: Int, @DimenRes right: Int): Builder {
            context?.let {
                marginLeft = it.resources.getDimensionPixelSize(left)
                marginRight = it.resources.getDimensionPixelSize(right)
            }
            return this
        }

        fun build(): HorizontalRecyclerViewDividerItem {
            return HorizontalRecyclerViewDividerItem(Paint().apply { color = this@Builder.color }, size, marginLeft, marginRight)
        }
    }
}
