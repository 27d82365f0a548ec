/*
 * Converts dp to pixels, rounding to the nearest: 10dp at density 2.75 gives 28px.
 */
package com.cynolia.goapp.util

import android.content.Context

object DensityUtils {

    fun dip2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
