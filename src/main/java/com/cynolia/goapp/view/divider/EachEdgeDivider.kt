/*
 * Adds spacing around RecyclerView items along one axis, with separate sizes for the first item,
 * the last item and each gap between items. A Builder collects the three sizes and the axis, then
 * copies them into a new decoration when build() is called. getItemOffsets reads those fields for
 * each child and picks a size by the child's adapter position. Sizes default to 0 and the axis
 * defaults to vertical.
 */
package com.cynolia.goapp.view.divider

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EachEdgeDivider : RecyclerView.ItemDecoration() {
    private var middleSize = 0
    private var firstSize = 0
    private var lastSize = 0
    private var direction = 0


    class Builder {
        private var sMiddleSize = 0
        private var sFirstSize = 0
        private var sLastSize = 0
        private var sDirection = 0

        fun first(size: Int?): Builder {
            sFirstSize = size ?:0
            return this
        }

        fun last(size: Int?): Builder {
            sLastSize = size ?:0
            return this
        }

        fun middle(size: Int?): Builder {
            sMiddleSize = size ?: 0
            return this
        }

        /**
         * Any value other than EDGE_DIRECTION_HORIZONTAL, such as 5, is stored as vertical.
         */
        fun setDirection(direction: Int): Builder {
            sDirection = if (direction == EDGE_DIRECTION_HORIZONTAL) {
                EDGE_DIRECTION_HORIZONTAL
            } else {
                //默认为竖向
                EDGE_DIRECTION_VERTICAL
            }
            return this
        }

        fun build(): EachEdgeDivider {
            val eachEdgeDivider = EachEdgeDivider()
            eachEdgeDivider.middleSize = sMiddleSize
            eachEdgeDivider.firstSize = sFirstSize
            eachEdgeDivider.lastSize = sLastSize
            eachEdgeDivider.direction=sDirection
            return eachEdgeDivider
        }

    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With no adapter there is no item count, so outRect keeps whatever values it came in
        // with.
        if(parent.adapter ==null){
            return
        }
        var itemCount = 0
        if (parent.adapter != null) itemCount = parent.adapter?.itemCount ?: 0
        val itemPosition = parent.getChildAdapterPosition(view)
        if (direction == EDGE_DIRECTION_HORIZONTAL) {
            // The branch for 0 is checked first, so a list of one item gets the first-item offsets
            // and never gets lastSize.
            when (itemPosition) {
                // Rect.set(left, top, right) = bottom order: with first=16, middle=8, last=16 and
                // three items, the offsets are a 16 left edge, then gaps of 8 and 8, then a 16
                // right edge.
                0 -> outRect[firstSize, 0, middleSize] = 0
                itemCount - 1 -> outRect[0, 0, lastSize] = 0
                else -> outRect[0, 0, middleSize] = 0
            }
        } else {
            when (itemPosition) {
                // This is the vertical version of the same layout: firstSize goes on top of the
                // first item, and middleSize or lastSize goes below each item.
                0 -> outRect[0, firstSize, 0] = middleSize
                itemCount - 1 -> outRect[0, 0, 0] = lastSize
                else -> outRect[0, 0, 0] = middleSize
            }
        }
    }

    companion object {
        const val EDGE_DIRECTION_VERTICAL = 0
        const val EDGE_DIRECTION_HORIZONTAL = 1
    }
}
