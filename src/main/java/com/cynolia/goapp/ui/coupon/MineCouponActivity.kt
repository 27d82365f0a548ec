/*
 * Shows the user's coupons on a three-page pager for usable, used and expired coupons, with a tab
 * label row whose selected label is blue and an underline that slides with the page scroll.
 * initPage reads the start page and source page from the intent, then calls initData, initWidth
 * and setListener in that order. The fields mCurrentPageIndex, screenWidth and fromPage are shared
 * across these steps. Two event-bus subscribers fill the tab labels with coupon counts and either
 * close this screen or open the coupon-center web page.
 */
package com.cynolia.goapp.ui.coupon

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CouponCenterEvent
import com.cynolia.goapp.constant.CouponCountEvent
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.webview.X5WebViewActivity

import kotlinx.android.synthetic.main.activity_mine_coupon.*

import org.greenrobot.eventbus.Subscribe

class MineCouponActivity : BaseActivity(){

    /**
     * Start page from the "page" extra. Values 0, 1 and 2 match the adapter and the tab labels;
     * any other value leaves every label uncoloured.
     */
    private var mCurrentPageIndex:Int = 0
    /**
     * Display width in pixels, set by initWidth. It stays 0 until then, and the scroll listener
     * divides it into thirds.
     */
    private var screenWidth = 0
    /**
     * Equal to "X5Web" when the caller is the web page; gotoCouponCenterEvent then finishes
     * instead of stacking another web activity.
     */
    private var fromPage:String? = null

    override fun getLayoutRes(): Int = R.layout.activity_mine_coupon

    override fun initPage() {
        setEventBus(true)
        initTitle(
            title = getString(R.string.account_coupon_title)
        )
        setTitleBarBottomLineColor(ColorUtils.getColor(R.color.color_fff))
        // The activity itself is the click listener, and onClick routes taps by view id.
        if (coupon_text_enable != null) {
            coupon_text_enable.setOnClickListener(this)
        }
        if (coupon_text_used != null) {
            coupon_text_used.setOnClickListener(this)
        }
        if (coupon_text_done != null) {
            coupon_text_done.setOnClickListener(this)
        }

        mCurrentPageIndex = intent?.getIntExtra("page",0)?:0
        fromPage = intent?.getStringExtra("fromPage")

        // initData sets the start page before setListener registers the page listener, so
        // onPageSelected never fires for that page; this is why initData colours the first label
        // itself. initWidth must set screenWidth before scroll callbacks read it.
        initData()
        initWidth()
        setListener()
    }

