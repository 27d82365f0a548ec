/*
 * Runs the first-launch guide: a ViewPager of pages, a row of indicator dots and two buttons that
 * both leave through startHome. On each page change the listener updates which dot shows the
 * selected image and whether the start button is shown. "Last page" is taken as the dot count
 * minus one, so the number of dots in guide_point_layout must match the number of pages.
 */
package com.cynolia.goapp.ui.guide

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bese.util.SP
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.ui.home.HomeActivity

class GuideActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_guide

    override fun clickEvent(view: View?) {

    }

    override fun initPage() {
        // Skip and start share one exit path, so both store the flag and close the guide the same
        // way.
        this.findViewById<TextView>(R.id.btn_skip)?.apply {
            setOnClickListener {
                startHome()
            }
        }
        this.findViewById<TextView>(R.id.btn_start)?.apply {
            setOnClickListener {
                startHome()
            }
        }
        this.findViewById<ViewPager>(R.id.guide_layout)?.apply {
            adapter = GuideAdapter(this@GuideActivity)
        }
        this.findViewById<ViewPager>(R.id.guide_layout)?.apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {}
                override fun onPageScrolled(
                    p0: Int,
                    p1: Float,
                    p2: Int
                ) {
                }

                // With 4 dots, position 3 shows the start button and positions 0 to 2 hide it; if
                // the dot layout is not found the count is 0, the target is -1, and the button
                // stays gone.
                override fun onPageSelected(position: Int) {
                    // The start button only shows on the last page
                    if (position == (this@GuideActivity.findViewById<LinearLayout>(R.id.guide_point_layout)?.childCount ?: 0) - 1) {
                        this@GuideActivity.findViewById<TextView>(R.id.btn_start)?.visibility = View.VISIBLE
                    } else {
                        this@GuideActivity.findViewById<TextView>(R.id.btn_start)?.visibility = View.GONE
                    }
                    val pointCount: Int =
                        this@GuideActivity.findViewById<LinearLayout>(R.id.guide_point_layout)?.childCount ?: 0
                    // Each dot child is treated as an ImageView; only the child whose index equals
                    // the page gets the selected image, so at position 1 of 3 dots 0 and 2 are
                    // plain.
                    for (i in 0 until pointCount) {
                        if (position == i) {
                            (this@GuideActivity.findViewById<LinearLayout>(R.id.guide_point_layout)?.getChildAt(i) as ImageView).setImageResource(
                                R.drawable.ic_guide_point_selected)
                        } else {
                            (this@GuideActivity.findViewById<LinearLayout>(R.id.guide_point_layout)?.getChildAt(i) as ImageView).setImageResource(
                                R.drawable.ic_guide_point)
                        }
                    }
                }
            })
        }
    }

    /**
     * Stores false under "isShowGuide" before opening home; finish() takes the guide off the back
     * stack, so Back from home does not return here.
     */
    private fun startHome() {
        SP.save("isShowGuide", false)
        startActivity(Intent(this@GuideActivity, HomeActivity::class.java))
        finish()
    }

    override fun doLogic() {

    }
}
