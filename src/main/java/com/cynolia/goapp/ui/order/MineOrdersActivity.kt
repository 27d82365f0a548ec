/*
 * Shows the user's orders as five swipeable tabs (all, not paid, not received, finished, refund),
 * each backed by a fragment in a ViewPager. The tab labels, a sliding underline and the pager are
 * kept in step from three sides: the initial page from the intent, swipe callbacks and label
 * clicks. Each page change posts an OrderListEvent with the tab index on the default EventBus. A
 * company-authorization banner is rebuilt from a status delivered by CompanyAuthStatusEvent and
 * again on every onResume. Back handling sends the user home when the screen was opened after a
 * successful payment.
 */
package com.cynolia.goapp.ui.order

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CompanyAuthStatusEvent
import com.cynolia.goapp.constant.OrderListEvent
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.fragment.OrderAllFragment
import com.cynolia.goapp.ui.order.fragment.OrderBaseFragment
import com.cynolia.goapp.ui.order.fragment.OrderFinishFragment
import com.cynolia.goapp.ui.order.fragment.OrderNotPayFragment
import com.cynolia.goapp.ui.order.fragment.OrderNotReceiveFragment
import com.cynolia.goapp.ui.order.fragment.OrderRefundFragment
import com.cynolia.goapp.view.AuthTipView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineOrdersActivity : BaseActivity() {

    /**
     * Filled by initWidth from the display metrics; it stays 0 until then, so the underline math
     * in onPageScrolled depends on initWidth having run.
     */
    private var screenWidth: Int = 0

    /**
     * List order fixes the tab index: 0 all, 1 not paid, 2 not received, 3 finished, 4 refund. The
     * when branches, the clickEvent indexes and the OrderListEvent index all assume this order.
     */
    private val mFragmentList = arrayListOf<OrderBaseFragment>()

    /**
     * Initial tab taken from the "page" extra, defaulting to 0.
     */
    private var page = 0

    /**
     * Set from the "isPaySuccess" extra, default false; back() reads it to choose between going
     * home and just finishing.
     */
    private var isPaySuccess: Boolean = false

    /**
     * 公司认证状态：0=未认证；1=待审核；2=审核通过；3=审核拒绝
     */
    private var orderCompanyAuthStatus: String?=null

    /**
     * Filled only by getCompanyStatusEvent; a value of "1" keeps the auth banner hidden whatever
     * the company status is.
     */
    var loginStatus:String?=null


    override fun getLayoutRes(): Int = R.layout.activity_mine_orders

    override fun doLogic() {
    }

    /**
     * initData must run before setListener. The initial currentItem is then set while no page
     * listener exists, so onPageSelected does not fire for it. That is why initData colors the
     * first label itself and no reload event is posted for the initial tab.
     */
    override fun initPage() {
        setEventBus(true)
        initTitle(
                getString(R.string.account_order_title), getString(R.string.fonts_search_back), getString(R.string.fonts_home_category_search)
        )
        findViewById<LinearLayout?>(R.id.orders_linear_all)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.orders_linear_not_pay)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.orders_linear_not_receive)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.orders_linear_finish)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.orders_linear_refund)?.setOnClickListener(this)

        // The extras must be read before initData, which uses page to pick the starting tab.
        intent.let {
            page = it.getIntExtra("page", 0)
            isPaySuccess = it.getBooleanExtra("isPaySuccess", false)
        }

        initData()
        initWidth()
        setListener()
    }

    /**
     * The right title button opens the order search screen.
     */
    override fun clickRight() {
        startActivity(Intent(this, OrderSearchActivity::class.java))
    }


    /**
     * 接收公司认证状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getCompanyStatusEvent(event: CompanyAuthStatusEvent) {
        // Both values are stored before initAuthState runs, so the banner reflects this event and
        // the same values are reused on later onResume calls.
        orderCompanyAuthStatus = event.status
        loginStatus=event.loginStatus
        initAuthState()

    }

    /**
     * Builds the five pages, attaches the adapter and jumps to page. Only the matching label is
     * colored; a page value outside 0 to 4 leaves every label black.
     */
    private fun initData() {
        mFragmentList.add(OrderAllFragment())
        mFragmentList.add(OrderNotPayFragment())
        mFragmentList.add(OrderNotReceiveFragment())
        mFragmentList.add(OrderFinishFragment())
        mFragmentList.add(OrderRefundFragment())

        val adapter = OrderPagerSlideAdapter(
            supportFragmentManager, mFragmentList
        )
        findViewById<ViewPager?>(R.id.orders_view_pager)?.adapter = adapter
        findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = page
        when (page) {
            0 -> {
                findViewById<TextView?>(R.id.orders_text_all)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            1 -> {
                findViewById<TextView?>(R.id.orders_text_not_pay)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            2 -> {
                findViewById<TextView?>(R.id.orders_text_not_receive)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            3 -> {
                findViewById<TextView?>(R.id.orders_text_finish)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            4 -> {
                findViewById<TextView?>(R.id.orders_text_refund)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
        }
    }

    /**
     * 根据ViewPager的滑动更改标签下的线条的位置
     */
    private fun setListener() {
        // Added after the initial page is set, so it reacts only to later swipes and to clickEvent
        // changes.
        findViewById<ViewPager?>(R.id.orders_view_pager)?.offscreenPageLimit=0
        findViewById<ViewPager?>(R.id.orders_view_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                val lp: LinearLayout.LayoutParams = findViewById<ImageView?>(R.id.orders_tab_line)?.layoutParams as LinearLayout.LayoutParams
                // The underline moves one fifth of the screen per page, plus one fifth of the
                // swipe offset. Example: screenWidth 1080, position 1, positionOffsetPixels 540
                // gives 1 * 216 + 108 = 324 px, halfway between tabs 1 and 2 when the pager is as
                // wide as the screen.
                lp.leftMargin = (position * (screenWidth / 5) + positionOffsetPixels / 5)
                findViewById<ImageView?>(R.id.orders_tab_line)?.layoutParams = lp
            }

            // Clears all labels to black, then colors only the selected one, so exactly one label
            // is highlighted for indexes 0 to 4.
            override fun onPageSelected(position: Int) {
                resetTextView()
                when (position) {
                    0 -> {
                        findViewById<TextView?>(R.id.orders_text_all)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
                    }
                    1 -> {
                        findViewById<TextView?>(R.id.orders_text_not_pay)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
                    }
                    2 -> {
                        findViewById<TextView?>(R.id.orders_text_not_receive)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
                    }
                    3 -> {
                        findViewById<TextView?>(R.id.orders_text_finish)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
                    }
                    4 -> {
                        findViewById<TextView?>(R.id.orders_text_refund)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
                    }
                }
                // Every page change, whether from a swipe or a label click, asks for the list at
                // that index to be reloaded.
                reloadOrderList(position)
            }

        })
    }

    /**
     * Resets all five labels to black; the callers then recolor only the active one.
     */
    private fun resetTextView() {
        findViewById<TextView?>(R.id.orders_text_all)?.setTextColor(Color.BLACK)
        findViewById<TextView?>(R.id.orders_text_not_pay)?.setTextColor(Color.BLACK)
        findViewById<TextView?>(R.id.orders_text_not_receive)?.setTextColor(Color.BLACK)
        findViewById<TextView?>(R.id.orders_text_finish)?.setTextColor(Color.BLACK)
        findViewById<TextView?>(R.id.orders_text_refund)?.setTextColor(Color.BLACK)
    }

    private fun initWidth() {
        val dm = DisplayMetrics()
        this.window.windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        val lp: LinearLayout.LayoutParams = findViewById<ImageView?>(R.id.orders_tab_line)?.layoutParams as LinearLayout.LayoutParams
        // The underline is one tab wide. With integer division, a 1082 px screen gives 216 px, and
        // the 2 leftover pixels stay uncovered.
        lp.width = screenWidth / 5
        findViewById<ImageView?>(R.id.orders_tab_line)?.layoutParams = lp
    }

    /**
     * Returns the prebuilt fragments by position. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
     * the visible page reaches RESUMED, and the other loaded pages stop at STARTED.
     */
    class OrderPagerSlideAdapter(
        fm: FragmentManager, private val mFragmentList: List<OrderBaseFragment>
    ) : FragmentPagerAdapter(
        fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

    }

    /**
     * onResume修改公司认证状态
     */
    override fun onResume() {
        // Re-evaluating here picks up a close tap made while this screen was showing, and any
        // status that changed while another screen was in front.
        super.onResume()
        initAuthState()
    }

    /**
     * 初始化公司认证状态
     */
    private fun initAuthState() {
        // The banner shows only when the status is non-empty and not "2" (approved), the user has
        // not closed it during this app run, and loginStatus is not "1". In every other case it is
        // hidden.
        if (!TextUtils.isEmpty(orderCompanyAuthStatus) && "2" != orderCompanyAuthStatus && !BaseApp.hasCloseAuthTab&&"1"!=loginStatus) {
            var authState = 0
            // "0" and "1" both use auth state 0. "0" offers the start-auth action, while "1"
            // (pending) shows no click text. "3" (rejected) uses auth state 2 with an edit action.
            when (orderCompanyAuthStatus) {
                "0" -> {
                    authState = 0
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setTipText(
                        getString(
                            R.string.auth_state_no_start
                        )
                    )
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setClickText(
                        getString(
                            R.string.auth_immediately
                        )
                    )
                }
                "1" -> {
                    authState = 0
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setTipText(
                        getString(
                            R.string.auth_state_waiting
                        )
                    )
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setClickText("")
                }
                "3" -> {
                    authState = 2
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setTipText(
                        getString(
                            R.string.auth_state_reject
                        )
                    )
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.setClickText(
                        getString(
                            R.string.edit_immediately
                        )
                    )
                }
                else -> {
                    // Any other non-empty status, for example "5", hides the banner and returns
                    // before the visibility, state and listener setup below.
                    findViewById<AuthTipView?>(R.id.order_auth_view)?.visibility = View.GONE
                    return
                }
            }
            findViewById<AuthTipView?>(R.id.order_auth_view)?.visibility = View.VISIBLE
            findViewById<AuthTipView?>(R.id.order_auth_view)?.setAuthState(authState)
            // The listener is set again on every visible evaluation. Its auth action opens
            // EditCompanyActivity for all three shown states.
            findViewById<AuthTipView?>(R.id.order_auth_view)?.setAuthClickListener(object :
                    AuthTipView.AuthClickListener {
                override fun authClick() {
                    //跳转到编辑公司页面
                    startActivity(
                        Intent(
                            this@MineOrdersActivity, EditCompanyActivity::class.java
                        )
                    )
                }

                override fun closeClick() {
                    //点击顶部关闭按钮后，本次app运行行过程中不再展示顶部提示条
                    BaseApp.hasCloseAuthTab = true
                }
            })
        } else {
            findViewById<AuthTipView?>(R.id.order_auth_view)?.visibility = View.GONE
        }

    }

    /**
     * Setting currentItem triggers onPageSelected when the page actually changes. The label is
     * still recolored here, which keeps the highlight right when the clicked tab is already the
     * current one and ViewPager reports no selection.
     */
    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.orders_linear_all -> {
                findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = 0
                resetTextView()
                findViewById<TextView?>(R.id.orders_text_all)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            R.id.orders_linear_not_pay -> {
                findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = 1
                resetTextView()
                findViewById<TextView?>(R.id.orders_text_not_pay)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            R.id.orders_linear_not_receive -> {
                findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = 2
                resetTextView()
                findViewById<TextView?>(R.id.orders_text_not_receive)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            R.id.orders_linear_finish -> {
                findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = 3
                resetTextView()
                findViewById<TextView?>(R.id.orders_text_finish)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
            R.id.orders_linear_refund -> {
                findViewById<ViewPager?>(R.id.orders_view_pager)?.currentItem = 4
                resetTextView()
                findViewById<TextView?>(R.id.orders_text_refund)?.setTextColor(ColorUtils.getColor(R.color.color_005799))
            }
        }
    }

    /**
     * 通知刷新列表
     */
    fun reloadOrderList(index: Int) {
        // The index follows the tab order in mFragmentList. Which subscribers handle the event is
        // decided outside this class.
        EventBus.getDefault().post(OrderListEvent(index))
    }

    /**
     * After a successful payment, back opens HomeActivity before finishing; otherwise it only
     * finishes this screen.
     */
    private fun back() {
        if (isPaySuccess) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else finish()
    }

    /**
     * The system back key and the left title button share back(), so both take the same
     * home-or-finish path.
     */
    override fun onBackPressed() {
        back()
    }

    override fun clickLeft() {
        back()
    }

}
