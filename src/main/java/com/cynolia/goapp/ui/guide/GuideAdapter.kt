/*
 * Feeds a ViewPager one ImageView per entry of pages. Each view is made in code in instantiateItem
 * and removed in destroyItem, so only the pages the pager keeps are attached.
 */
package com.cynolia.goapp.ui.guide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.cynolia.goapp.R

/**
 * The guide's pages, one picture each; their number matches the guide's dots.
 */
class GuideAdapter(private val activity: Activity) : PagerAdapter() {
    private val pages = intArrayOf(R.mipmap.ic_launcher, R.mipmap.ic_launcher, R.mipmap.ic_launcher)

    /**
     * The page count follows the array length, so adding a picture adds a page.
     */
    override fun getCount(): Int = pages.size

    /**
     * instantiateItem returns the page view itself as its key, so this check compares the view
     * with that key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = ImageView(activity)
        // CENTER shows the picture at its own size, unscaled, in the middle of the page.
        page.scaleType = ImageView.ScaleType.CENTER
        page.setImageResource(pages[position])
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
