/*
 * Size helpers that read dimension resources through the app context and convert dp to pixels at
 * the current density.
 */
package com.cynolia.goapp.util

import android.content.Context
import androidx.annotation.DimenRes
import com.blankj.utilcode.util.Utils

object ConUtil {

    /**
     * Pixel size of a dimension resource of the app.
     */
    fun dimenSize(@DimenRes id: Int): Int {
        // Uses the app-wide context from Utils instead of a passed-in one, so no Context argument
        // is needed.
        return Utils.getApp().resources.getDimensionPixelSize(id)
    }

    /**
     * Rounds to the nearest pixel, e.g. 0.5dp on a density of 3 gives 2px.
     */
    fun dip2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
