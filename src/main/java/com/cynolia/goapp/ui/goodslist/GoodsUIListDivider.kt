/*
 * Draws thin colored lines between the items of a RecyclerView laid out vertically or
 * horizontally. getItemOffsets reserves mDividerHeight pixels after each item, below it or to its
 * right, and onDraw paints a line into that gap through drawVertical or drawHorizontal, picked by
 * mOrientation. lineMode decides the edges: START and BOTH skip the extra line at the list's
 * leading edge, and END and BOTH give the last adapter item no offset. Color and thickness come
 * from resources when it is built; verticalPaddingLeft and lineMode can be set afterwards.
 */
package com.cynolia.goapp.ui.goodslist

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.goapp.R

/**
 *
 * 列表间距
 */

class GoodsUIListDivider: RecyclerView.ItemDecoration {


    /**
     * These mirror the LinearLayoutManager orientation constants, and setOrientation accepts only
     * these two values.
     */
    val HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL
    val VERTICAL_LIST = LinearLayoutManager.VERTICAL

    private var mDivider: Drawable? = null;
    private var mOrientation = 0
    /**
     * Line thickness in pixels, used as the height in vertical mode and as the width in horizontal
     * mode.
     */
    private var mDividerHeight = 0

    /**
     * An extra left inset that applies only to vertical lines; drawHorizontal ignores it.
     */
    var verticalPaddingLeft = 0

    enum class HideMode{
        DISABLE,//全部显示
        START,//隐藏开始
        END,//隐藏结束
        BOTH//隐藏边界
    }

    var lineMode:HideMode = HideMode.DISABLE

    /**
     * Colour and thickness are read once here, so changing the resources needs a new instance.
     */
    constructor(context: Context, orientation: Int) {
        mDivider = ColorDrawable(ContextCompat.getColor(context, R.color.color_e6ebf2))

        mDividerHeight = context.resources.getDimensionPixelSize(R.dimen.px_1)
        setOrientation(orientation)
    }

    /**
     * Delegating to the primary constructor keeps the orientation check in place before lineMode
     * is set.
     */
    constructor(context: Context, orientation: Int, lineMode:HideMode) : this(context, orientation) {
        this.lineMode = lineMode
    }

    constructor(context: Context, orientation: Int,verticalPaddingLeft: Int,lineMode:HideMode) : this(context, orientation) {
        this.verticalPaddingLeft = verticalPaddingLeft
        this.lineMode = lineMode
    }

    fun setOrientation(orientation: Int) {
        // Any other value throws IllegalArgumentException, both at construction and on later
        // calls.
        require(!(orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)) { "invalid orientation" }
        mOrientation = orientation
    }

    /**
     * Every value except VERTICAL_LIST draws horizontally, which only the check in setOrientation
     * keeps correct.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }
    }

    fun drawVertical(c: Canvas, parent: RecyclerView) {
        // The line runs from the inner left padding plus verticalPaddingLeft to the inner right
        // edge.
        val left = parent.paddingLeft + verticalPaddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Children of a RecyclerView carry RecyclerView.LayoutParams, which is where
            // bottomMargin is read from.
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Only DISABLE and END reach the branch that also draws a line at the list's top edge.
            if (lineMode != HideMode.START && lineMode != HideMode.BOTH) {
                // Because i is always below childCount, i / childCount is 0 for every child (for
                // example 3 / 4 = 0), so this branch runs for each child.
                if (i / childCount == 0) {
                    // The top-edge line sits at y 0 to mDividerHeight, not inside the parent's top
                    // padding.
                    mDivider?.setBounds(left, 0, right, mDividerHeight)
                    mDivider?.draw(c)
                    // The line fills the gap that getItemOffsets reserved: for a child bottom of
                    // 200 with no margin and a 1 px thickness, the bounds run from 200 to 201.
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + mDividerHeight
                    mDivider?.setBounds(left, top, right, bottom)
                    mDivider?.draw(c)
                }else{
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + mDividerHeight
                    mDivider?.setBounds(left, top, right, bottom)
                    mDivider?.draw(c)
                }
            }else{
                // In START and BOTH modes only the line below each visible child is drawn.
                val top = child.bottom + params.bottomMargin
                val bottom = top + mDividerHeight
                mDivider?.setBounds(left, top, right, bottom)
                mDivider?.draw(c)
            }
        }
    }

    fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        // Vertical lines span the parent's height inside its top and bottom padding.
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (lineMode != HideMode.START && lineMode != HideMode.BOTH) {
                // As in drawVertical, this holds for every child, so DISABLE and END also draw a
                // line at x 0 to mDividerHeight.
                if (i / childCount == 0) {
                    mDivider?.setBounds(0, top, mDividerHeight, bottom)
                    mDivider?.draw(c)
                    // For a child right edge of 300 with no margin and a 1 px thickness, the line
                    // covers x 300 to 301.
                    val left = child.right + params.rightMargin
                    val right = left + mDividerHeight
                    mDivider?.setBounds(left, top, right, bottom)
                    mDivider?.draw(c)
                }else{
                    val left = child.right + params.rightMargin
                    val right = left + mDividerHeight
                    mDivider?.setBounds(left, top, right, bottom)
                    mDivider?.draw(c)
                }
            }else{
                // In START and BOTH modes only the line to the right of each visible child is
                // drawn.
                val left = child.right + params.rightMargin
                val right = left + mDividerHeight
                mDivider?.setBounds(left, top, right, bottom)
                mDivider?.draw(c)
           }
        }
    }

    //获取所有Item的偏移量，这对于绘制很重要。
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // In END and BOTH modes the last adapter item gets no trailing space.
        if (lineMode == HideMode.END || lineMode == HideMode.BOTH) {
            val pos: Int = parent.getChildAdapterPosition(view)
            // The last index comes from the layout manager's item count; with no layout manager or
            // no items it is -1.
            val last:Int = (parent.layoutManager?.itemCount?:0) - 1
            if (pos == last) {//获取最后的位置
                outRect.set(0, 0, 0, 0)
            } else {
                if (mOrientation == VERTICAL_LIST) {
                    outRect.set(0, 0, 0, mDividerHeight)
                } else {
                    outRect.set(0, 0, mDividerHeight, 0)
                }
            }
        }else{
            // In DISABLE and START modes every item, the last included, gets trailing space of one
            // line thickness.
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDividerHeight)
            } else {
                outRect.set(0, 0, mDividerHeight, 0)
            }
        }
    }

}
