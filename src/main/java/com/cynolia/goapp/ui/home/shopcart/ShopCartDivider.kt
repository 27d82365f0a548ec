/*
 * Both passes ask the provider. getItemOffsets reserves the stroke width below each item, and
 * onDraw paints a rectangle of that height into the gap.
 */
package com.cynolia.goapp.ui.home.shopcart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a line under each item of the cart list, its colour and thickness (the paint's stroke
 * width) given per position by the provider.
 */
class ShopCartDivider(private val provider: PaintProvider) : RecyclerView.ItemDecoration() {

    /**
     * Called per position in both passes. It must give a position the same strokeWidth each time
     * for the line to match its gap.
     */
    interface PaintProvider {
        fun dividerPaint(position: Int, parent: RecyclerView): Paint
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed has no adapter position and gets no gap.
        if (position == RecyclerView.NO_POSITION) return
        // strokeWidth is cut to whole pixels for the gap. For example, 1.5 reserves 1 px while the
        // drawn line is 1.5 px tall.
        outRect.set(0, 0, 0, provider.dividerPaint(position, parent).strokeWidth.toInt())
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val paint = provider.dividerPaint(position, parent)
            // translationY is added so the line moves with its item during animations.
            val top = child.bottom.toFloat() + child.translationY
            // The line spans the child's left to right edges, not the whole list width.
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + paint.strokeWidth, paint)
        }
    }
}
