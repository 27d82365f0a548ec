/*
 * Runs the home tab: one LRecyclerView whose header holds search, menus, banner, ad row and a
 * flash-sale block, whose body lists category goods sections, and whose footer shows either a load
 * status or certificate lines. HomePresenter does the loading and answers through the
 * HomeContact.View methods below, which fill those parts in. refreshHome fires every load and
 * resets the list, and load-more pages through sections with nextCategoryId, where "-1" means the
 * list is finished. EventBus login, logout and auth events trigger reloads, and refreshOnResume
 * keeps one for onResume when no view exists. Flags shared between onScrolled, the click handler
 * and two animators stop overlapping animations.
 */
package com.cynolia.goapp.ui.home.home

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.bese.widget.button.BorderTextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.velreza.recyclerview.LRecyclerView
import com.velreza.recyclerview.LRecyclerViewAdapter
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AuthRefreshEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.HomeGotoTopEvent
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.constant.HomeTabChangeParamsEvent
import com.cynolia.goapp.constant.LoadCategoryEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.net.response.AppAd
import com.cynolia.goapp.net.response.CertificationDataResponse
import com.cynolia.goapp.net.response.CertificationItem
import com.cynolia.goapp.net.response.FlushSaleResponse
import com.cynolia.goapp.net.response.HomeCategoryData
import com.cynolia.goapp.net.response.HomeFloorData
import com.cynolia.goapp.net.response.SkuDto
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.search.SearchActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.util.BannerGlideImageLoader
import com.cynolia.goapp.util.JumpRouter
import com.cynolia.goapp.view.CountDownTimerView
import com.zk.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

/**
 * Every view lookup goes through requireView(), so these methods touch the view that exists when
 * they run rather than cached references, except the footer views, which are cached fields.
 */
@Suppress("DEPRECATION")
class HomeFragment : BaseFragment(), HomeContact.View{

    /**
     * Set only in loadSuccess: -1 when loginStatus is 0, otherwise the server's authStatus, and
     * null before the first load. The values 0 and 3 show the auth prompt, -1 shows the register
     * prompt, and any other value hides the bar.
     */
    private var mAccountState: Int? = null
    /**
     * Backing list shared by reference with HomeCategoryAdapter, so edits here show after xAdapter
     * is notified. refreshHome and initRecyclerViewAndHead clear it, loadHomeListSuccess appends
     * to it, and doLogic starts the first load only while it is empty.
     */
    private val categoryListData = arrayListOf<HomeCategoryData>()
    private var menusAdapter: HomeMenusAdapter? = null
    private var homeListAdapter: HomeCategoryAdapter? = null
    /**
     * Paging cursor for loadHomeList: "" requests the first section, "-1" marks the end, and any
     * other value is the next section to request.
     */
    private var nextCategoryId = ""
    /**
     * Wraps homeListAdapter so header and footer views can be added. Notifications go through this
     * wrapper.
     */
    private var xAdapter: LRecyclerViewAdapter? = null
    /**
     * Inflated once for each fragment instance, guarded by the null check in initPage, and added
     * to xAdapter by initRecyclerViewAndHead or checkFooterView.
     */
    private var footer: View?=null

    /**
     * footText is the single status line. footText1 to footText7 are shown only in the all-loaded
     * state: the first five hold certificate lines, footText6 opens a web page, and setFooterText
     * switches between the two groups.
     */
    private var footText: TextView?=null
    private var footText1: TextView?=null
    private var footText2: TextView?=null
    private var footText3: TextView?=null
    private var footText4: TextView?=null
    private var footText5: TextView?=null
    private var footText6: TextView?=null
    private var footText7: TextView?=null
    /**
     * Extra space at the bottom of the footer. loadCertificationDataSuccess shows it while the
     * auth bar is visible, and the bar's hide animation hides it again.
     */
    private var bottomMargin: View?=null

    /**
     * Footer texts by index: 0 is the idle load-more prompt, 1 is loading, 2 is all loaded, and 3
     * is the timeout retry prompt. setFooterText compares its argument with the literal text of
     * index 2, so that entry and the check must change together.
     */
    private val strArr = arrayOf("加载更多","加载中 . . .","已全部加载完成","网络超时，请重试")

    /**
     * True only after a show animation has finished, and false again after a hide animation
     * finishes, as set in startGoTopAnim's end callback.
     */
    private var isShowGoTop = false //是否在显示go top按钮
    /**
     * Set while either go-top animation runs, so onScrolled does not start a second one before the
     * first ends.
     */
    private var isGoTopAnimShowing = false //go top是否摆放动画中
    /**
     * Guards startFloatAuthAnim: while it is true, any further show or hide request is ignored
     * rather than queued.
     */
    private var isFloatAuthAnimShowing = false //认证提示条是否摆放动画中
    /**
     * Lets the delayed slide-in in loadSuccess run at most once per fragment instance. It is also
     * cleared when the account needs no prompt.
     */
    private var firstFloatAuthShow = true //进入APP首次指定认证提示条
    /**
     * Once the user closes the bar, setAccountFloatAuthStyle keeps it hidden on every later reload
     * of this fragment instance.
     */
    private var hasHideFloatAuth = false //认证提示条是否已被手动关闭
    private var refreshOnResume = false // a login or auth change came while home had no view

    /**
     * Created fresh in initPage each time it runs, and null until then, so the safe calls below do
     * nothing before the first initPage.
     */
    var presenter: HomeContact.Presenter? = null

    override fun getLayoutRes(): Int =R.layout.fragment_tab_home

