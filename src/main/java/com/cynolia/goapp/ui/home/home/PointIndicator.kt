/*
 * Keeps a row of dots in step with a Banner, which is handled as a ViewPager. bindBanner
 * subscribes to adapter changes and page selections, update() rebuilds one dot per page, and
 * select() marks the current one. The dots hold no state of their own; the adapter's count and the
 * pager's currentItem drive them.
 */
package com.cynolia.goapp.ui.home.home

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.cynolia.goapp.R
import com.zk.banner.Banner

/**
 * A row of dots under a banner, one per page, the shown page's dot highlighted. Hidden for a
 * single page.
 */
class PointIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Kept only to spot a repeated bind of the same banner.
     */
    private var banner: Banner? = null

    init {
        gravity = Gravity.CENTER
    }

    /**
     * Follows the banner's pages from now on, also once start() gives the banner its pages.
     * Binding the same banner again changes nothing.
     */
    fun bindBanner(banner: Banner) {
        if (this.banner === banner) return
        this.banner = banner
        banner.addOnAdapterChangeListener { pager, _, _ -> update(pager) }
        banner.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        // Builds the dots right away, for a banner that already has pages.
        update(banner)
    }

    private fun update(pager: ViewPager) {
        removeAllViews()
        // A pager with no adapter counts as zero pages, which gives no dots and a hidden row.
        val count = pager.adapter?.count ?: 0
        // Dots are 6 dp with half a dot of margin on each side. At density 3 that is 18 px dots
        // set 18 px apart.
        val size = (6 * resources.displayMetrics.density).toInt()
        repeat(count) {
            addView(ImageView(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        // One page or none hides the row; two or more pages show it.
        visibility = if (count > 1) VISIBLE else GONE
        // Marks the page already shown, since a rebuild starts with every dot reset.
        select(pager.currentItem)
    }

    /**
     * A position outside 0 until childCount leaves every dot unselected.
     */
    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i == position) R.drawable.ic_guide_point_selected else R.drawable.ic_guide_point)
        }
    }
}
