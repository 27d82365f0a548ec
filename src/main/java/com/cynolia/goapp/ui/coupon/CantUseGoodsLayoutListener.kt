package com.cynolia.goapp.ui.coupon

import android.content.Context
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

import com.bese.widget.dialog.ViewDialog
import com.cynolia.goapp.R

/**
 * Caps the goods list height at px_640 once it has been laid out.
 */
internal class CantUseGoodsLayoutListener(
    private val goodsRec: RecyclerView,
    private val dialog: ViewDialog,
    private val context: Context
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This runs once: the listener is removed before the height is applied.
     */
    override fun onGlobalLayout() {
        val layoutParams = goodsRec.layoutParams
        goodsRec.viewTreeObserver.removeOnGlobalLayoutListener(this)
        kotlin.run {
            val px_640 = context.resources.getDimensionPixelSize(R.dimen.px_640)
            // A list at or under px 640 keeps its measured height; a taller one is clipped to px
            // 640 and then scrolls.
            if (goodsRec.height <= px_640) {
                // The new height is written into the existing params object, which is reassigned
                // to the view below so it lays out again with that height.
                layoutParams.height = goodsRec.height
            } else {
                layoutParams.height = px_640
            }
            goodsRec.layoutParams = layoutParams
        }
    }

}