    /**
     * Wires the page. The footer is inflated once, the status-bar holder is sized, the recycler
     * and header are built only when the recycler has no adapter yet, and then the refresh,
     * load-more, scroll and click listeners are attached.
     */
    override fun initPage() {

        setEventBus(true)
        presenter = HomePresenter(this)
        //add footer
        if (footer == null){
            // The recycler is passed only as a parent for layout params. With attachToRoot false,
            // the view stays detached until xAdapter adds it as a footer.
            footer = LayoutInflater.from(activity).inflate(R.layout.layout_recyclerview_text_footer, requireView().findViewById<LRecyclerView>(R.id.home_rec_view), false)
            footText = footer?.findViewById(R.id.foot_text_tip)
            footText1 = footer?.findViewById(R.id.foot_text_tip1)
            footText2 = footer?.findViewById(R.id.foot_text_tip2)
            footText3 = footer?.findViewById(R.id.foot_text_tip3)
            footText4 = footer?.findViewById(R.id.foot_text_tip4)
            footText5 = footer?.findViewById(R.id.foot_text_tip5)
            footText6 = footer?.findViewById(R.id.foot_text_tip6)
            footText7 = footer?.findViewById(R.id.foot_text_tip7)
            bottomMargin = footer?.findViewById(R.id.bottom_margin)
            // Hidden until loadCertificationDataSuccess finds the auth bar visible.
            bottomMargin?.visibility = View.GONE
        }

        //top holder适配刘海屏手机
        requireView().findViewById<View>(R.id.home_holder)?.apply {
            // Matches the holder's height to the status bar so the fading strip covers exactly
            // that area, including on notched screens.
            layoutParams.height = BarUtils.getStatusBarHeight()
        }

        // A recycler that already has an adapter keeps its header, refresh header and data, so
        // running initPage again does not add a second header.
        if (requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.adapter == null) {
            requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setRefreshHeader(LoadingHeader(requireContext()))
            initRecyclerViewAndHead()
        }

        // Pull-to-refresh reloads everything, not just the goods list.
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setOnRefreshListener {
            refreshHome()
        }

        // 加载更多
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setOnLoadMoreListener {
            // Load-more requests the section held in nextCategoryId. Once that is "-1", it marks
            // the list finished and switches the footer to the all-loaded state instead of calling
            // the presenter.
            if (nextCategoryId != "-1") {
                presenter?.loadHomeList(nextCategoryId)
                setFooterText(strArr[1],false)
            } else {
                requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setNoMore(true)
                setFooterText(strArr[2],false)
            }
        }

        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setLScrollListener(object : LRecyclerView.LScrollListener{
            override fun onScrollUp() {

            }

            override fun onScrollDown() {

            }

            // Fades the holder in with scroll distance: below 500 it is transparent, above 1000 it
            // is opaque, and in between it scales linearly. For example, distanceY 750 gives (750
            // - 500) / 500 = 0.5 alpha.
            override fun onScrolled(distanceX: Int, distanceY: Int) {
                if( distanceY < 500) {
                    requireView().findViewById<View>(R.id.home_holder)?.alpha = 0f
                }else if (distanceY > 1000) {
                    requireView().findViewById<View>(R.id.home_holder)?.alpha = 1f
                }else{
                    requireView().findViewById<View>(R.id.home_holder)?.alpha = (distanceY - 500)*1.0f/500
                }

                // The button shows past 1600 and hides below 1500. The 100-pixel gap keeps
                // scrolling near one threshold from flipping it back and forth. It is made visible
                // before the show animation so the scale-up can be seen.
                if (!isShowGoTop && distanceY > 1600 && !isGoTopAnimShowing) {
                    requireView().findViewById<TextView>(R.id.home_go_top)?.visibility = View.VISIBLE
                    startGoTopAnim(true)
                }
                if (isShowGoTop && distanceY < 1500 && !isGoTopAnimShowing) startGoTopAnim(false)
            }

            override fun onScrollStateChanged(state: Int) {

            }
        })

        requireView().findViewById<TextView>(R.id.home_go_top)?.setOnClickListener(this)
        requireView().findViewById<BorderTextButton>(R.id.net_error_refresh)?.setOnClickListener(this)
        //点击关闭首页认证提示条
        requireView().findViewById<TextView>(R.id.btn_home_float_auth)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_home_float_auth_close)?.setOnClickListener(this)
        // A null listener still makes the layout clickable, so taps on the bar's background are
        // consumed instead of reaching the list behind it.
        requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.setOnClickListener(null)
    }

    /**
     * Loads only when the list is empty, so a fragment that already holds sections keeps them
     * here.
     */
    override fun doLogic() {

        if (categoryListData.size == 0){
            refreshHome()
        }
    }

    /**
     * Handles the four views given this fragment as their click listener in initPage.
     */
    override fun clickEvent(v: View?) {
        when(v?.id){
            R.id.home_go_top->{
                requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.smoothScrollToPosition(0)
            }
            R.id.net_error_refresh->{
                refreshHome()
            }
            R.id.btn_home_float_auth -> {
                // mAccountState -1 opens login, tagged with the page it came from. The states 0
                // and 3 open the company editing screen, and any other state, including null,
                // ignores the tap.
                when(mAccountState){
                    -1->{
                        startActivity(Intent(context,LoginActivity::class.java).also {
                            it.putExtra("page_from","HomeFragment")
                        })
                    }
                    0,3->{
                        startActivity(Intent(context,EditCompanyActivity::class.java))
                    }
                }
            }
            R.id.btn_home_float_auth_close -> {
                // The bar slides down by its own current height. hasHideFloatAuth then stops
                // setAccountFloatAuthStyle from showing it again after later loads.
                startFloatAuthAnim(false, requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.height ?: 0)
                hasHideFloatAuth = true
            }
        }
    }

    /**
     * Builds the adapter chain categoryListData → HomeCategoryAdapter → LRecyclerViewAdapter, then
     * adds the header and footer and wires the flash-sale controls inside the header. It returns
     * early when there is no activity to inflate with.
     */
    private fun initRecyclerViewAndHead() {
        if (activity==null)
            return
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.layoutManager = LinearLayoutManager(activity)
        homeListAdapter = HomeCategoryAdapter(categoryListData)
        xAdapter = LRecyclerViewAdapter(homeListAdapter)
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.adapter = xAdapter
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setPullRefreshEnabled(true)
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setLoadMoreEnabled(true)

        // The header is added only when the wrapper has none. The list is cleared in the same step
        // so the new header starts with no stale sections.
        if ((xAdapter?.headerViewsCount ?: 0)  < 1) {
            val headView = LayoutInflater.from(activity).inflate(R.layout.layout_tab_home_main_body, rootView?.findViewById<ViewGroup>(android.R.id.content),false)
            requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setNoMore(false)
            categoryListData.clear()
            xAdapter?.addHeaderView(headView)
            xAdapter?.addFooterView(footer)

            headView?.findViewById<RelativeLayout>(R.id.layout_home_select_goods)?.setOnClickListener {
                startActivity(Intent(activity,SearchActivity::class.java))
            }

            // 秒杀
            headView?.findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_processing)?.adapter = SecKillGoodsAdapter(true)
            // The merged card uses two fixed lists: the ongoing list is built with started true
            // and the upcoming list with started false. The single card's list starts false, and
            // updateSecKillContent switches it for each eventFlag.
            headView?.findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_next)?.adapter = SecKillGoodsAdapter(false)
            headView?.findViewById<RecyclerView>(R.id.home_sec_kill_single_rv)?.adapter = SecKillGoodsAdapter()
            // Each tab gets a custom view so updateTabUI can style its text. Tab 0 starts in the
            // selected style, and updateSecKillContent treats tab 0 as the ongoing event.
            headView?.findViewById<TabLayout>(R.id.home_sec_kill_merge_tl)?.let {
                (0 until it.tabCount).forEach { i ->
                    it.getTabAt(i)?.apply {
                        setCustomView(R.layout.item_tab_home)
                        updateTabUI(this, i== 0)
                    }
                }
                it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                    override fun onTabReselected(p0: TabLayout.Tab?) {
                    }
                    override fun onTabUnselected(p0: TabLayout.Tab?) {
                        updateTabUI(p0, false)
                    }
                    override fun onTabSelected(p0: TabLayout.Tab?) {
                        updateTabUI(p0, true)
                        // Switching tabs reloads the flash sale, so updateSecKillContent runs
                        // again and case 3 fills the list and timer for the newly selected tab.
                        presenter?.loadSecKill()
                    }
                })
            }
            // When either countdown ends, the flash sale is reloaded so the block moves to
            // whatever state the server reports next.
            headView?.findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.setOnFinishListener(object : CountDownTimerView.OnFinishListener{
                override fun onFinish() {
                    presenter?.loadSecKill()
                }
            })
            headView?.findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.setOnFinishListener(object : CountDownTimerView.OnFinishListener{
                override fun onFinish() {
                    presenter?.loadSecKill()
                }
            })
        }

    }

    //刷新秒杀
    override fun updateSecKillContent(secKillResponse: FlushSaleResponse?) {
        // A null response or null data leaves the block as it is. eventFlag picks the layout: 0
        // hides the block, 1 shows only an upcoming event in the single card, 2 shows only an
        // ongoing one there, and 3 shows both in the tabbed card. Any other value changes nothing.
        val secKillEvent = secKillResponse?.data ?: return
        when(secKillEvent.eventFlag) {
            0 -> {
                // Both countdowns are cancelled before the whole block is hidden.
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.cancel()
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.cancel()
                requireView().findViewById<FrameLayout>(R.id.home_sec_kill_container)?.visibility = View.GONE
            }
            // The merged card is hidden in this case, so only its timer is cancelled, and the
            // single card is set up with the upcoming event's texts, countdown, goods and link.
            1 -> {
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.cancel()
                requireView().findViewById<FrameLayout>(R.id.home_sec_kill_container)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.home_sec_kill_merge)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.home_sec_kill_single)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_type)?.text = "秒杀预告"
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_timer_pre)?.text = "即将开始"
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_more_text)?.text = "查看更多预告"
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.apply {
                    // A missing countdown is passed as null rather than 0.
                    resetTimer(secKillEvent.preHotEvent?.countdown?.toLong() ?: null)
                }
                (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_single_rv)?.adapter as? SecKillGoodsAdapter).apply {
                    this?.started = false
                }
                (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_single_rv)?.adapter as? SecKillGoodsAdapter)?.run {
                    this.replaceData(secKillEvent.preHotEvent?.skuDTOList ?: arrayListOf())
                }

                requireView().findViewById<ConstraintLayout>(R.id.home_sec_kill_single_more_container)?.apply {
                    // The "more" link shows only when the event has a non-empty specialUrl. The
                    // listener opens the URL from this response, and each update replaces it.
                    visibility = if (!secKillEvent.preHotEvent?.specialUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                    setOnClickListener {
                        X5WebViewActivity.start(context, secKillEvent.preHotEvent?.specialUrl)
                    }
                }
            }
            // This is case 1 again for the ongoing event: started is true, so the progress bar and
            // sold percentage show for each item.
            2 -> {

                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.cancel()
                requireView().findViewById<FrameLayout>(R.id.home_sec_kill_container)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.home_sec_kill_merge)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.home_sec_kill_single)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_type)?.text = "限时秒杀"
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_timer_pre)?.text = "仅剩"
                requireView().findViewById<TextView>(R.id.home_sec_kill_single_more_text)?.text = "查看更多秒杀"
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.apply {
                    resetTimer(secKillEvent.onGoingEvent?.countdown?.toLong() ?: null)
                }
                (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_single_rv)?.adapter as? SecKillGoodsAdapter)?.run {
                    this.started = true
                }
                (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_single_rv)?.adapter as? SecKillGoodsAdapter)?.run {
                    this.replaceData(secKillEvent.onGoingEvent?.skuDTOList ?: arrayListOf())
                }

                requireView().findViewById<ConstraintLayout>(R.id.home_sec_kill_single_more_container)?.apply {
                    visibility = if (!secKillEvent.onGoingEvent?.specialUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                    setOnClickListener {
                        X5WebViewActivity.start(context, secKillEvent.onGoingEvent?.specialUrl)
                    }
                }
            }
            // The tabbed card: the selected tab decides which event's list, texts, countdown and
            // link are active, and the single card's timer is cancelled because that card is
            // hidden.
            3 -> {
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.cancel()

                requireView().findViewById<FrameLayout>(R.id.home_sec_kill_container)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.home_sec_kill_merge)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.home_sec_kill_single)?.visibility = View.GONE
                // Tab 0 means the ongoing event. A missing TabLayout counts as not ongoing, so the
                // upcoming event is shown.
                val isOnGoingEvent = requireView().findViewById<TabLayout>(R.id.home_sec_kill_merge_tl)?.let {it.selectedTabPosition == 0 } ?: false
                requireView().findViewById<TextView>(R.id.home_sec_kill_merge_timer_pre)?.text = if (isOnGoingEvent) "仅剩" else "即将开始"
                requireView().findViewById<TextView>(R.id.home_sec_kill_merge_tip)?.text = if (isOnGoingEvent) "好货疯抢中，先抢先得" else "即将开抢，敬请期待"
                requireView().findViewById<TextView>(R.id.home_sec_kill_merge_more_text)?.text = if (isOnGoingEvent) "查看更多秒杀" else "查看更多预告"

                // Only the visible list gets new data. The hidden list keeps its earlier items
                // until its tab is selected and the flash sale reloads.
                requireView().findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_processing)?.apply {
                    visibility = if (isOnGoingEvent) View.VISIBLE else View.GONE
                    if (isOnGoingEvent) {
                        (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_processing)?.adapter as? SecKillGoodsAdapter)?.run {
                            this.replaceData(secKillEvent.onGoingEvent?.skuDTOList ?: arrayListOf())
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_next)?.apply {
                    visibility = if (isOnGoingEvent) View.GONE else View.VISIBLE
                    if (!isOnGoingEvent) {
                        (requireView().findViewById<RecyclerView>(R.id.home_sec_kill_merge_rv_next)?.adapter as? SecKillGoodsAdapter)?.run {
                            this.replaceData(secKillEvent.preHotEvent?.skuDTOList ?: arrayListOf())
                        }
                    }
                }
                // The countdown follows the selected tab: an ongoing event counts down to its end,
                // an upcoming one to its start.
                requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.apply {
                    resetTimer((if (isOnGoingEvent) secKillEvent.onGoingEvent?.countdown else secKillEvent.preHotEvent?.countdown)?.toLong() ?: null)
                }
                requireView().findViewById<ConstraintLayout>(R.id.home_sec_kill_merge_more_container)?.apply {
                    // The container shows if either event has a link, but its children are hidden
                    // when the selected tab's event has none. For example, with the ongoing tab
                    // selected and only the upcoming event linked, the container stays visible,
                    // its children are gone, and a tap matches neither condition below.
                    visibility = when {
                        !secKillEvent.onGoingEvent?.specialUrl.isNullOrEmpty() -> View.VISIBLE
                        !secKillEvent.preHotEvent?.specialUrl.isNullOrEmpty() -> View.VISIBLE
                        else -> View.GONE
                    }
                    if (visibility == View.VISIBLE) {
                        (0 until childCount).forEach { i ->
                            getChildAt(i).visibility = when {
                                isOnGoingEvent && secKillEvent.onGoingEvent?.specialUrl.isNullOrEmpty() -> View.GONE
                                !isOnGoingEvent && secKillEvent.preHotEvent?.specialUrl.isNullOrEmpty() -> View.GONE
                                else -> View.VISIBLE
                            }
                        }

                        setOnClickListener {
                            if (isOnGoingEvent && !secKillEvent.onGoingEvent?.specialUrl.isNullOrEmpty()) {
                                X5WebViewActivity.start(context, secKillEvent.onGoingEvent?.specialUrl)
                            }
                            if (!isOnGoingEvent && !secKillEvent.preHotEvent?.specialUrl.isNullOrEmpty()) {
                                X5WebViewActivity.start(context, secKillEvent.preHotEvent?.specialUrl)
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * A failed flash-sale load hides the block and stops both countdowns. code and msg are not
     * used.
     */
    override fun updateSecKillContentError(code: String?, msg: String?) {
        requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_merge_timer)?.cancel()
        requireView().findViewById<CountDownTimerView>(R.id.home_sec_kill_single_timer)?.cancel()
        requireView().findViewById<FrameLayout>(R.id.home_sec_kill_container)?.visibility = View.GONE
    }

    /**
     * Styles a tab's text in its custom view: black and bold when selected, gray and normal
     * otherwise. A tab without that text view is left as it is.
     */
    private fun updateTabUI (tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.customView?.findViewById<TextView>(android.R.id.text1)?.let {
            it.textColor = if (isSelected) Color.BLACK else ColorUtils.getColor(R.color.color_666)
            it.typeface = Typeface.defaultFromStyle(if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * 用户登录成功事件 刷新首页数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: LoginSuccessEvent) {
        // Without a view there is nothing to fill, so the reload is kept for onResume through
        // refreshOnResume.
        if (this.view == null) {
            refreshOnResume = true
            return
        }
        refreshHome()
    }

    /**
     * 更新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutEvent(event: LogoutSuccessEvent) {
        // Unlike the login and auth handlers, a logout that arrives with no view sets no flag for
        // onResume.
        if (this.view == null)
            return

        refreshHome()
    }

    /**
     * 更新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authChangeEvent(event: AuthRefreshEvent) {
        if (this.view == null) {
            refreshOnResume = true
            return
        }
        refreshHome()
    }

    override fun onResume() {
        super.onResume()
        // A logged-out user gets a full reload on every resume, while a logged-in user relies on
        // the login, logout and auth events instead, kept for this resume if home had no view then.
        if (!hasLogin() || refreshOnResume) {
            // The flag is cleared before reloading so one stored event causes only one extra
            // reload.
            refreshOnResume = false
            refreshHome()
        }
    }


    /**
     * Starts every request for the page: the floor data, ads, flash sale and certificate data. It
     * then empties the goods list and starts paging again from "". The service layout is hidden
     * here until loadServiceAd shows it again.
     */
    private fun refreshHome(){
        presenter?.loadData()
        requireView().findViewById<RelativeLayout>(R.id.layout_service)?.visibility = View.GONE
        presenter?.loadOPAd()
        presenter?.loadSecKill()
        presenter?.loadCertificationData()
        // The list is cleared and the adapter notified before the first page is requested, so the
        // old sections disappear at once and the new ones are appended onto an empty list.
        categoryListData.clear()
        xAdapter?.notifyDataSetChanged()
        setFooterText(strArr[1],false)
        presenter?.loadHomeList("")
        nextCategoryId = ""
        // Adds the footer back if the wrapper lost it.
        checkFooterView()
    }

    /**
     * Adds the footer only when the wrapper has none, so repeated calls never stack footers.
     */
    private fun checkFooterView() {
        // 防重设置
        if ((xAdapter?.footerViewsCount ?: 0)  < 1)
            xAdapter?.addFooterView(footer)
    }

    /**
     * Two mutually exclusive footer modes. The all-loaded text hides the status line and shows the
     * certificate lines and the link. Any other text hides those lines and shows the text, which
     * acts as a retry button only when isClick is true.
     */
    private fun setFooterText(str:String,isClick:Boolean){
        if (str == "已全部加载完成"){
            footText?.visibility = View.GONE
            footText1?.visibility = View.VISIBLE
            footText2?.visibility = View.VISIBLE
            footText3?.visibility = View.VISIBLE
            footText4?.visibility = View.VISIBLE
            footText5?.visibility = View.VISIBLE
            footText6?.visibility = View.VISIBLE
            footText7?.visibility = View.VISIBLE
            // The listener is attached each time the all-loaded state is entered. It opens the web
            // view with a fixed address and title, with the title bar shown and the direct-go
            // option off.
            footText6?.setOnClickListener {
                startActivity(Intent(context,X5WebViewActivity::class.java).also {
                    it.putExtra("targetUri","https://beian.miit.gov.cn/#/Integrated/index")
                    it.putExtra("title","苏ICP备11075436号")
                    it.putExtra("showTitle",true)
                    it.putExtra("showDirectGo",false)
                })
            }
        }else{
            footText?.visibility = View.VISIBLE
            footText1?.visibility = View.GONE
            footText2?.visibility = View.GONE
            footText3?.visibility = View.GONE
            footText4?.visibility = View.GONE
            footText5?.visibility = View.GONE
            footText6?.visibility = View.GONE
            footText7?.visibility = View.GONE
            footText?.text = str
            // The listener is replaced on every call, so only the latest isClick counts. A tap in
            // the retry state asks for the same nextCategoryId again and switches to the loading
            // text with isClick false, so a second tap does nothing until the next failure.
            footText?.setOnClickListener {
                if (isClick && !ClickUtil.isFastDoubleClick()) {
                    presenter?.loadHomeList(nextCategoryId)
                    setFooterText(strArr[1],false)
                }
            }
        }
    }

    /**
     * Posts two events in order: first a tab switch by name, then the target type and category id
     * for that tab. The name comes from the string resource while the fragment is attached, and
     * from a literal otherwise.
     */
    private fun goToCategory(categoryId: String){
        EventBus.getDefault().post(HomeTabChangeEvent().also {
            it.tabName = (if (isAdded) getString(R.string.home_tab2) else "分类")
        })
        EventBus.getDefault().post(HomeTabChangeParamsEvent(HomeTabChangeEvent.TargetEnum.Category,categoryId))
    }

    private fun setAccountFloatAuthStyle(){

        // A bar the user has closed stays hidden whatever the account state.
        if (hasHideFloatAuth) {
            requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.GONE
            return
        }
        // -1 shows the not-logged-in tip with a register button, 0 and 3 show the logged-in tip
        // with an auth button, and any other state hides the bar.
        when (mAccountState) {
            -1 -> {
                requireView().findViewById<TextView>(R.id.tv_home_float_auth)?.text = Constants.noLoginTip
                requireView().findViewById<TextView>(R.id.btn_home_float_auth)?.text = "立即注册"
                requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.VISIBLE
            }
            0,3 -> {
                requireView().findViewById<TextView>(R.id.tv_home_float_auth)?.text = Constants.loginTip
                requireView().findViewById<TextView>(R.id.btn_home_float_auth)?.text = "立即认证"
                requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.GONE
                // An account that needs no prompt also cancels the one-time slide-in, so it cannot
                // run on a later load.
                firstFloatAuthShow = false
            }
        }
    }

    override fun loadSuccess(content: HomeFloorData?) {
        // Worked cases: loginStatus 0 gives -1; loginStatus 1 with authStatus 3 gives 3; a null
        // content gives null, which hides the bar.
        mAccountState = if(content?.loginStatus == 0) -1 else content?.authStatus

        setAccountFloatAuthStyle()

        // Only the first load after creation can slide the bar in, and only for the states that
        // show it. setAccountFloatAuthStyle above has already made it visible for the animation to
        // move.
        if (firstFloatAuthShow) {
            firstFloatAuthShow = false
            when (mAccountState) {
                -1, 0, 3 -> {
                    Handler().postDelayed({
                        // The view is checked again after the 800 ms delay, because it can be gone
                        // by then. The bar starts px_100 below its final place.
                        if (view != null) startFloatAuthAnim(true, context?.resources?.getDimensionPixelSize(R.dimen.px_100) ?: 0)
                    }, 800)
                }
            }
        }

        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.GONE
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.refreshComplete(1, 9, true)

        if(isDetached){
            return
        }

        // A background color is set only when the screen settings include one.
        if (content?.screenCustomize != null && content.screenCustomize?.backcolor != null)
            requireView().findViewById<RecyclerView>(R.id.home_menu_layout).setBackgroundColor(Color.parseColor(content.screenCustomize?.backcolor))
        if (content?.appGoldList != null) {
            // The menus form a five-column grid. The adapter is built only when screenCustomize
            // exists; otherwise menusAdapter becomes null and the grid gets no adapter.
            requireView().findViewById<RecyclerView>(R.id.home_menu_layout)?.layoutManager = GridLayoutManager(activity,5)
            menusAdapter = content.screenCustomize?.let { screenCustomize ->
                HomeMenusAdapter(content.appGoldList!!, screenCustomize)
            }
            menusAdapter?.setItemClickListener {
                // The clicked view's tag is cast to HomeMenusAdapter.VH, which gives the item's
                // position in the adapter.
                val holder = it.tag as HomeMenusAdapter.VH
                val data = menusAdapter?.getItem(holder.layoutPosition)
                if (data!=null){
                    // showType "5", "3" and "6" go to JumpRouter with the item's categoryId and
                    // fixed route codes, "7" switches to the category tab with categoryCode, and
                    // any other type ignores the tap.
                    if ( data.showType?.equals("5") == true){
                        JumpRouter.jump(441,data.categoryId,"")
                    }else if ( data.showType?.equals("7") == true){//分类
                        goToCategory(data.categoryCode ?: "")
                    }else if ( data.showType?.equals("3") == true){//分类跳转
                        JumpRouter.jump(506, data.categoryId, "")
                    }else if ( data.showType?.equals("6") == true){//分类跳转
                        JumpRouter.jump(434, data.categoryId, "")
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.home_menu_layout)?.adapter = menusAdapter
        }
        startGoIconAnim()
    }

    /**
     * Appends one page of sections and moves the paging cursor. Sections whose goods list is null
     * are skipped. After the loop, a single notify is posted unless the early return below ended
     * the method first.
     */
    override fun loadHomeListSuccess(content: List<HomeCategoryData>) {
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setNoMore(false)
        if(isDetached){
            return
        }
        content.forEach { data->
            if (data.categoryGoodsList!=null){
                // A section with goods is appended and the footer returns to the load-more prompt.
                // A section with no goods is not shown; instead the next section is requested
                // right away, or the list is finished when the next id is "-1".
                if (data.categoryGoodsList!!.size > 0){
                    data.nextCategoryId?.let {
                        // This return leaves the whole method, not just this element. If the next
                        // id equals the current cursor, the section and everything after it is
                        // dropped and no notify is posted. For example, with the cursor at "12", a
                        // response whose next id is "12" adds nothing.
                        if(nextCategoryId == it){
                            return
                        }else{
                            nextCategoryId = it
                        }
                    }
                    // A section whose nextCategoryId is null is still appended and leaves the
                    // cursor unchanged.
                    categoryListData.add(data)
                    setFooterText(strArr[0],false)
                } else {
                    // Empty sections chain requests. For example, with sections [empty → "7"] the
                    // cursor becomes "7" and loadHomeList("7") runs at once. If that returns
                    // [empty → "-1"], the list is marked finished and the footer shows the
                    // all-loaded state.
                    data.nextCategoryId?.let {
                        nextCategoryId = it
                        if (nextCategoryId != "-1")
                            presenter?.loadHomeList(nextCategoryId)
                        else {
                            requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setNoMore(true)
                            setFooterText(strArr[2],false)// 没有更多商品时，点击不触发回调
                        }

                    }
                }
                checkFooterView()
            }
        }
        // The notify is posted to the recycler's queue rather than called inline, so it runs in a
        // later main-thread pass.
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.post {
            xAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the ad row from scratch on every call. Each ad gets an equal-weight image with px_5
     * margins and px_16 rounded corners, and tapping it jumps to the ad's target. A null list
     * leaves the row empty.
     */
    override fun loadOPAd(resAdvertisementDtoList: ArrayList<AppAd>?) {

        requireView().findViewById<LinearLayout>(R.id.home_ad_container)?.removeAllViews()
        for (ad in resAdvertisementDtoList ?: arrayListOf()) {
            // Building stops as soon as the fragment is no longer added, which leaves the row
            // partly filled.
            if (!isAdded)
                return
            ImageView(context).also { imageView->
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                    it.weight = 1f
                    imageView.resources.getDimensionPixelSize(R.dimen.px_5).let { m->
                        it.setMargins(m, m, m, m)
                    }
                }
                imageView.adjustViewBounds = true
                imageView.layoutParams = params
                Glide.with(imageView.context).load(ad.imgUri)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(imageView.resources.getDimensionPixelSize(R.dimen.px_16)))
                    ).into(imageView)
                imageView.setOnClickListener {
                    JumpRouter.jump(ad.showType ,ad.activeUri,ad.activeName)
                }
                requireView().findViewById<LinearLayout>(R.id.home_ad_container)?.addView(imageView)
            }
        }

    }


    /**
     * Shows the service layout that refreshHome hid. The image loads and the tap jumps only when
     * an ad is given; with null, the layout is shown without a new image and tapping it does
     * nothing.
     */
    override fun loadServiceAd(resAdvertisementDto: AppAd?) {

        requireView().findViewById<RelativeLayout>(R.id.layout_service)?.findViewById<ImageView>(R.id.iv_home_service)?.apply {
            requireView().findViewById<RelativeLayout>(R.id.layout_service)?.visibility = View.VISIBLE
            resAdvertisementDto?.let {
                Glide.with(this@HomeFragment).load(it.imgUri).into(this)
            }
            setOnClickListener {
                resAdvertisementDto?.let {
                    JumpRouter.jump(resAdvertisementDto.showType ,resAdvertisementDto.activeUri,resAdvertisementDto.activeName)
                }
            }

        }
    }

    /**
     * A null list leaves the banner untouched. The images are mapped in list order, so a banner
     * position indexes straight back into resAdvertisementDtoList when tapped.
     */
    override fun loadBanner(resAdvertisementDtoList: ArrayList<AppAd>?) {

        resAdvertisementDtoList?.map {
            it.imgUri
        }?.let { images ->
            requireView().findViewById<Banner>(R.id.home_banner_layout)?.apply {
                setImages(images.toMutableList())
                setImageLoader(BannerGlideImageLoader())
                setBannerStyle(0)
                setOnBannerListener { position ->
                    resAdvertisementDtoList[position].apply {
                        JumpRouter.jump(this.showType , this.activeUri, this.activeName)
                    }
                }
                // The indicator is bound before start() so it follows the banner's pages.
                requireView().findViewById<PointIndicator>(R.id.home_banner_indicator)?.bindBanner(this)
                start()
            }
        }
    }

    /**
     * Fills the five certificate lines, each shown as its type and number, and makes each open its
     * detail screen. A null response changes nothing.
     */
    override fun loadCertificationDataSuccess(data: CertificationDataResponse?) {
        data?.run {

            // The footer margin mirrors the auth bar's visibility at the moment this data arrives.
            if (requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility == View.VISIBLE) {
                bottomMargin?.visibility = View.VISIBLE
            }else{
                bottomMargin?.visibility = View.GONE
            }

            val certData = this.data
            footText1?.text =  "${certData?.serviceCertificate?.docType}："+certData?.serviceCertificate?.docNumber
            footText2?.text =  "${certData?.medicalLicense?.docType}："+certData?.medicalLicense?.docNumber
            footText3?.text =  "${certData?.registerCertificate?.docType}："+certData?.registerCertificate?.docNumber
            footText4?.text =  "${certData?.incrementLicense?.docType}："+certData?.incrementLicense?.docNumber
            footText5?.text =  "${certData?.businessLicense?.docType}："+certData?.businessLicense?.docNumber
            // Each listener reads the response's data when tapped, and a null item still opens the
            // detail screen.
            footText1?.setOnClickListener {
                openCertificationDetail(this.data?.serviceCertificate)
            }
            footText2?.setOnClickListener {
                openCertificationDetail(this.data?.medicalLicense)
            }
            footText3?.setOnClickListener {
                openCertificationDetail(this.data?.registerCertificate)
            }
            footText4?.setOnClickListener {
                openCertificationDetail(this.data?.incrementLicense)
            }
            footText5?.setOnClickListener {
                openCertificationDetail(this.data?.businessLicense)
            }
        }
    }

    /**
     * Opens the certificate detail screen. The image extra falls back to "" when there is no
     * picture; the title is passed as it is, even when null.
     */
    private fun openCertificationDetail(item: CertificationItem?){
        startActivity(Intent(context, CertificationDetailActivity::class.java).also {
            it.putExtra("imgUrl", item?.docPicture ?: "")
            it.putExtra("title", item?.docType)
        })
    }


    /**
     * A failed floor load swaps the list for the error layout, whose refresh button calls
     * refreshHome. The go-top button and auth bar are hidden at once, without their animations.
     */
    override fun loadFailed(errMsg: String?) {
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.refreshComplete(1, 9, true)
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.home_go_top)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.GONE
    }

    /**
     * A server-side failure goes back to the plain load-more prompt without a retry tap. Load-more
     * stays enabled, so the next scroll to the bottom asks again.
     */
    override fun loadHomeListFailed(errMsg: String?) {
        setFooterText(strArr[0],false)// 商品数据拉取接口失败
        requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.setNoMore(false)
    }

    /**
     * A network failure turns the footer into a retry button through isClick true and shows the
     * error message.
     */
    override fun loadHomeListNetError(errMsg: String?) {
        setFooterText(strArr[3],true) //网络超时，请重试
        ToastUtils.showShort(errMsg)
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. It requests the given
     * id without touching nextCategoryId or the footer.
     */
    @Subscribe
    fun homeLoadCategoryEvent(event: LoadCategoryEvent){
        presenter?.loadHomeList(event.nextId)
    }

    /**
     * 首页返回顶部
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeGotoTopEvent(event: HomeGotoTopEvent) {
        // The scroll to the top starts 100 ms later. Events with gotoTop false are ignored.
        if (event.gotoTop){
            Handler().postDelayed({
                requireView().findViewById<LRecyclerView>(R.id.home_rec_view)?.smoothScrollToPosition(0)
            }, 100)
        }
    }

    /**
     * Scales the go-top button over 300 ms: it shows by overshooting to 1.08 before settling at 1,
     * and hides by the reverse down to 0. The end callback sets the final visibility and
     * isShowGoTop, and clears the busy flag so onScrolled can start the next animation.
     */
    private fun startGoTopAnim(isShow: Boolean) {
        isGoTopAnimShowing = true
        val set = AnimatorSet()
        set.duration = 300
        if (isShow) {
            set.playTogether(
                ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.home_go_top), "scaleX", 0f, 0.4f, 0.72f, 0.96f, 1.08f, 1f),
                ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.home_go_top), "scaleY", 0f, 0.4f, 0.72f, 0.96f, 1.08f, 1f)
            )
        } else {
            set.playTogether(
                ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.home_go_top), "scaleX", 1f, 1.08f, 0.96f, 0.72f, 0.4f, 0f),
                ObjectAnimator.ofFloat(requireView().findViewById<TextView>(R.id.home_go_top), "scaleY", 1f, 1.08f, 0.96f, 0.72f, 0.4f, 0f)
            )
        }
        set.start()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                isGoTopAnimShowing = false
                requireView().findViewById<TextView>(R.id.home_go_top)?.visibility = if (isShow) View.VISIBLE else View.GONE
                isShowGoTop = isShow
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Slides the auth bar vertically by d pixels over 300 ms. For example, with d 100 the show
     * animation moves translationY through 100, 80, 50, 20 and 0, and the hide animation goes from
     * 0 to 100. A call made while an animation runs is ignored.
     */
    private fun startFloatAuthAnim(isShow: Boolean, d: Int = 0) {
        if (!isFloatAuthAnimShowing) {
            isFloatAuthAnimShowing = true
            val set = AnimatorSet()
            set.duration = 300
            if (isShow) {
                set.playTogether(
                        ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth), "translationY", d * 1f, d * 0.8f, d * 0.5f, d * 0.2f, 0f)
                )
            } else {
                set.playTogether(
                        ObjectAnimator.ofFloat(requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth), "translationY", 0f, d * 0.2f, d * 0.5f, d * 0.8f, d* 1f)
                )
            }
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    isFloatAuthAnimShowing = false
                    requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = if (isShow) View.VISIBLE else View.GONE
                    if (!isShow) bottomMargin?.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            // On show, the bar is made visible right after the animation starts so the slide-in
            // can be seen. On hide, it becomes gone only when the animation ends.
            if (isShow) requireView().findViewById<LinearLayout>(R.id.layout_home_float_auth)?.visibility = View.VISIBLE
        }
    }

    private fun startGoIconAnim() {
    }

    /**
     * Binds flash-sale goods cards. started decides whether the sold-progress bar and text are
     * shown, and it is read at bind time, so callers set it before replaceData.
     */
    class SecKillGoodsAdapter(var started: Boolean = false) : BaseQuickAdapter<SkuDto, BaseViewHolder>(R.layout.item_home_sec_kill_processing, null) {

        /**
         * Fills one card with its image, both prices, the sold progress and a tap that opens the
         * goods detail.
         */
        override fun convert(holder: BaseViewHolder, item: SkuDto) {
            item?.run {
                holder.itemView.apply {
                    Glide.with(this@SecKillGoodsAdapter.context).load(this@run.skuImage).into(findViewById<ImageView>(R.id.home_sec_kill_processing_img))
                    // The oversold mark appears once progress reaches 100; a null progress counts
                    // as 0.
                    findViewById<ImageView>(R.id.home_sec_kill_processing_oversell)?.apply {
                        visibility = if ((progress ?: 0)>=100) View.VISIBLE else View.GONE
                    }
                    findViewById<TextView>(R.id.home_sec_kill_processing_price_sec_kill)?.apply {
                        text = StringUtil.getFormatPriceWithRMB(this@run.promotePrice)
                    }
                    findViewById<TextView>(R.id.home_sec_kill_processing_price_market)?.apply {
                        // The market price is struck through across its whole length. 0x21 is
                        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                        text = SpannableStringBuilder().append(StringUtil.getFormatPriceWithRMB(this@run.salePrice), StrikethroughSpan(), 0x21)
                    }
                    findViewById<ProgressBar>(R.id.home_sec_kill_processing_progress)?.apply {
                        visibility = if (this@SecKillGoodsAdapter.started) View.VISIBLE else View.GONE
                        progress = this@run.progress ?: 0
                    }
                    // The text reads as a sold percentage, for example 45 gives 45%. At 100 or
                    // more it switches to the sold-out wording.
                    findViewById<TextView>(R.id.home_sec_kill_processing_progress_text)?.apply {
                        visibility = if (this@SecKillGoodsAdapter.started) View.VISIBLE else View.GONE
                        text = "已抢" + if ((this@run.progress ?: 0) >= 100) "光" else "${this@run.progress}%"
                    }

                    // Opens the goods detail with skuId as a string, or "0" when skuId is null.
                    setOnClickListener {
                        ActivityUtils.startActivity(
                            Intent(this@SecKillGoodsAdapter.context,
                                GoodsDetailActivity::class.java)
                        .putExtra("GoodsId", (skuId ?: 0).toString()))
                    }
                }
            }
        }

    }

}
