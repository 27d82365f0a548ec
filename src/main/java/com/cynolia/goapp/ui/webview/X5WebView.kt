/*
 * Puts a progress bar inside the X5 web view as a child view and feeds it the page-loading
 * progress. The constructor builds the bar, keeps it in mProcessView and installs a chrome client.
 * That client passes each progress value to the bar, which clamps it and redraws a filled strip
 * from the left edge.
 */
package com.cynolia.goapp.ui.webview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * X5 web view with a thin loading bar along its top edge. The bar follows the page's progress
 * through the chrome client set here, and is empty when done.
 */
class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    var mProcessView: ProcessView? = null

    init {
        val bar = ProcessView(context)
        // The height is 2dp rounded down, with at least 1px: density 1.5 gives 3px, and density
        // 0.4 would give 0 and becomes 1.
        addView(bar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (2 * resources.displayMetrics.density).toInt().coerceAtLeast(1)))
        mProcessView = bar
        // Assigning webChromeClient again from outside replaces this client, and the bar then
        // stops following the page.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                // This reads the field, not the local bar, so pointing mProcessView at another
                // view or at null moves or stops the updates.
                mProcessView?.setProgress(progress)
                super.onProgressChanged(view, progress)
            }
        }
    }

    /**
     * Draws the part of its width given by the progress (0..100); nothing at 0 or 100.
     */
    class ProcessView(context: Context) : View(context) {
        private val paint = Paint().apply { color = Color.parseColor("#0a64bf") }
        private var progress = 0

        fun setDefaultColor(color: Int) {
            paint.color = color
            invalidate()
        }

        fun setProgress(progress: Int) {
            // Values outside 0..100 are clamped, so 120 counts as done and draws nothing.
            this.progress = progress.coerceIn(0, 100)
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            // At 40 on a bar 1080px wide, the filled rectangle ends at 432px.
            if (progress in 1..99) canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
        }
    }
}
