/*
 * Shows a customer list split into three swipeable pages, with a row of three text tabs and an
 * underline bar beneath them. initPage reads the starting page from the "page" intent extra,
 * builds the pager, sizes the underline to a third of the screen width and only then attaches the
 * page listener, so initData colours the starting tab directly rather than relying on
 * onPageSelected. Tab clicks, swipes and the page listener all highlight the tab of the current
 * page. The tab captions are rewritten whenever a MineCustomerEvent reaches the subscriber method.
 */
package com.cynolia.goapp.ui.partner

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
import com.cynolia.goapp.constant.MineCustomerEvent

import kotlinx.android.synthetic.main.activity_mine_customer.*

import org.greenrobot.eventbus.Subscribe

/**
 * 我的新客
 */
class MineCustomerActivity : BaseActivity() {

    /**
     * Display width in pixels, set by initWidth. The underline's width and its left margin are
     * both computed from a third of this value, so it must be set before any scroll callback runs.
     */
    private var screenWidth = 0
    // 当前显示的页面
    private var mCurrentPageIndex = 0

    private var fromPage: String? = null

    override fun getLayoutRes(): Int = R.layout.activity_mine_customer

    override fun initPage() {
        setEventBus(true)
        initTitle(getString(R.string.partner_customer_title), null, "邀请新客", null, false, 0)
        setTitleBackColor(ColorUtils.getColor(R.color.color_666))
        setBarTitleColor(ColorUtils.getColor(R.color.color_000))
        setRightTitleColor(ColorUtils.getColor(R.color.color_000))
        setTitleBarColor(ColorUtils.getColor(R.color.color_fff))
        setTitleBarBottomLineColor(ColorUtils.getColor(R.color.color_fff))

        customer_text_enable?.setOnClickListener(this)
        customer_text_soon_lose?.setOnClickListener(this)
        customer_text_lose?.setOnClickListener(this)

        // A missing extra or a missing intent gives 0, the first tab. A value other than 0, 1 or 2
        // leaves every tab in its layout colour in initData.
        mCurrentPageIndex = intent?.getIntExtra("page", 0) ?: 0
        fromPage = intent?.getStringExtra("fromPage")
        // Order matters: initData sets the pager's item before setListener adds the page listener,
        // and initWidth sets screenWidth before onPageScrolled can use it.
        initData()
        initWidth()
        setListener()
    }

    override fun clickRight() {
        startActivity(Intent(this, PartnerInviteCodeActivity::class.java))
    }

    private fun initData() {
        val pagerAdapter = PagerSlideAdapter(supportFragmentManager)
        customer_view_pager?.adapter = pagerAdapter
        customer_view_pager?.currentItem = mCurrentPageIndex
        // The starting tab is coloured here because the page listener is not yet attached when
        // currentItem is set.
        when (mCurrentPageIndex) {
            0 -> {
                customer_text_enable?.setTextColor(ContextCompat.getColor(this, R.color.blue_light))
            }
            1 -> {
                customer_text_soon_lose?.setTextColor(ContextCompat.getColor(this, R.color.blue_light))
            }
            2 -> {
                customer_text_lose?.setTextColor(ContextCompat.getColor(this, R.color.blue_light))
            }
        }
    }

    private fun setListener() {
        customer_view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The cast requires the tab line's parent to be a LinearLayout. The margin is one
                // third of the screen per whole page plus a third of the pixel offset: with a 1080
                // px screen, position 1 and 540 px scrolled, the line sits at 360 + 180 = 540 px.
                val lp = customer_tab_line?.layoutParams as LinearLayout.LayoutParams
                lp.leftMargin = position * (screenWidth / 3) + positionOffsetPixels / 3
                customer_tab_line?.layoutParams = lp
            }

            override fun onPageSelected(position: Int) {
                // All three tabs are cleared to black before the tab for the new page is
                // highlighted, so only one of them is blue.
                resetTextView()
                when (position) {
                    0 -> {
                        customer_text_enable?.setTextColor(ContextCompat.getColor(this@MineCustomerActivity, R.color.blue_light))
                    }
                    1 -> {
                        customer_text_soon_lose?.setTextColor(ContextCompat.getColor(this@MineCustomerActivity, R.color.blue_light))
                    }
                    2 -> {
                        customer_text_lose?.setTextColor(ContextCompat.getColor(this@MineCustomerActivity, R.color.blue_light))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * 切换时重置tab组件
     */
    private fun resetTextView() {
        customer_text_enable?.setTextColor(ContextCompat.getColor(this, R.color.color_000))
        customer_text_soon_lose?.setTextColor(ContextCompat.getColor(this, R.color.color_000))
        customer_text_lose?.setTextColor(ContextCompat.getColor(this, R.color.color_000))
    }


    /**
     * 初始化滚动条
     */
    private fun initWidth() {
        // This measures the full display width rather than the pager's, and gives the underline
        // one third of it so that it covers one tab; a 1080 px display gives a 360 px line.
        val dm = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        val lp = customer_tab_line?.layoutParams as LinearLayout.LayoutParams
        lp.width = screenWidth / 3
        customer_tab_line?.layoutParams = lp
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.back -> {
                finish()
            }
            // Setting currentItem also fires onPageSelected when the page changes. The explicit
            // recolouring here also covers a tap on the tab that is already selected.
            R.id.customer_text_enable -> {
                customer_view_pager?.currentItem = 0
                resetTextView()
                customer_text_enable?.setTextColor(ColorUtils.getColor(R.color.blue_light))
            }
            R.id.customer_text_soon_lose -> {
                customer_view_pager?.currentItem = 1
                resetTextView()
                customer_text_soon_lose?.setTextColor(ColorUtils.getColor(R.color.blue_light))
            }
            R.id.customer_text_lose -> {
                customer_view_pager?.currentItem = 2
                resetTextView()
                customer_text_lose?.setTextColor(ColorUtils.getColor(R.color.blue_light))
            }
        }
    }

    /**
     * The three fragments are created once per adapter and returned by index, so positions 0, 1
     * and 2 match the three tabs. Only the visible fragment is moved to the resumed state.
     */
    class PagerSlideAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val frames: Array<Fragment>

        init {
            frames = arrayOf(
                CustomerEnableFragment(),
                CustomerSoonLoseFragment(),
                CustomerLoseFragment()
            )
        }

        override fun getItem(position: Int): Fragment {
            return frames[position]
        }

        override fun getCount(): Int {
            return frames.size
        }
    }

    /**
     * 更新页面的tab文案
     */
    @Subscribe
    fun updateTabCountAndTypeDesc(event: MineCustomerEvent?) {
        // A null event or a null count falls back to 0, which selects the caption without a
        // number. For example, an enableCount of 5 formats customer_title_enable with "5".
        val enableCount = event?.enableCount ?: 0
        if (enableCount > 0) {
            customer_text_enable?.text =
                getString(R.string.customer_title_enable, enableCount.toString())
        } else {
            customer_text_enable?.text = getString(R.string.customer_title_enable_zero)
        }

        val soonLoseCount = event?.soonLoseCount ?: 0
        if (soonLoseCount > 0) {
            customer_text_soon_lose?.text =
                getString(R.string.customer_title_soon_lose, soonLoseCount.toString())
        } else {
            customer_text_soon_lose?.text = getString(R.string.customer_title_soon_lose_zero)
        }
        // The lost-customers tab always gets a fixed caption with no count.
        customer_text_lose?.text = getString(R.string.customer_title_lose)
    }

    override fun doLogic() {
    }
}
