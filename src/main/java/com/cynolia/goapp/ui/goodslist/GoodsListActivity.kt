/*
 * Shows a paged list of goods fetched by keyword, category or coupon, as chosen by the intent's
 * LogicMode, with a right-hand drawer of Category, Brand and Attribute filters built from
 * FilterItemView rows. Drawer picks go into the pending map filterMap_02; setParam copies them
 * into the applied filterMap, which loadData sends with pageIndex to the presenter. The presenter
 * answers through loadSuccess or loadFailed for the list, getSuccess for filter options,
 * getSearchGoodsNum for counts and getCartCountSuccess for the cart badge. The first unfiltered
 * result is kept in originalGoodsListData and is the baseline that reset and the empty filter fall
 * back to, while cacheGoodsListData and cacheFilterData hold the data for the applied and pending
 * filters. EventBus events for filter searches, counts, login changes and cart numbers also drive
 * reloads between registration in initPage and unregistration in onDestroy.
 */
package com.cynolia.goapp.ui.goodslist

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.FilterSearchEvent
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.constant.RefreshGoodNumEvent
import com.cynolia.goapp.net.response.GoodsFilterData
import com.cynolia.goapp.net.response.GoodsListAttributeValue
import com.cynolia.goapp.net.response.GoodsListData
import com.cynolia.goapp.ui.goodslist.filter.FilterItemView
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.search.SearchActivity
import com.cynolia.goapp.view.BubbleView
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.search.SearchHHeatherView
import com.cynolia.goapp.view.search.SearchHeaderView

import java.util.HashMap
import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view of GoodsListContact, so all network results come back into the override methods
 * below rather than as return values.
 */
class GoodsListActivity : BaseActivity(), GoodsListContact.View {

    /**
     * Created in initPage; every call goes through ?. so nothing is requested before then.
     */
    var presenter: GoodsListContact.Presenter? = null

    /**
     * Base category from the intent, used as the fallback category for counts and filter-option
     * fetches whenever no Category filter is chosen.
     */
    var categoryId: String? = null

    var mSearchHeaderView: SearchHeaderView? = null

    var listAdapter: GoodsListAdapter? = null

    /**
     * Keys "Category", "Brand" and "Attribute" hold comma-joined ids, and an empty string or a
     * missing key means that filter is off; loadData reads only this applied map.
     */
    var keyword : String? = null
    var filterMap: HashMap<String, String>? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Display names of the picked options, keyed by the group title (the category or brand string
     * resource, or the attribute name), handed to both headers by initHeaderData.
     */
    var mHashMap: HashMap<String, HashSet<String>> = HashMap()
    /**
     * One-based page number; loadSuccess assumes 20 goods per page when deciding whether more
     * pages exist.
     */
    var pageIndex = 1
    /**
     * Snapshot of originalGoodsListData taken when the drawer opens; reset rebuilds the drawer
     * rows from it.
     */
    private var originalFilterData: GoodsListData? = null
    var couponId: Int? = null
    /**
     * Set only by the rebuild branch of loadSuccess while it is still null, so it holds the first
     * result after creation or onNewIntent; setParam and search fall back to it when all three
     * filters are empty.
     */
    var originalGoodsListData: GoodsListData? = null
    /**
     * Drawer-side copy of the data; getSuccess replaces its brand and attribute lists with those
     * of the chosen category.
     */
    private var cacheFilterData: GoodsListData? = null
    /**
     * Data matching the applied filter, passed to initHeaderData and copied into cacheFilterData
     * on drawer open.
     */
    var cacheGoodsListData: GoodsListData? = null
    /**
     * When true, the next loadSuccess builds a new adapter instead of appending; loadSuccess and
     * loadFailed both clear it.
     */
    var isFilter = false

    /**
     * Pending selection being edited in the drawer; it stays null until the drawer has opened or
     * initHeaderData has run.
     */
    private var filterMap_02: HashMap<String, String>? = null

    /**
     * Picks the presenter request in loadData; a null value requests no list, only the cart count.
     */
    var logicMode: GoodsListLogicMode? = null

