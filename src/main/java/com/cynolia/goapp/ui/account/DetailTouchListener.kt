/*
 * Returns false in every case, so the text field still handles the touch itself.
 */
package com.cynolia.goapp.ui.account

import android.view.MotionEvent
import android.view.View

/**
 * Lets a multi-line field inside a scrolling page scroll its own text: while the text can scroll,
 * the page is kept from taking the drag until the finger lifts.
 */
class DetailTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Text that fits without scrolling leaves the parent free to scroll the page.
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            // ACTION_CANCEL counts as a lift too, so a cancelled gesture also hands the drag back
            // to the page.
            val up = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL
            v.parent?.requestDisallowInterceptTouchEvent(!up)
        }
        return false
    }
}