    private fun initData(){
        val pagerAdapter = PagerSlideAdapter(supportFragmentManager)
        if (coupon_view_pager != null) {
            // The adapter must be attached before currentItem is set, or the pager has no pages to
            // jump to.
            coupon_view_pager.adapter = pagerAdapter
        }
        if (coupon_view_pager != null) {
            coupon_view_pager.currentItem = mCurrentPageIndex
        }
        when(mCurrentPageIndex){
            0 -> {
                if (coupon_text_enable != null) {
                    coupon_text_enable.setTextColor(ContextCompat.getColor(this,R.color.blue_light))
                }
            }
            1 -> {
                if (coupon_text_used != null) {
                    coupon_text_used.setTextColor(ContextCompat.getColor(this,R.color.blue_light))
                }
            }
            2 -> {
                if (coupon_text_done != null) {
                    coupon_text_done.setTextColor(ContextCompat.getColor(this,R.color.blue_light))
                }
            }
        }
    }
    private fun setListener(){
        if (coupon_view_pager != null) {
            coupon_view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                    // Example: screenWidth 1080, position 1, positionOffsetPixels 540 gives
                    // 1080/3*1 + 540/3 = 360 + 180 = 540. The underline then sits halfway between
                    // tab 1 and tab 2, assuming the pager spans the screen width.
                    val carseLine = coupon_tab_line?.layoutParams as LinearLayout.LayoutParams

                    // move the tab indicator along with the page scroll
                    carseLine.leftMargin = (screenWidth / 3 * position + positionOffsetPixels / 3)

                    if (coupon_tab_line != null) {
                        coupon_tab_line.layoutParams = carseLine
                    }
                }

                // Clears all labels, then colours the one for the settled page, so exactly one
                // label stays blue.
                override fun onPageSelected(position: Int) {
                    resetTextView()

                    when(position){
                        0 -> {
                            if (coupon_text_enable != null) {
                                coupon_text_enable.setTextColor(ContextCompat.getColor(this@MineCouponActivity,R.color.blue_light))
                            }
                        }
                        1 -> {
                            if (coupon_text_used != null) {
                                coupon_text_used.setTextColor(ContextCompat.getColor(this@MineCouponActivity,R.color.blue_light))
                            }
                        }
                        2 -> {
                            if (coupon_text_done != null) {
                                coupon_text_done.setTextColor(ContextCompat.getColor(this@MineCouponActivity,R.color.blue_light))
                            }
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    /**
     * Paints all three labels black. Every caller then paints one label blue.
     */
    private fun resetTextView(){
        if (coupon_text_enable != null) {
            coupon_text_enable.setTextColor(ContextCompat.getColor(this,R.color.color_000))
        }
        if (coupon_text_used != null) {
            coupon_text_used.setTextColor(ContextCompat.getColor(this,R.color.color_000))
        }
        if (coupon_text_done != null) {
            coupon_text_done.setTextColor(ContextCompat.getColor(this,R.color.color_000))
        }
    }

    /**
     * Sizes the underline to one third of the display width, one tab's width, and stores that
     * width for the scroll math.
     */
    private fun initWidth() {
        val metrics = DisplayMetrics()
        this.window.windowManager
            .defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        val imgLeftMargin = coupon_tab_line?.layoutParams as LinearLayout.LayoutParams
        imgLeftMargin.width = screenWidth / 3
        if (coupon_tab_line != null) {
            coupon_tab_line.layoutParams = imgLeftMargin
        }
    }

    /**
     * Left empty; tab and back taps are handled in onClick.
     */
    override fun clickEvent(v: View?) {
    }

    /**
     * Setting currentItem to another page also fires onPageSelected, which repeats the
     * recolouring. Tapping the page already shown fires no page event, so the direct recolouring
     * here still applies.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.title_back_btn ->{
                finish()
            }
            R.id.coupon_text_enable ->{
                if (coupon_view_pager != null) {
                    coupon_view_pager.currentItem = 0
                }
                resetTextView()
                if (coupon_text_enable != null) {
                    coupon_text_enable.setTextColor(ColorUtils.getColor(R.color.blue_light))
                }
            }
            R.id.coupon_text_used ->{
                if (coupon_view_pager != null) {
                    coupon_view_pager.currentItem = 1
                }
                resetTextView()
                if (coupon_text_used != null) {
                    coupon_text_used.setTextColor(ColorUtils.getColor(R.color.blue_light))
                }
            }
            R.id.coupon_text_done ->{
                if (coupon_view_pager != null) {
                    coupon_view_pager.currentItem = 2
                }
                resetTextView()
                if (coupon_text_done != null) {
                    coupon_text_done.setTextColor(ColorUtils.getColor(R.color.blue_light))
                }
            }
        }
    }

    override fun doLogic() {
    }

    /**
     * Only the visible fragment is moved to the resumed state. The three fragments are built once
     * per adapter and returned by index, in the same order as the tab labels.
     */
    class PagerSlideAdapter(fm:FragmentManager): FragmentPagerAdapter(fm,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

        private var frames = arrayOf<Fragment>(
            CouponEnableFragment(),
            CouponUsedFragment(),
            CouponDoneFragment())

        override fun getItem(position: Int): Fragment {
            return frames[position]
        }

        override fun getCount(): Int {
            return frames.size
        }
    }

    /**
     * A null event or a null count is shown as 0. Each count is inserted as text into its label's
     * format string.
     */
    @Subscribe
    fun updateTabCount(event:CouponCountEvent?){

        if (coupon_text_enable != null) {
            coupon_text_enable.text = getString(R.string.coupon_title_usable,(event?.usableCount?:0).toString())
        }

        if (coupon_text_used != null) {
            coupon_text_used.text = getString(R.string.coupon_title_used,(event?.usedCount?:0).toString())
        }
        if (coupon_text_done != null) {
            coupon_text_done.text = getString(R.string.coupon_title_timeOut,(event?.outDateCount?:0).toString())
        }
    }

    /**
     * From the web page, finishing returns the user there; otherwise the coupon-center URL is
     * opened in a new web activity with a title bar and no direct-go option.
     */
    @Subscribe
    fun gotoCouponCenterEvent(event:CouponCenterEvent){
        if (fromPage == "X5Web"){
            finish()
        }else{
            val intent = Intent(this,X5WebViewActivity::class.java)
            intent.putExtra("targetUri",GoConfig.COUPON_URL)
            intent.putExtra("title","领券中心")
            intent.putExtra("showTitle",true)
            intent.putExtra("showDirectGo",false)
            startActivity(intent)
        }
    }
}