    private var cartCountBubble: BubbleView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_goods_list
    }

    override fun initPage() {
        // Registers the @Subscribe methods below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)

        presenter = GoodsListPresenter(this)

        val intent = intent
        if (intent != null) {
            keyword = intent.getStringExtra("Keyword")
            categoryId = intent.getStringExtra("CategoryId")
            // getIntExtra returns 0 when the extra is missing, so couponId is non-null once an
            // intent has been read.
            couponId = intent.getIntExtra("couponId", 0)
            // The tag maps to a GoodsListLogicMode; a null result takes the else branch in
            // loadData.
            logicMode = GoodsListLogicMode.getValueByTag(intent.getStringExtra("LogicMode"))
        }

        initFilterMap()
        initView()
    }

    override fun doLogic() {
        // Page 1 makes loadSuccess clear or rebuild the list instead of appending to it.
        pageIndex = 1
        if (keyword != null) {
            val title = findViewById<TextView?>(R.id.search_result_keyword)
            if(title != null){
                title.text = keyword
            }
        }
        loadData()
        // The count request is separate from the list request, and loadGoodsNum leaves the applied
        // filter as it found it.
        loadGoodsNum()
    }

    /**
     * Clearing the adapter and every cached result makes the next loadSuccess take its rebuild
     * branch and capture fresh baseline data for the new extras; filterMap_02 and isFilter are
     * left as they were.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            keyword = intent.getStringExtra("Keyword")
            categoryId = intent.getStringExtra("CategoryId")
            couponId = intent.getIntExtra("couponId", 0)
            logicMode = GoodsListLogicMode.getValueByTag(intent.getStringExtra("LogicMode"))
        }
        listAdapter = null
        initFilterMap()
        mHashMap.clear()
        originalGoodsListData = null
        cacheGoodsListData = null
        cacheFilterData = null
        originalFilterData = null
        doLogic()
    }
    /**
     * Replaces the applied map with a new object holding all three keys empty, which also breaks
     * any sharing with filterMap_02 left from an earlier drawer open.
     */
    private fun initFilterMap() {
        filterMap = HashMap<String, String>()
        filterMap!!["Category"] =""
        filterMap!!["Brand"] =""
        filterMap!!["Attribute"] =""
    }

    /**
     * Rebuilds the pending map from the drawer rows and applies it. Category takes the ids of the
     * Category row, with a later row overwriting an earlier one, while Brand and Attribute ids
     * from every matching row are joined with commas: Attribute rows giving "3" and "7,8" yield
     * "3,7,8". The result becomes filterMap, isFilter is set and the cache is picked to match.
     */
    private fun setParam(){
        // These puts do nothing while filterMap_02 is null, so before the drawer has ever opened
        // no selection is gathered.
        filterMap_02?.apply {
            put("Category","")
        }
        filterMap_02?.apply {
            put("Brand","")
        }
        filterMap_02?.apply {
            put("Attribute","")
        }
        // With the drawer closed its rows have been removed, so the count is 0 and the loop is
        // skipped; any row here must be a FilterItemView or the cast throws.
        val count = findViewById<LinearLayout?>(R.id.filter_list_layout)?.childCount ?: 0
        for (i in 0 until count){
            val view = findViewById<LinearLayout?>(R.id.filter_list_layout)?.getChildAt(i) as FilterItemView<*>
            if (view.filterType == "Category"){
                if (!TextUtils.isEmpty(view.getFilterIds())){
                    filterMap_02?.apply {
                        put("Category", view.getFilterIds())
                    }
                }
            } else if (view.filterType == "Brand"){
                if (!TextUtils.isEmpty(view.getFilterIds())){
                    // The first non-empty id string is stored as it is and later ones follow a
                    // comma, so the joined value never starts with a comma.
                    if (TextUtils.isEmpty(filterMap_02?.get("Brand"))){
                        filterMap_02?.apply {
                            put("Brand",view.getFilterIds())
                        }
                    } else {
                        filterMap_02?.apply {
                            put("Brand", "${filterMap_02?.get("Brand")},${view.getFilterIds()}")
                        }
                    }
                }
            } else if (view.filterType == "Attribute"){
                if (!TextUtils.isEmpty(view.getFilterIds())){
                    if (TextUtils.isEmpty(filterMap_02?.get("Attribute"))){
                        filterMap_02?.apply {
                            put("Attribute", view.getFilterIds())
                        }
                    } else {
                        filterMap_02?.apply {
                            put("Attribute", "${filterMap_02?.get("Attribute")},${view.getFilterIds()}")
                        }
                    }
                }
            }
        }

        // A null pending map gives an empty map with no keys, and TextUtils.isEmpty treats the
        // resulting null lookups as an unset filter.
        filterMap = filterMap_02 ?: HashMap()
        isFilter = true
        // Equivalent to picking cacheFilterData when any of the three filters is set, and the
        // baseline originalGoodsListData only when all three are empty.
        cacheGoodsListData = if (TextUtils.isEmpty(filterMap?.get("Category"))){
            if (TextUtils.isEmpty(filterMap?.get("Brand"))){
                if (TextUtils.isEmpty(filterMap?.get("Attribute"))){
                    originalGoodsListData
                } else {
                    cacheFilterData
                }
            } else {
                cacheFilterData
            }
        } else {
            cacheFilterData
        }
    }

    private fun initView() {
        // The header view is created once and handed to each new GoodsListAdapter in loadSuccess.
        if (mSearchHeaderView == null) {
            mSearchHeaderView = SearchHeaderView(this)
        }

        findViewById<View?>(R.id.goods_list_holder)?.layoutParams?.height = BarUtils.getStatusBarHeight()

        findViewById<TextView?>(R.id.title_back_button)?.setOnClickListener {
            finish()
        }

        findViewById<TextView?>(R.id.search_result_btn_filter)?.setOnClickListener {
            findViewById<DrawerLayout?>(R.id.activity_search_result_drawer)?.openDrawer(GravityCompat.END)
        }

        // Confirm applies the drawer selection and reloads page 1. When the screen was opened for
        // a category it also refetches filter options for that base category if no category is
        // picked, or issues a second loadByCategory for the picked category.
        findViewById<LinearLayout?>(R.id.filter_btn_confirmView)?.setOnClickListener {
            setParam()
            findViewById<DrawerLayout?>(R.id.activity_search_result_drawer)?.closeDrawer(GravityCompat.END)
            pageIndex = 1
            loadData()
            if (categoryId != null) {
                if (TextUtils.isEmpty(filterMap?.get("Category"))) {
                    presenter?.getFilter(categoryId, keyword, couponId)
                } else {
                    presenter?.loadByCategory(filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                }
            }
        }

        // Reset clears the pending selection and rebuilds the drawer from the baseline, clears the
        // header names, then applies the now-empty selection through setParam before reloading
        // page 1 and the count.
        findViewById<TextView?>(R.id.filter_btn_reset)?.setOnClickListener {
            reset()
            resetName()
            setParam()
            pageIndex = 1
            loadData()
            loadGoodsNum()
            if (categoryId != null) {
                if (TextUtils.isEmpty(filterMap?.get("Category"))) {
                    presenter?.getFilter(categoryId, keyword, couponId)
                } else {
                    val relatedCategoryList = cacheFilterData?.relatedCategoryList
                    // The extra category load runs only when the drawer's cached data has related
                    // categories.
                    if (!relatedCategoryList.isNullOrEmpty()) {
                        presenter?.loadByCategory(filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                    }
                }
            }
        }

        findViewById<DrawerLayout?>(R.id.activity_search_result_drawer)?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // This assigns the same map object, not a copy. Until loadGoodsNum swaps in a
                // copy, puts through filterMap_02 (setParam, reset) also change filterMap.
                filterMap_02 = filterMap
                originalFilterData = originalGoodsListData
                cacheFilterData = cacheGoodsListData
                // Rows are rebuilt from cacheFilterData on every open, so picks left unconfirmed
                // in a previous open are dropped.
                findViewById<LinearLayout?>(R.id.filter_list_layout)?.removeAllViews()
                initFilterData(cacheFilterData)
            }

            override fun onDrawerClosed(drawerView: View) {
                // After this, setParam, loadGoodsNum and getSuccess find no rows and read the
                // selection as empty.
                findViewById<LinearLayout?>(R.id.filter_list_layout)?.removeAllViews()
            }
        })

        findViewById<TextView?>(R.id.search_result_keyword)?.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            // An empty string stands in for a missing keyword so the extra is always present.
            intent.putExtra("RecentKeyword", keyword ?: "")
            startActivity(intent)
        }

        findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.apply {
            setRefreshFooter(SmartFooter(this@GoodsListActivity))
            // Only loading more is enabled; each load-more asks for the next page, and loadFailed
            // steps pageIndex back if that page fails.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                pageIndex ++
                loadData()
            }
        }

        findViewById<RecyclerView?>(R.id.search_result_list)?.addItemDecoration(getLinearLayoutDivider())

        scroll()

        cartCountBubble = BubbleView(this, findViewById<FrameLayout?>(R.id.layout_float_cart_count), 1, null)
        cartCountBubble?.setSpSize(10f)
        cartCountBubble?.setMargin(10f,0f)

        // isFastDoubleClick ignores rapid repeat taps. Logged out, the runnable that opens the
        // cart is handed to LoginController before the login screen opens; when it runs is decided
        // there.
        findViewById<FrameLayout?>(R.id.layout_float_cart_count)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()){
                if (hasLogin()) {
                    ActivityUtils.startActivity(Intent(this, ShopCartActivity::class.java))
                } else {
                    val runnable: Runnable? = Runnable {
                        ActivityUtils.startActivity(Intent(this, ShopCartActivity::class.java))
                    }
                    LoginController.setRunnable(runnable, null)
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("page_from", "GoodsListActivity")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Shows the sticky header once the first fully visible item is at position 2 or later and
     * hides it at 0 or 1, or at -1 when no item is fully visible. Nothing happens until
     * loadSuccess has set layoutManager.
     */
    private fun scroll(){
        findViewById<RecyclerView?>(R.id.search_result_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition: Int? = layoutManager?.findFirstCompletelyVisibleItemPosition()
                if (firstVisibleItemPosition != null) {
                    if (firstVisibleItemPosition > 1){
                        // This lookup is non-null, so the layout must contain stickyHeaderTop or
                        // the scroll callback throws.
                        if (findViewById<SearchHHeatherView>(R.id.stickyHeaderTop).visibility == View.GONE){
                            findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun getCartCountSuccess(cartCount: Int) {
        // Negative counts show as 0.
        cartCountBubble?.setNum(if (cartCount <= 0) 0 else cartCount)
    }

    /**
     * Used when a category is picked: like setParam it resets the pending map, but it reads only
     * the Category row, so brand and attribute picks are dropped. It applies that map and requests
     * a count with empty attribute and brand, falling back to categoryId when no category is
     * chosen.
     */
    private fun loadGoodsNumInCategory(){
        filterMap_02?.apply {
            put("Category","")
        }
        filterMap_02?.apply {
            put("Brand","")
        }
        filterMap_02?.apply {
            put("Attribute","")
        }
        val count = findViewById<LinearLayout?>(R.id.filter_list_layout)?.childCount ?: 0
        for (i in 0 until count){
            val view = findViewById<LinearLayout?>(R.id.filter_list_layout)?.getChildAt(i) as FilterItemView<*>
            if (view.filterType == "Category"){
                if (!TextUtils.isEmpty(view.getFilterIds())){
                    filterMap_02?.apply {
                        put("Category", view.getFilterIds())
                    }
                }
            }
        }

        filterMap = filterMap_02 ?: HashMap()
        isFilter = true
        cacheGoodsListData = if (TextUtils.isEmpty(filterMap?.get("Category"))){
            if (TextUtils.isEmpty(filterMap?.get("Brand"))){
                if (TextUtils.isEmpty(filterMap?.get("Attribute"))){
                    originalGoodsListData
                } else {
                    cacheFilterData
                }
            } else {
                cacheFilterData
            }
        } else {
            cacheFilterData
        }

        // An empty Category filter means the count covers the screen's base category.
        val category = if (TextUtils.isEmpty(filterMap?.get("Category"))) categoryId else filterMap?.get("Category")
        presenter?.loadGoodsNumByKeywords(couponId, keyword,category,"","",pageIndex)
    }

    /**
     * Counts goods for the pending drawer selection without applying it. The applied map, isFilter
     * and cache are saved, setParam builds and temporarily applies the selection for the count
     * request, and the saved values are then put back, so the list stays on the applied filter
     * while the count shows what confirm would give.
     */
    private fun loadGoodsNum(){
        val appliedFilterMap = filterMap
        val appliedIsFilter = isFilter
        val appliedCacheData = cacheGoodsListData
        // The copy separates the pending map from the applied one that onDrawerOpened made them
        // share, so the puts in setParam do not change the saved applied map.
        filterMap_02 = filterMap_02?.let { HashMap(it) }
        setParam()
        val category = if (TextUtils.isEmpty(filterMap?.get("Category"))) categoryId else filterMap?.get("Category")
        presenter?.loadGoodsNumByKeywords(couponId, keyword,category,filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
        filterMap = appliedFilterMap
        isFilter = appliedIsFilter
        cacheGoodsListData = appliedCacheData
    }

    /**
     * Sends one list request for the current mode, filter and page, then always asks for the cart
     * count, even when the mode or its id is null and no list request goes out.
     */
    private fun loadData() {
        when (logicMode) {
            GoodsListLogicMode.KEYWORD -> {
                // Inside apply, this is the keyword string; a null keyword skips the request.
                keyword?.apply {
                    presenter?.loadByKeywords(this,filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                }
            }
            GoodsListLogicMode.CATEGORY -> {
                categoryId?.apply {
                    // In category mode a picked category replaces the base categoryId instead of
                    // being sent as an extra filter.
                    if (TextUtils.isEmpty(filterMap?.get("Category"))) {
                        presenter?.loadByCategory(this,filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                    } else {
                        presenter?.loadByCategory(filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                    }
                }
            }
            GoodsListLogicMode.COUPON -> {
                // couponId is 0 rather than null when the intent had no coupon extra, so this
                // request is still made.
                couponId?.apply {
                    presenter?.loadByCoupon(this,filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
                }
            }
            else -> {
            }
        }
        presenter?.getCartCount()
    }

    override fun loadFailed(errMsg: String?) {
        findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.GONE
        // A failed later page steps pageIndex back so the next load-more asks for the same page
        // again, and the rows already shown stay.
        if (pageIndex > 1) {
            pageIndex--
            refreshComplete()
            isFilter = false
            return
        }
        // A failed first page replaces the list with the generic empty message.
        findViewById<RecyclerView?>(R.id.search_result_list)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.search_result_empty_layout)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.search_result_empty_tips)?.text = getString(R.string.search_result_empty_tips_normal)
        refreshComplete()
        isFilter = false
    }

    override fun loadSuccess(data: GoodsListData?) {

        // Results that arrive while the activity is finishing are dropped before any view is
        // touched.
        if (isFinishing) return
        findViewById<ProgressBar?>(R.id.progressbar)?.visibility = View.GONE

        refreshComplete()

        // totalCount is a numeric string; a null value counts as 0 and a non-numeric one makes
        // parseInt throw.
        val totalCount:Int = if (data?.totalCount != null) Integer.parseInt(data.totalCount) else 0
        // Page size is 20: totalCount 45 on page 2 gives 45 > 40, so more data is allowed, and on
        // page 3 gives 45 > 60 false, so loading stops.
        if (totalCount > pageIndex*20) {
            findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.setNoMoreData(false)
        } else {
            findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.setNoMoreData(true)
        }

        // The append path runs only when an adapter exists and no filter change is pending; page 1
        // clears the old rows first.
        if (listAdapter != null && !isFilter) {
            findViewById<LinearLayout?>(R.id.search_result_empty_layout)?.visibility = View.GONE
            findViewById<RecyclerView?>(R.id.search_result_list)?.visibility = View.VISIBLE
            data?.goodsList?.apply {
                if(pageIndex == 1){
                    listAdapter?.removeData()
                }
                listAdapter?.addData(this)
            }
        } else {
            // Baselines are kept only when unset, so later filtered results do not overwrite them.
            if (null == originalGoodsListData) {
                originalGoodsListData = data
            }
            if (null == cacheGoodsListData) {
                cacheGoodsListData = data
            }
            if (data?.goodsList.isNullOrEmpty()) {
                findViewById<LinearLayout?>(R.id.search_result_empty_layout)?.visibility = View.VISIBLE
                // Keyword mode puts the keyword into the empty message; the other modes use the
                // generic text.
                if (logicMode == GoodsListLogicMode.KEYWORD) {
                    findViewById<TextView?>(R.id.search_result_empty_tips)?.text = getString(R.string.search_result_empty_tips, keyword)
                } else {
                    findViewById<TextView?>(R.id.search_result_empty_tips)?.text = getString(R.string.search_result_empty_tips_normal)
                }
                findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.setEnableLoadMore(true)
                findViewById<LinearLayout?>(R.id.search_result_empty_layout)?.visibility = View.GONE
            }
            findViewById<RecyclerView?>(R.id.search_result_list)?.visibility = View.VISIBLE

            // A new adapter and layout manager are made only when goodsList is non-null; otherwise
            // the old adapter stays. The new layout manager is the one the scroll listener reads.
            data?.goodsList?.apply {
                // mSearchHeaderView was set in initView, so the !! holds once initPage has run.
                listAdapter = GoodsListAdapter(this, data.loginStatus, mSearchHeaderView!!)
                layoutManager = LinearLayoutManager(this@GoodsListActivity)
                findViewById<RecyclerView>(R.id.search_result_list).layoutManager = layoutManager
                findViewById<RecyclerView?>(R.id.search_result_list)?.adapter = listAdapter
                initHeaderData(cacheGoodsListData)
            }

        }
        // Clearing the flag makes later pages under the same filter append.
        isFilter = false
    }

    private fun getLinearLayoutDivider(): GoodsUIListDivider {
        return GoodsUIListDivider(this, LinearLayoutManager.VERTICAL, GoodsUIListDivider.HideMode.START)
    }

    /**
     * New filter options for a chosen category arrived. The brand and attribute ids now checked in
     * the drawer are gathered so the rebuilt rows keep them checked, the cached lists are
     * replaced, and the drawer rows after the first are rebuilt.
     */
    override fun getSuccess(content: GoodsFilterData?) {
        if(content  != null){
            var brandIds = ""
            var attributeIds = ""
            val count = findViewById<LinearLayout?>(R.id.filter_list_layout)?.childCount ?: 0
            for (i in 0 until count){
                val view = findViewById<LinearLayout?>(R.id.filter_list_layout)?.getChildAt(i) as FilterItemView<*>
                if (view.filterType == "Brand"){
                    if (!TextUtils.isEmpty(view.getFilterIds())){
                        if (TextUtils.isEmpty(brandIds)){
                            brandIds = view.getFilterIds()
                        } else {
                            brandIds = "$brandIds,${view.getFilterIds()}"
                        }
                    }
                } else if (view.filterType == "Attribute"){
                    if (!TextUtils.isEmpty(view.getFilterIds())){
                        if (TextUtils.isEmpty(attributeIds)){
                            attributeIds = view.getFilterIds()
                        } else {
                            attributeIds = "$attributeIds,${view.getFilterIds()}"
                        }
                    }
                }
            }
            // The cached data takes the new brand and attribute lists, so the next drawer open
            // shows them. While it is still the baseline that reset rebuilds from, they go into a
            // copy of it, which also becomes the applied cache.
            if (cacheFilterData != null && cacheFilterData === originalFilterData) cacheFilterData = GoodsListData().apply {
                goodsList = originalFilterData?.goodsList
                relatedCategoryList = originalFilterData?.relatedCategoryList
                totalCount = originalFilterData?.totalCount
                loginStatus = originalFilterData?.loginStatus
            }.also { cacheGoodsListData = it }
            // Clearing empties the previous list objects in place before the fields point at the
            // response's lists, so any other holder of those old list objects also sees them
            // empty.
            cacheFilterData?.apply {
                brandList?.clear()
            }
            cacheFilterData?.apply {
                brandList = content.brandList
            }
            cacheFilterData?.apply {
                attributeList?.clear()
            }
            cacheFilterData?.apply {
                attributeList = content.attributeList
            }

            // initHeaderData takes cacheFilterData as its argument before it points
            // cacheFilterData back at cacheGoodsListData.
            initHeaderData(cacheFilterData)

            findViewById<LinearLayout?>(R.id.filter_list_layout)?.apply {
                // The first row is kept unless the cached related-category list exists and is
                // empty, in which case all rows are removed; a null cache or a null list also
                // keeps the first row.
                if (cacheFilterData == null || cacheFilterData?.relatedCategoryList == null || !cacheFilterData?.relatedCategoryList.isNullOrEmpty()) {
                    if(childCount > 1){
                        removeViewsInLayout(1,childCount-1)
                    }
                } else {
                    removeAllViews()
                }

                content.brandList?.apply {
                    if (this.isNotEmpty())
                        // Each toggle recounts for the pending selection and adds or removes the
                        // brand name under the brand title in mHashMap.
                        addView(FilterItemView(this@GoodsListActivity, "Brand", getString(R.string.filter_brand), this, brandIds) {
                            loadGoodsNum()
                            var oldList: HashSet<String> = mHashMap[getString(R.string.filter_brand)] ?: HashSet()
                            if (oldList == null) {
                                oldList = HashSet()
                            }
                            it.brandName?.apply {
                                if (it.isChecked) {
                                    oldList.add(this)
                                } else {
                                    oldList.remove(this)
                                }
                            }
                            mHashMap[getString(R.string.filter_brand)] = oldList
                        })
                }
                // One Attribute row is added per attribute that has a value list, even an empty
                // one; the row's callback keys mHashMap by that attribute's name, which must be
                // non-null for the !! to hold.
                content.attributeList?.forEachIndexed { index, goodsListAttribute ->
                    goodsListAttribute.attributeValueList?.apply {
                        addView(FilterItemView(this@GoodsListActivity, "Attribute", goodsListAttribute.attributeName ?: "", this, attributeIds) {
                            loadGoodsNum()
                            var oldList: HashSet<String> = mHashMap[content.attributeList?.get(index)?.attributeName] ?: HashSet()
                            if (oldList == null) {
                                oldList = HashSet()
                            }
                            it.attributeValue?.apply {
                                if (it.isChecked) {
                                    oldList.add(this)
                                } else {
                                    oldList.remove(this)
                                }
                            }

                            mHashMap[content.attributeList?.get(index)?.attributeName!!] = oldList
                        })
                    }
                }
            }
        }
    }

    /**
     * A failed filter-option fetch leaves the drawer rows as they are.
     */
    override fun getFailed(errMsg: String?) {
    }

    override fun getSearchGoodsNum(goodsNum: String?) {
        // A null count leaves all three displays unchanged.
        if(goodsNum != null){
            mSearchHeaderView?.updateGoodsNum(goodsNum)
            findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.updateGoodsNum(goodsNum)
            findViewById<TextView?>(R.id.goodsNumTv)?.text = "($goodsNum"+"件商品)"
        }
    }

    private fun refreshComplete() {
        // Ends the load-more animation; both the success and failure paths call it.
        findViewById<SmartRefreshLayout?>(R.id.smart_search_result_list)?.finishLoadMore()
    }

    private fun resetName(){
        mSearchHeaderView?.resetName()
        findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.resetName()
    }

    /**
     * Pushes the picked names to both headers, points the pending map and drawer cache back at the
     * applied ones, builds the category row of each header from content and passes content to the
     * adapter's header. After this, filterMap_02 is the same object as filterMap.
     */
    private fun initHeaderData(content: GoodsListData?) {
        mSearchHeaderView?.apply {
            updateHashMap(mHashMap)
        }
        findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.apply {
            updateHashMap(mHashMap)
        }
        filterMap_02 = filterMap
        cacheFilterData = cacheGoodsListData
        mSearchHeaderView?.buildCategory(content, filterMap)
        findViewById<SearchHHeatherView?>(R.id.stickyHeaderTop)?.buildCategory(content, filterMap_02)
        listAdapter?.notifyHeaderData(content)
    }

    /**
     * Fills the empty drawer with a Category row when related categories exist, a Brand row when
     * brands exist, and one Attribute row per attribute with at least one value, each preset from
     * the pending map.
     */
    private fun initFilterData(content: GoodsListData?) {
        content?.apply {
            if ((relatedCategoryList?.size ?: 0) > 0) {
                findViewById<LinearLayout?>(R.id.filter_list_layout)?.apply {
                    addView(FilterItemView(this@GoodsListActivity, "Category", getString(R.string.filter_category), relatedCategoryList!!, filterMap_02?.get("Category")) {
                        // Picking a category fetches that category's filter options, applies a
                        // category-only filter with a fresh count, and reloads page 1. mHashMap is
                        // then cleared, so only the picked category name stays for the headers
                        // while getSuccess rebuilds the brand and attribute rows.
                        presenter?.getFilter(it.categoryId ?: "", keyword, couponId)
                        loadGoodsNumInCategory()
                        pageIndex = 1
                        loadData()
                        var oldList: HashSet<String> = mHashMap[getString(R.string.filter_category)] ?: HashSet()
                        if (oldList == null) {
                            oldList = HashSet()
                        }
                        oldList.clear()
                        it.categoryName?.apply {
                            oldList.add(this)
                        }
                        mHashMap.clear()
                        mHashMap[getString(R.string.filter_category)] = oldList
                    })
                }
            }
        }
        content?.apply {
            if ((brandList?.size ?: 0) > 0) {
                findViewById<LinearLayout?>(R.id.filter_list_layout)?.apply {
                    addView(FilterItemView(this@GoodsListActivity, "Brand", getString(R.string.filter_brand), brandList!!, filterMap_02?.get("Brand")) {
                        loadGoodsNum()
                        var oldList: HashSet<String> = mHashMap[getString(R.string.filter_brand)] ?: HashSet()
                        if (oldList == null) {
                            oldList = HashSet()
                        }
                        it.brandName?.apply {
                            if (it.isChecked) {
                                oldList.add(this)
                            } else {
                                oldList.remove(this)
                            }
                        }
                        mHashMap[getString(R.string.filter_brand)] = oldList
                    })
                }
            }
        }
        content?.apply {
            if (attributeList != null) {
                for (i in 0 until attributeList!!.size) {
                    this.attributeList?.get(i)?.attributeValueList?.apply {
                        if (this.size > 0) {
                            val error: GoodsListAttributeValue? = this.firstOrNull { it.attributeValue == filterMap_02?.get("Attribute") }
                            val errIndex:Int = this.indexOf(error)
                            val valueList = this
                            findViewById<LinearLayout?>(R.id.filter_list_layout)?.apply {
                                addView(FilterItemView(this@GoodsListActivity, "Attribute", attributeList?.get(i)?.attributeName ?: "", valueList, filterMap_02?.get("Attribute")) {
                                    loadGoodsNum()
                                    var oldList: HashSet<String> = mHashMap[attributeList?.get(i)?.attributeName] ?: HashSet()
                                    if (oldList == null) {
                                        oldList = HashSet()
                                    }
                                    it.attributeValue?.apply {
                                        if (it.isChecked) {
                                            oldList.add(this)
                                        } else {
                                            oldList.remove(this)
                                        }
                                    }

                                    mHashMap[attributeList?.get(i)?.attributeName!!] = oldList
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes an open filter drawer instead of leaving the screen; the drawer must exist
        // in the layout, as the lookup is non-null.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<DrawerLayout>(R.id.activity_search_result_drawer).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.activity_search_result_drawer).closeDrawers()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun clickEvent(view: View?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cartNumRefresh(event: HomeCartNumEvent) {
        // A null cart number shows as 0.
        getCartCountSuccess(event.cartNum ?: 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(event: LoginSuccessEvent) {
        // A login or logout reloads the list for the current page and filter, and refreshes the
        // cart count.
        loadData()
        presenter?.getCartCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutChange(event: LogoutSuccessEvent) {
        loadData()
        presenter?.getCartCount()
    }

    /**
     * Empties the pending selection and rebuilds the drawer from the baseline snapshot, so brand
     * and attribute rows loaded for a chosen category are replaced by the original ones.
     */
    fun reset(){
        filterMap_02?.apply {
            put("Category","")
        }
        filterMap_02?.apply {
            put("Brand","")
        }
        filterMap_02?.apply {
            put("Attribute","")
        }
        findViewById<LinearLayout?>(R.id.filter_list_layout)?.removeAllViews()
        initFilterData(originalFilterData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshGoodNum(event: RefreshGoodNumEvent) {
        // A local map shadows the field, so this event asks only for a count and leaves the
        // applied filter and the list as they are.
        val filterMap: HashMap<String, String>? = HashMap()
        filterMap?.apply {
            put("Category","")
        }
        filterMap?.apply {
            put("Brand","")
        }
        filterMap?.apply {
            put("Attribute","")
        }

        if (!TextUtils.isEmpty(event.categoryId)){
            filterMap?.apply {
                put("Category", event.categoryId)
            }
        } else {
            // Without a category in the event, the base category is sent.
            categoryId?.let { id ->
                filterMap?.apply {
                    put("Category", id)
                }
            }
        }

        if (!TextUtils.isEmpty(event.getFilterBrandIds())){
            filterMap?.apply {
                put("Brand", event.getFilterBrandIds())
            }
        }
        if (!TextUtils.isEmpty(event.getFilterAttributeIds())){
            filterMap?.apply {
                put("Attribute", event.getFilterAttributeIds())
            }
        }

        presenter?.loadGoodsNumByKeywords(couponId, keyword,filterMap?.get("Category"),filterMap?.get("Attribute"),filterMap?.get("Brand"),pageIndex)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun search(event: FilterSearchEvent) {
        // With the reset flag the drawer is first rebuilt from the baseline; the applied map is
        // then rewritten in place from the event.
        if (event.isReset){
            reset()
        }
        filterMap?.apply {
            put("Category","")
        }
        filterMap?.apply {
            put("Brand","")
        }
        filterMap?.apply {
            put("Attribute","")
        }

        if (!TextUtils.isEmpty(event.categoryId)){
            filterMap?.apply {
                put("Category", event.categoryId)
            }
            // Filter options are fetched for the event's category, or for the base category when
            // the event has none and the screen was opened for one.
            presenter?.getFilter(event.categoryId,keyword, couponId)
        } else {
            if (categoryId != null) {
                presenter?.getFilter(categoryId,keyword, couponId)
            }
        }

        if (!TextUtils.isEmpty(event.getFilterBrandIds())){
            filterMap?.apply {
                put("Brand", event.getFilterBrandIds())
            }
        }
        if (!TextUtils.isEmpty(event.getFilterAttributeIds())){
            filterMap?.apply {
                put("Attribute", event.getFilterAttributeIds())
            }
        }
        // The flag makes the next loadSuccess build a fresh adapter for the new filter, and the
        // cache is picked by the same rule as in setParam.
        isFilter = true
        cacheGoodsListData = if (TextUtils.isEmpty(filterMap?.get("Category"))){
            if (TextUtils.isEmpty(filterMap?.get("Brand"))){
                if (TextUtils.isEmpty(filterMap?.get("Attribute"))){
                    originalGoodsListData
                } else {
                    cacheFilterData
                }
            } else {
                cacheFilterData
            }
        } else {
            cacheFilterData
        }
        pageIndex = 1
        loadData()
        presenter?.getCartCount()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops event callbacks from reaching the destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
