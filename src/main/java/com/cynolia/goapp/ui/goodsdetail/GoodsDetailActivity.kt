/*
 * Shows one goods item. It reads a goods id from the launching intent, asks the presenter to load
 * the detail, and fills the page from the returned GoodsDetailData through initViewData,
 * setGoodsPhoto and updateFlashSale. dataContent is the shared state: the click handlers read it
 * to open the spec-selection fragment, the coupon dialog or the login check, and the EventBus
 * handler onSelectedGoods replaces it before turning the chosen action into a cart request, an
 * order-confirm screen, a usual-list toggle or a reload. A scroll listener and the two title tabs
 * keep currentAnchorTab and the "parameters"/"details" title colours in step. Scroll offsets are
 * saved in onPause and restored in onResume, and the presenter callbacks refresh the cart badge
 * and the usual-list button after each request.
 */
package com.cynolia.goapp.ui.goodsdetail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bese.util.StringUtil
import com.bese.widget.badge.BadgeView
import com.bese.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.rallanor.BaseCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoodsSelectedEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.ConfirmOrderRequest
import com.cynolia.goapp.net.request.ShareInfoRequest
import com.cynolia.goapp.net.response.AccountInfoData
import com.cynolia.goapp.net.response.GoodsDetailCertificate
import com.cynolia.goapp.net.response.GoodsDetailData
import com.cynolia.goapp.net.response.GoodsPic
import com.cynolia.goapp.net.response.ShareInfoData
import com.cynolia.goapp.net.response.ShareInfoResponse
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.inquiry.InquiryActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.order.confirm.OrderConfirmActivity
import com.cynolia.goapp.ui.webview.X5WebView
import com.cynolia.goapp.util.BannerIjkVideoLoader
import com.cynolia.goapp.util.BannerZkGlideImageLoader
import com.cynolia.goapp.view.AirlineDialog
import com.cynolia.goapp.view.CountDownTimerView
import com.cynolia.goapp.view.CouponGoodsDialog
import com.cynolia.goapp.view.DirectGoDialog
import com.cynolia.goapp.view.GoodsScrollView
import com.cynolia.goapp.view.PreviewDialog
import com.cynolia.goapp.view.ShareDialog
import com.zk.banner.Banner
import com.zk.banner.loader.ViewLoaderInterface
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundDrawable
import kotlin.math.abs

/**
 * Implements the presenter's View contract, so request results come back through loadSuccess,
 * loadFailed, getCartNumSuccess and the cart and usual-list callbacks. The BaseActivity overrides
 * split setup into initPage, which wires listeners once, and doLogic, which starts loading and
 * also runs again from onNewIntent.
 */
class GoodsDetailActivity : BaseActivity(), GoodsDetailContact.View {

    /**
     * Starts as the "GoodsId" intent extra. doLogic, loginRefresh and the flash-sale timer's
     * finish listener all reload with this value, so when it is null none of them issues a
     * request.
     */
    var goodsId: String? = null
    var presenter: GoodsDetailContact.Presenter? = null
    private var cartNumBadge: BadgeView? = null
    var goodsNameIntent: String? = null
    var dataContent: GoodsDetailData? = null
    /**
     * Id sent with share requests and with usual-list add/remove. doLogic seeds it from goodsId,
     * and onSelectedGoods replaces it with the chosen goods for every action except REFRESH.
     */
    var selectGoodId: String = ""

    // 锚点导航相关变量
    private var anchor1Height: Int = 0 // 参数锚点位置
    /**
     * The anchor fields hold the y offsets of the anchor_one and anchor_two Space views inside the
     * scroll content. They stay 0 until the first scroll event or a tap on the details tab reads
     * them, because the views have no position before layout.
     */
    private var anchor2Height: Int = 0// 详情锚点位置
    /**
     * 1 means the parameters tab is highlighted and 2 the details tab. Only setTitleColor writes
     * it, and onOverScrolled compares against it so the colours are changed only when the tab
     * really switches.
     */
    private var currentAnchorTab: Int = 1 // 当前选中的锚点

    // 保存滚动状态
    private var savedScrollPosition: Int = 0
    /**
     * Written in onPause and applied in onResume, so returning from another screen puts the page
     * back where it was. Both start at 0, which leaves the first resume at the top.
     */
    private var savedBarPosition: Int = 0

    override fun getLayoutRes(): Int = R.layout.activity_goods_detail

    /**
     * A running instance that receives a new intent does not run initPage again, so the listeners
     * and badge set up there are kept. Only the intent, presenter and ids are replaced here before
     * doLogic reloads the page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stores the new intent so that later getIntent calls read its extras and not the ones
        // from the first launch.
        setIntent(intent)
        presenter = GoodsDetailPresenter(this)
        goodsId = intent?.getStringExtra("GoodsId")
        goodsNameIntent = intent?.getStringExtra("goodsNameIntent")

        doLogic()
    }

    override fun onResume() {
        super.onResume()
        // Asks for the cart count on every resume, so the badge reflects changes made on other
        // screens, such as the shopping cart.
        presenter?.getCartNum()
        // 恢复滚动位置
        findViewById<AppBarLayout>(R.id.goods_detail_params_bar)?.scrollTo(0, savedBarPosition)
        // The app bar is restored before the scroll view, using the offsets stored in onPause;
        // both calls do nothing if the view is missing.
        findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollTo(0, savedScrollPosition)
    }

    override fun onPause() {
        super.onPause()
        // Pauses video playback when the page leaves the foreground, so the detail video does not
        // keep playing in the background.
        Jzvd.goOnPlayOnPause()
        // 暂存滚动位置
        savedScrollPosition = findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollY ?: 0
        savedBarPosition = findViewById<AppBarLayout>(R.id.goods_detail_params_bar)?.scrollY ?: 0
    }

    override fun onBackPressed() {
        // The player returns true when it handled the back press itself, for example by leaving
        // full-screen playback; the activity then stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun initPage() {
        // Registers for events; loginRefresh and onSelectedGoods only receive LoginSuccessEvent
        // and GoodsSelectedEvent after this call.
        setEventBus(true)
        presenter = GoodsDetailPresenter(this)

        goodsId = intent.getStringExtra("GoodsId")
        goodsNameIntent = intent.getStringExtra("goodsNameIntent")

        // Sizes the placeholder view to the status-bar height, so content under a translucent
        // status bar starts below it.
        findViewById<View>(R.id.detail_holder)?.layoutParams?.height = BarUtils.getStatusBarHeight()

        // Every click registered with this activity is dispatched by view id in clickEvent, so
        // each id listed here needs a matching branch there.
        findViewById<View>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<View>(R.id.goods_detail_menu)?.setOnClickListener(this)

        // 锚点导航点击事件
        findViewById<RelativeLayout>(R.id.goods_title_left_layout)?.setOnClickListener(this) // 参数
        findViewById<RelativeLayout>(R.id.goods_title_right_layout)?.setOnClickListener(this)  // 详情

        // 底部操作栏点击事件
        findViewById<TextView>(R.id.goods_detail_share)?.setOnClickListener(this) // 分享
        findViewById<ConstraintLayout>(R.id.goods_detail_models_layout)?.setOnClickListener(this) // 商品型号
        findViewById<ConstraintLayout>(R.id.layout_goods_detail_coupon)?.setOnClickListener(this) // 优惠券
        findViewById<LinearLayout>(R.id.goods_detail_shopcart_layout)?.setOnClickListener(this) // 购物车
        findViewById<TextView>(R.id.goods_detail_add_shopcart)?.setOnClickListener(this) // 加入购物车
        findViewById<TextView>(R.id.goods_detail_buy)?.setOnClickListener(this) // 立即购买
        findViewById<LinearLayout>(R.id.goods_detail_airline_layout)?.setOnClickListener(this) // 客服
        findViewById<TextView>(R.id.goods_detail_inquiry)?.setOnClickListener(this) // 询价
        findViewById<TextView>(R.id.txt_manifest)?.setOnClickListener(this) // 常用清单

        // 获取参数和详情锚点位置（需要在布局渲染后获取）
        findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.setOnScrollListener(object :
            GoodsScrollView.OnScrollListener {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                // Anchors are measured on scroll events only while anchor2Height is still 0; once
                // it holds a nonzero value the positions are frozen, and only a tap on the details
                // tab reads anchor_two again.
                if(anchor2Height == 0){
                    this@GoodsDetailActivity.findViewById<Space>(R.id.anchor_one)?.let {
                        anchor1Height = it.y.toInt()
                    }
                    this@GoodsDetailActivity.findViewById<Space>(R.id.anchor_two)?.let {
                        anchor2Height = it.y.toInt()
                    }
                }
            }

            override fun onOverScrolled(
                scrollX: Int,
                scrollY: Int,
                clampedX: Boolean,
                clampedY: Boolean
            ) {
                // Picks the tab from the scroll offset. For example, with anchor1Height 800 and
                // anchor2Height 2400, scrollY 1000 highlights parameters, scrollY 2500 highlights
                // details, and scrollY 500 leaves the current tab unchanged.
                if (scrollY > anchor1Height && scrollY <= anchor2Height) {
                    // 只有变化时才更新颜色，避免频繁调用
                    if (currentAnchorTab != 1) {
                        setTitleColor(true)
                    }
                } else if (scrollY > anchor2Height) {
                    // 只有变化时才更新颜色，避免频繁调用
                    if (currentAnchorTab != 2) {
                        setTitleColor(false)
                    }
                }
            }
        })

        // AppBarLayout偏移监听
        findViewById<AppBarLayout>(R.id.goods_detail_params_bar)?.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val absoluteOffset = abs(verticalOffset)
                val totalScrollRange = appBarLayout.totalScrollRange

                // 吸顶状态，且在参数区域
                if (absoluteOffset >= totalScrollRange && absoluteOffset < anchor1Height) {
                    // 已在参数区域，无需重复设置
                } else if (absoluteOffset < anchor1Height) {
                    // 在头部区域，默认选中参数
                } else {
                    // 在详情区域，保持当前状态
                }
            }
        )

        // 初始化购物车角标
        val viewShopCart = findViewById<LinearLayout>(R.id.goods_detail_shopcart_layout)
        if (viewShopCart != null) {
            // The badge is created only when the cart layout exists; otherwise cartNumBadge stays
            // null and getCartNumSuccess has nothing to update.
            cartNumBadge = BadgeView(this)
            cartNumBadge?.bind(findViewById(R.id.goods_detail_shopcart_layout))
            cartNumBadge?.setBadgeTextSize(viewShopCart.resources.getDimensionPixelSize(R.dimen.pxt_22))
            cartNumBadge?.setGravityOffset(viewShopCart.resources.getDimensionPixelSize(R.dimen.px_12), 0)
        }
    }

    override fun doLogic() {
        // Nothing is loaded or recorded when no goods id was passed in. Otherwise the id becomes
        // the current selection, the detail is requested, and the view is added to history.
        this@GoodsDetailActivity.goodsId?.let {
            this@GoodsDetailActivity.selectGoodId = it
            presenter?.loadGoodsDetail(it)
            presenter?.addToHistory(it)
        }
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            // All branches key on view ids wired in initPage. Most dialog branches need
            // dataContent, so they do nothing until the first load has succeeded.
            R.id.common_back_button -> finish() // 返回
            R.id.goods_detail_menu -> { // 菜单
                val popMenuWindow: DirectGoDialog = DirectGoDialog(this,"GoodsDetailActivity")
                popMenuWindow.show(supportFragmentManager, "GoodsDetail")
            }
            R.id.goods_title_left_layout -> { // 参数锚点
                // Returns to the top of both the scroll view and the collapsing app bar, then
                // highlights the parameters tab directly instead of waiting for a scroll event.
                findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollTo(0, 0)
                val appBarLayout = findViewById<AppBarLayout>(R.id.goods_detail_params_bar)
                appBarLayout?.setExpanded(true, true)
                setTitleColor(true)
            }
            R.id.goods_title_right_layout -> { // 详情锚点
                val appBarLayout = findViewById<AppBarLayout>(R.id.goods_detail_params_bar)
                appBarLayout?.setExpanded(false, true)
                setTitleColor(false)
                // anchor_two is read again here, so the jump uses its current position even when
                // no scroll has happened yet and anchor2Height would still be 0.
                this@GoodsDetailActivity.findViewById<Space>(R.id.anchor_two)?.let {
                    anchor2Height = it.y.toInt()
                }
                findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollTo(0, anchor2Height)
            }
            R.id.goods_detail_share -> { // 分享
                // The share request carries selectGoodId, so after a spec change it shares the
                // selected goods. The dialog opens only when the response holds data.
                ShareInfoRequest(selectGoodId).request(null, object :
                    BaseCallback<ShareInfoResponse>(false) {
                    override fun onSuccess(response: ShareInfoResponse?) {
                        response?.data?.let {
                            showShareDialog(it)
                        }
                    }
                })
            }
            R.id.goods_detail_models_layout -> { // 商品型号/数量选择
                // Opens the spec and quantity fragment without a GoodsTarget argument. The
                // add-to-cart, usual-list and buy branches open the same fragment under the same
                // tag and differ only in the GoodsTarget value ("AddShopCart", "AddManifest" or
                // "GoBuy").
                dataContent?.apply {
                    val dialog = GoodsClusterFragment()
                    val bundle = Bundle().apply {
                        putString("GoodId",goodsId)
                        putParcelable("GoodsParamsData", this@GoodsDetailActivity.dataContent)
                    }
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "GoodsDetailDialogFragment")
                }
            }
            R.id.layout_goods_detail_coupon -> { // 领优惠券
                // Skips the dialog when the activity state check fails. Both coupon lists may be
                // null here, for example before any data has loaded.
                if(!activityStateOk)return
                val canReceiveCouponList = dataContent?.couponInfo?.canReceiveCouponList
                val receivedCouponList = dataContent?.couponInfo?.receivedCouponList
                val couponDialog = CouponGoodsDialog(canReceiveCouponList,receivedCouponList)
                couponDialog.show(supportFragmentManager, "GoodsCouponGet")
            }
            R.id.goods_detail_shopcart_layout -> { // 购物车
                // Before a load, loginStatus is null, so checkLoginStatus lets the cart open. Only
                // the loaded value "0" redirects to login.
                if (checkLoginStatus(dataContent?.loginStatus)) {
                    startActivity(Intent(this, ShopCartActivity::class.java))
                }
            }
            R.id.goods_detail_add_shopcart -> { // 加入购物车
                dataContent?.apply {
                    val dialog = GoodsClusterFragment()
                    val bundle = Bundle().apply {
                        putString("GoodsTarget","AddShopCart")
                        putString("GoodId",goodsId)
                        putParcelable("GoodsParamsData", this@GoodsDetailActivity.dataContent)
                    }
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "GoodsDetailDialogFragment")
                }
            }
            R.id.txt_manifest -> { // 加入常用清单
                dataContent?.apply {
                    GoodsClusterFragment().apply {
                        arguments = Bundle().apply {
                            putString("GoodsTarget", "AddManifest")
                            putString("GoodId", goodsId)
                            putParcelable("GoodsParamsData", this@GoodsDetailActivity.dataContent)
                        }
                    }.show(supportFragmentManager, "GoodsDetailDialogFragment")
                }
            }
            R.id.goods_detail_airline_layout -> { // 客服
                AirlineDialog().show(supportFragmentManager, "Airline")
            }
            R.id.goods_detail_buy -> { // 立即购买
                dataContent?.apply {
                    val dialog = GoodsClusterFragment()
                    val bundle = Bundle().apply {
                        putString("GoodsTarget","GoBuy")
                        putString("GoodId",goodsId)
                        putParcelable("GoodsParamsData", this@GoodsDetailActivity.dataContent)
                    }
                    dialog.arguments = bundle
                    dialog.show(supportFragmentManager, "GoodsDetailDialogFragment")
                }
            }
            R.id.goods_detail_inquiry -> { // 立即询价
                // Opens the inquiry screen for this goods id with queryPlace "2". No login or data
                // check is made first.
                val intent = Intent(this, InquiryActivity::class.java)
                intent.putExtra("goodsId", goodsId)
                intent.putExtra("queryPlace","2")
                startActivity(intent)
            }
        }
    }

    private fun showShareDialog(shareInfoData: ShareInfoData?) {
        // Needs a usable activity state and non-null share data. The Bundle carries share type 1,
        // the share fields from the response, and the currently selected goods id.
        if (!activityStateOk) return
        shareInfoData?.let {
            val params = Bundle().apply {
                putInt("shareType", 1)
                putString("shareTitle", shareInfoData.name)
                putString("shareDesc", shareInfoData.title)
                putString("shareLink", shareInfoData.shareUrl)
                putString("shareImgUrl", shareInfoData.picUrl)

                putString("goodsId", selectGoodId)
                putString("skuName", shareInfoData.name)
            }
            val dialog = ShareDialog(this,params)
            dialog.show(supportFragmentManager, "GoodsDetail")
        }
    }

    private fun setManifestLayout(hasAdd:Boolean){
        // Chooses the button look from the usual-list flag. When already added, the text and icon
        // are orange. Otherwise the colours depend on isOnSale: "1" gives black text with a grey
        // icon, and any other value gives light grey for both.
        val isOffShelf = dataContent?.isOnSale == "1"
        if(hasAdd){
            this@GoodsDetailActivity.findViewById<TextView>(R.id.txt_manifest)?.text =
                getString(R.string.manifest_added)
            this@GoodsDetailActivity.findViewById<TextView>(R.id.txt_manifest)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_ff6600))
            this@GoodsDetailActivity.findViewById<TextView>(R.id.icon_manifest)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_ff6600))
        }else{
            this@GoodsDetailActivity.findViewById<TextView>(R.id.txt_manifest)?.text =
                getString(R.string.add_manifest)
            if(isOffShelf){
                this@GoodsDetailActivity.findViewById<TextView>(R.id.txt_manifest)?.setTextColor(
                    ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_000))
                this@GoodsDetailActivity.findViewById<TextView>(R.id.icon_manifest)?.setTextColor(
                    ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_666))
            } else {
                this@GoodsDetailActivity.findViewById<TextView>(R.id.txt_manifest)?.setTextColor(
                    ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_c2c6cc))
                this@GoodsDetailActivity.findViewById<TextView>(R.id.icon_manifest)?.setTextColor(
                    ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_c2c6cc))
            }
        }
    }

    /**
     * 登录回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginRefresh(loginRefresh: LoginSuccessEvent) {
        // After a login the detail is fetched again, so fields that depend on the session, such as
        // loginStatus and authCompanyStatus, are refreshed.
        this@GoodsDetailActivity.goodsId?.let {
            presenter?.loadGoodsDetail(it)
        }
    }

    /**
     * 检查登录状态
     * 如果未登录则跳转登录
     */
    private fun checkLoginStatus(loginStatus: String?): Boolean {
        // Only the exact string "0" counts as logged out. Null or any other value returns true and
        // lets the caller continue.
        if ("0" == loginStatus) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("page_from", "GoodsDetailActivity")
            startActivity(intent)
            return false
        }
        return true
    }

    /**
     * 设置锚点标题颜色
     */
    private fun setTitleColor(isParamSelected: Boolean) {
        if (isParamSelected) {
            // Keeps currentAnchorTab in step with the highlighted tab; the underline and text
            // colour of the two tabs always switch together.
            currentAnchorTab = 1
            this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_title_left)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity, R.color.blue_light))
            this@GoodsDetailActivity.findViewById<View>(R.id.goods_title_left_under_line)
                ?.setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity, R.color.blue_light))

            this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_title_right)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_000))
            this@GoodsDetailActivity.findViewById<View>(R.id.goods_title_right_under_line)?.setBackgroundColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.transparent))
        } else {
            currentAnchorTab = 2
            this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_title_left)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_000))
            this@GoodsDetailActivity.findViewById<View>(R.id.goods_title_left_under_line)?.setBackgroundColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.transparent))

            this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_title_right)?.setTextColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.blue_light))
            this@GoodsDetailActivity.findViewById<View>(R.id.goods_title_right_under_line)?.setBackgroundColor(
                ContextCompat.getColor(this@GoodsDetailActivity,R.color.blue_light))
        }
    }

    override fun loadFailed(errMsg: String?) {
        // Shows the failure message as an error toast; the page keeps whatever it showed before.
        XToast(this)
            .setView(R.layout.toast_hint)
            .setImageDrawable(R.drawable.ic_dialog_tip_error)
            .setText(errMsg)
            .show()
    }

    @SuppressLint("SetTextI18n")
    override fun loadSuccess(content: GoodsDetailData?) {
        // Returns before any change when the activity state check fails, so a late response does
        // not touch the views.
        if(!activityStateOk)return

        // 强制展开AppBarLayout
        findViewById<AppBarLayout>(R.id.goods_detail_params_bar)?.setExpanded(true)
        // The page is reset to the top with the parameters tab selected before new data is drawn,
        // so a reload does not leave the view in the details section.
        findViewById<GoodsScrollView>(R.id.scroll_goods_detail)?.scrollTo(0, 0)
        setTitleColor(true)

        // dataContent must be set before initViewData and updateFlashSale, because both read it
        // rather than taking the content as an argument.
        dataContent = content
        initViewData()
        updateFlashSale()
        // Sharing becomes visible only after a successful load, since the share request needs a
        // loaded goods id.
        findViewById<TextView>(R.id.goods_detail_share)?.visibility = View.VISIBLE
    }

    private fun initViewData(){
        // 初始化：隐藏优惠券区和询价按钮，显示加入购物车和立即购买按钮
        findViewById<ConstraintLayout>(R.id.layout_goods_detail_coupon)?.visibility = View.GONE
        // initViewData also runs from onSelectedGoods with new content, so these defaults undo any
        // hiding left over from the previous data before the rules below hide things again.
        findViewById<TextView>(R.id.goods_detail_add_shopcart)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.goods_detail_buy)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.goods_detail_inquiry)?.visibility = View.GONE

        // Everything inside reads GoodsDetailData through apply. With null content only the
        // default button states above remain.
        dataContent?.apply {
            var vipPriceTitle: String? = null
            // Only the first entry of goodsList drives the price, buttons, pictures and title; any
            // further entries are ignored here.
            if (!goodsList.isNullOrEmpty() && goodsList!!.size > 0) {
                goodsList?.get(0)?.let {
                    val priceStatus: Int? = it.priceStatus
                    goodsId = it.goodsId
                    findViewById<TextView>(R.id.goods_detail_models_value1)?.visibility = View.GONE
                    findViewById<TextView>(R.id.goods_detail_models_value2)?.visibility = View.GONE
                    findViewById<TextView>(R.id.goods_detail_models_value3)?.visibility = View.GONE
                    // When showAttrCombine is 1, up to three spec lines come from attrCombine,
                    // each shown only when its value text is non-empty. Otherwise model and
                    // attrStr fill at most the first two lines.
                    if(showAttrCombine==1){
                        if(!TextUtils.isEmpty(attrCombine.currentSkuPrimaryAttr?.baseAttributeValues)){
                            findViewById<TextView>(R.id.goods_detail_models_value1)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.goods_detail_models_value1).text = "${attrCombine.primaryShowName}：${attrCombine.currentSkuPrimaryAttr.baseAttributeValues}"
                        }
                        if(!TextUtils.isEmpty(attrCombine.currentSkuSecondAttr?.baseAttributeValues)){
                            findViewById<TextView>(R.id.goods_detail_models_value2)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.goods_detail_models_value2).text = "${attrCombine.secondShowName}：${attrCombine.currentSkuSecondAttr.baseAttributeValues}"
                        }
                        if(!TextUtils.isEmpty(attrCombine.currentPackingAttr?.baseAttributeValues)){
                            findViewById<TextView>(R.id.goods_detail_models_value3)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.goods_detail_models_value3).text = "${attrCombine.packagingShowName}：${attrCombine.currentPackingAttr.baseAttributeValues}"
                        }
                    }else{
                        if(!TextUtils.isEmpty(it.model)){
                            findViewById<TextView>(R.id.goods_detail_models_value1)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.goods_detail_models_value1).text = "型号：${it.model}"
                        }
                        if(!TextUtils.isEmpty(it.attrStr)){
                            findViewById<TextView>(R.id.goods_detail_models_value2)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.goods_detail_models_value2).text = "属性：${it.attrStr}"
                        }
                    }

                    // priceStatus 1 shows the market price with a strikethrough, and 0 hides it.
                    // Any other value leaves that view as it was.
                    when (priceStatus) {
                        1 -> {
                            val priceSpan = SpannableStringBuilder("市场价：")
                            findViewById<TextView>(R.id.goods_market_price)?.text = priceSpan
                                .append(StringUtil.getFormatPriceWithRMB(it.marketPrice), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        }
                        0 -> {
                            findViewById<TextView>(R.id.goods_market_price)?.visibility = View.GONE
                        }
                    }

                    findViewById<TextView>(R.id.goods_vip_price)?.setOnClickListener(null)
                    vipPriceTitle= "可询价"

                    // priceStatus 0 means there is no price, so coupons, add-to-cart and buy are
                    // hidden and only the inquiry button stays.
                    when (priceStatus) {
                        0 -> { // 0为无价格
                            vipPriceTitle = "可询价"
                            if ("1" == isOnSale) {
                                findViewById<TextView>(R.id.goods_vip_price)?.text = vipPriceTitle
                            }
                            findViewById<ConstraintLayout>(R.id.layout_goods_detail_coupon)?.visibility = View.GONE
                            findViewById<TextView>(R.id.goods_detail_add_shopcart)?.visibility = View.GONE
                            findViewById<TextView>(R.id.goods_detail_buy)?.visibility = View.GONE
                            findViewById<TextView>(R.id.goods_detail_inquiry)?.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                    // isOnSale "0" hides the spec selector and disables both buttons. Any other
                    // value, including null, runs the else branch and lets authCompanyStatus
                    // decide the buttons.
                    if ("0" == isOnSale) {
                        findViewById<ConstraintLayout>(R.id.goods_detail_models_layout)?.visibility = View.GONE
                        findViewById<TextView>(R.id.goods_detail_add_shopcart)?.let { addShopCart ->
                            addShopCart.isEnabled = false
                            addShopCart.isClickable = false
                            addShopCart.setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_ced209))
                        }
                        findViewById<TextView>(R.id.goods_detail_buy)?.let { buy ->
                            buy.isEnabled = false
                            buy.isClickable = false
                            buy.setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_c2c6cc))
                        }
                    } else {
                        // Only authCompanyStatus 1 enables add-to-cart and buy. Every other value
                        // swaps them for the inquiry button, which can override the priceStatus
                        // branch above.
                        when (it.authCompanyStatus) {
                            1 -> {
                                findViewById<TextView>(R.id.goods_detail_add_shopcart)?.let { addShopCart ->
                                    addShopCart.isEnabled = true
                                    addShopCart.isClickable = true
                                    addShopCart.setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_ff9900))
                                }
                                findViewById<TextView>(R.id.goods_detail_buy)?.let { buy ->
                                    buy.isEnabled = true
                                    buy.isClickable = true
                                    buy.setBackgroundColor(ContextCompat.getColor(this@GoodsDetailActivity,R.color.color_ff6200))
                                }
                            }
                            else -> {
                                findViewById<TextView>(R.id.goods_detail_inquiry)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.goods_detail_add_shopcart)?.visibility = View.GONE
                                findViewById<TextView>(R.id.goods_detail_buy)?.visibility = View.GONE
                            }
                        }
                        findViewById<ConstraintLayout>(R.id.goods_detail_models_layout)?.visibility = View.VISIBLE
                    }
                    // Price text for goods on sale: priceStatus 0 keeps "可询价"; otherwise
                    // authCompanyStatus 1 shows the formatted vipPrice and any other status shows
                    // "认证可见". For example, priceStatus 1 with status 2 shows "认证可见". Any isOnSale
                    // value other than "1" shows the invalid-goods text.
                    if ("1" == isOnSale) {
                        if(priceStatus != 0){
                            vipPriceTitle = when (it.authCompanyStatus) {
                                1 -> StringUtil.getFormatPriceWithRMB(it.vipPrice)
                                else -> {
                                    "认证可见"
                                }
                            }
                        }
                        findViewById<TextView>(R.id.goods_vip_price_title)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.goods_vip_price)?.text = vipPriceTitle
                    } else {
                        findViewById<TextView>(R.id.goods_vip_price_title)?.visibility = View.GONE
                        findViewById<TextView>(R.id.goods_vip_price)?.text = getString(R.string.shop_cart_good_invalid)
                    }
                    // The counter starts as "1/" plus the number of attachment pictures.
                    // setGoodsPhoto rewrites it once the banner list, which may also include a
                    // video, is built.
                    it.attachment?.apply {
                        findViewById<TextView>(R.id.goods_detail_pic_num)?.text = "1/" + this.size
                        setGoodsPhoto(this)
                    }
                    // The title is set twice: first as plain text, then with optional new/hot icon
                    // spans. The jx icon flag is always false from here.
                    it.goodsName?.let { name ->
                        findViewById<TextView>(R.id.goods_detail_name)?.text = name
                        setGoodsTitleName(name, "1" == it.isNew, "1" == it.isRecommend, false)
                    }
                    // The tips line is hidden when operationName is empty or null.
                    if(TextUtils.isEmpty(it.operationName)){
                        findViewById<TextView>(R.id.goods_detail_tips)?.visibility = View.GONE
                    }else{
                        findViewById<TextView>(R.id.goods_detail_tips)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.goods_detail_tips)?.text = it.operationName
                    }
                }
            }

            // 优惠券
            if(couponInfo != null){
                // The coupon area shows when couponCount is above 0, and the count label only when
                // it is above 1. For example, a count of 1 shows the area and description without
                // "共1张优惠券".
                val showVisibility = (this.couponInfo?.couponCount ?: 0) > 0
                findViewById<ConstraintLayout>(R.id.layout_goods_detail_coupon)?.visibility = if(showVisibility) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.goods_detail_coupon_count)?.visibility = if((this.couponInfo?.couponCount ?: 0) > 1) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.goods_detail_coupon_count)?.text = "共${this.couponInfo?.couponCount ?: 0}张优惠券"
                findViewById<TextView>(R.id.goods_detail_coupon_amount)?.text = this.couponInfo?.skuCouponDesc
            }

            // 商品参数
            if(skuBaseInfoList != null && (skuBaseInfoList?.skuBaseInfoKey?.size ?: 0) > 0){
                // The container is cleared before rows are added, so reloading does not duplicate
                // them. Keys and values are paired by index, and a missing or null value becomes
                // an empty string.
                findViewById<LinearLayout>(R.id.container_goods_detail_spec)?.let { specLayout ->
                    findViewById<View>(R.id.goods_spec_line)?.visibility = View.VISIBLE
                    specLayout.visibility = View.VISIBLE
                    specLayout.removeAllViews()
                    skuBaseInfoList?.skuBaseInfoKey?.let { keys ->
                        for (i in 0 until keys.size) {
                            val itemView = LayoutInflater.from(this@GoodsDetailActivity).inflate(R.layout.view_goods_property_item, null)
                            val key = keys[i] ?: ""
                            itemView.findViewById<TextView>(R.id.property_item_key)?.text = key
                            val value = skuBaseInfoList?.skuBaseInfoValue?.getOrNull(i) ?: ""
                            // A row whose value is exactly "当日发货" also shows the spot-goods tag;
                            // every other value hides it, since each row is freshly inflated.
                            if ("当日发货" == value) {
                                itemView.findViewById<TextView>(R.id.itemShopSpotGoodsTv).visibility = View.VISIBLE
                            }else{
                                itemView.findViewById<TextView>(R.id.itemShopSpotGoodsTv).visibility = View.GONE
                            }
                            itemView.findViewById<TextView>(R.id.property_item_value)?.text = value
                            specLayout.addView(itemView)
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.container_goods_detail_spec)?.visibility = View.GONE
                findViewById<View>(R.id.goods_spec_line)?.visibility = View.GONE
            }

            // 商品技术参数
            if(skuParameterList != null && (skuParameterList?.skuParameterKey?.size ?: 0) > 0){
                // Built the same way as the spec rows, by index pairing with an empty string for
                // missing values, but without the spot-goods tag.
                findViewById<LinearLayout>(R.id.container_goods_detail_param)?.let { paramLayout ->
                    findViewById<LinearLayout>(R.id.layout_goods_param_area)?.visibility = View.VISIBLE
                    paramLayout.removeAllViews()
                    skuParameterList?.skuParameterKey?.let { keys ->
                        for (i in 0 until keys.size) {
                            val itemView = LayoutInflater.from(this@GoodsDetailActivity).inflate(R.layout.view_goods_property_item, null)
                            val key = keys[i] ?: ""
                            itemView.findViewById<TextView>(R.id.property_item_key)?.text = key
                            val value = skuParameterList?.skuParameterValue?.getOrNull(i) ?: ""
                            itemView.findViewById<TextView>(R.id.property_item_value)?.text = value
                            paramLayout.addView(itemView)
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.layout_goods_param_area)?.visibility = View.GONE
            }

            // 详情视频
            (findViewById<View>(R.id.jz_video) as JzvdStd).let { jface5Player ->
                if (!graphicDetailVideo.isNullOrEmpty()) {
                    // The video is set up only when graphicDetailVideo is non-empty. Its cover
                    // comes from graphicDetailCover through Glide with disk caching off, so it is
                    // fetched again on each load.
                    Jzvd.setVideoImageDisplayType(0)
                    jface5Player.setUp(graphicDetailVideo, "")
                    val options = RequestOptions().centerCrop()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                    Glide.with(this@GoodsDetailActivity)
                        .load(graphicDetailCover)
                        .apply(options)
                        .into(jface5Player.thumbImageView)
                    jface5Player.visibility = View.VISIBLE
                } else {
                    jface5Player.visibility = View.GONE
                }
            }

            // 商品详情
            if (!goodsText.isNullOrEmpty()) {
                // The HTML in goodsText is loaded with a null base URL and JavaScript enabled; the
                // custom clients set here handle page events and progress.
                findViewById<LinearLayout>(R.id.layout_goods_web_area)?.visibility = View.VISIBLE
                findViewById<X5WebView>(R.id.container_goods_detail_web)?.let { webView ->
                    webView.mProcessView?.setDefaultColor(ColorUtils.getColor(R.color.trans_100)) // 设置加载进度条颜色
                    webView.visibility = View.VISIBLE
                    webView.webViewClient = GoodsDetailWebViewClient()
                    webView.webChromeClient = GoodsDetailWebChromeClient()
                    webView.settings.javaScriptEnabled = true
                    webView.settings.blockNetworkImage = false
                    webView.settings.defaultTextEncodingName = "UTF-8"
                    // The same content string is passed as data with UTF-8 encoding, matching the
                    // default text encoding set above.
                    webView.loadDataWithBaseURL(null, goodsText, "text/html", "UTF-8", null)
                }
            } else {
                findViewById<LinearLayout>(R.id.layout_goods_web_area)?.visibility = View.GONE
            }

            // 证书
            if ((firstAttachment?.size ?: 0) > 0) {
                // Each certificate becomes a full-width image loaded from firstDomain plus
                // firstUri, added after the container is cleared.
                findViewById<LinearLayout>(R.id.layout_goods_cert_area)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.container_goods_detail_cert)?.removeAllViews()
                firstAttachment?.apply {
                    for (cert: GoodsDetailCertificate in this) {
                        val img = ImageView(this@GoodsDetailActivity)
                        img.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        img.adjustViewBounds = true
                        val padding = img.resources.getDimensionPixelSize(R.dimen.px_20)
                        // Horizontal padding is 1.5 times the base dimension and top padding is
                        // the base. For example, with px_20 at 20 px, left and right become 30 and
                        // top 20, with no bottom padding.
                        img.setPadding((padding * 1.5).toInt(), padding, (padding * 1.5).toInt(), 0)
                        Glide.with(img).load(cert.firstDomain?.plus(cert.firstUri)).into(img)
                        findViewById<LinearLayout>(R.id.container_goods_detail_cert)?.addView(img)
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.layout_goods_cert_area)?.visibility = View.GONE
            }

            // 常用清单
            setManifestLayout((usingListFlag ?: 0) == 1)
        }
    }

    /**
     * Builds the banner list: the main video first when present, then every picture as domain plus
     * uri. For example, one video and two pictures give three items, and the counter then reads
     * "1/3".
     */
    private fun setGoodsPhoto(picList: ArrayList<GoodsPic>) {
        // An empty picture list gets one blank GoodsPic. This changes the caller's list, so the
        // banner always has at least one item.
        if (picList.size == 0) {
            picList.add(GoodsPic("", ""))
        }

        var imageList: ArrayList<String> = ArrayList()
        var firstMedia = ""

        // 有主图视频时放在首位
        dataContent?.mainImageVideo?.let {
            imageList.add(it)
        }

        picList.forEachIndexed { index, pic ->
            if (index > 0) {
                imageList.add(pic.domain + pic.uri)
            } else {
                imageList.add(pic.domain + pic.uri)
                // The first picture URL is passed to the video loader as its image path.
                firstMedia = pic.domain + pic.uri
            }
        }


        findViewById<Banner>(R.id.banner)?.apply {
            setImages(imageList.toMutableList())
            setImageLoader(BannerZkGlideImageLoader() as ViewLoaderInterface?)
            // Images and the video go to separate loaders; the banner chooses between them for
            // each item.
            setVideoLoader(BannerIjkVideoLoader().setImagePath(firstMedia) as ViewLoaderInterface?)
            setBannerStyle(0)
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }
                override fun onPageSelected(position: Int) {
                    // The counter follows the selected page as position + 1 over the full list
                    // size, including the video entry.
                    this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_detail_pic_num)?.text = "${position + 1}/${imageList.size}"
                }
                override fun onPageScrollStateChanged(position: Int) {
                }
            })

            // Tapping any banner item opens the preview at that position over the same list, so
            // preview indexes match the banner, video included.
            setOnBannerListener { position ->
                openPreview(position,imageList)
            }
            start()

            // The counter is made visible only when there is more than one item; a single-item
            // banner leaves its visibility unchanged.
            if (imageList.size > 1) {
                this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_detail_pic_num)?.text = "1/${imageList.size}"
                this@GoodsDetailActivity.findViewById<TextView>(R.id.goods_detail_pic_num)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The preview gets the banner list and the tapped index.
     */
    private fun openPreview(position: Int, picList: ArrayList<String>) {
        PreviewDialog(this,picList,position).show(supportFragmentManager, "DetailPreview")
    }

    private fun setGoodsTitleName(skuName: String, newFlag: Boolean, hotFlag: Boolean, jxFlag: Boolean) {
        // ImageSpan.ALIGN_CENTER exists only from Android 10 (API 29), so older versions fall back
        // to baseline alignment.
        val bitmapAlign : Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ImageSpan.ALIGN_CENTER
        } else {
            ImageSpan.ALIGN_BASELINE
        }
        // Each icon is applied to a single space only when its flag is true, and a second space
        // separates it from the name. The new icon wins when both newFlag and hotFlag are set;
        // with neither set, only the name is shown.
        findViewById<TextView>(R.id.goods_detail_name)?.text = SpannableStringBuilder().append(
            if (jxFlag) " " else "",
            ImageSpan(this, R.drawable.icon_detail_jx, bitmapAlign),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ).append(if (jxFlag) " " else "").append(
            if (newFlag || hotFlag) " " else "",
            ImageSpan(this, if (newFlag) R.drawable.new_detail else R.drawable.hot_detail, bitmapAlign),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ).append(if (newFlag || hotFlag) " " else "").append(skuName)
    }

    /**
     * Reads the first goods entry. activityType 1 shows the preview variant and 2 the running
     * flash sale; any other value, including a missing entry (-1), hides the section and returns
     * early.
     */
    private fun updateFlashSale() {
        val productDetail = dataContent?.goodsList?.getOrNull(0)
        var activityId = productDetail?.activityType ?: -1 // 商品活动类型
        val stockShown = productDetail?.activeAvailableStock ?: 0 // 可用秒杀库存、页面显示的库存

        if (activityId == 1 || activityId == 2) {
            // 秒杀活动进行中或预热中
        } else {
            // 非秒杀活动
            findViewById<View>(R.id.layout_flash_sale)?.visibility = View.GONE
            return
        }

        // Timer colours are set before the type-specific branches, which only change the timer's
        // visibility and remaining time.
        findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.setTimerBackground(Color.WHITE)
        findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.setTimerTextColor(Color.BLACK)
        findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.setTimerColonColor(Color.WHITE)

        // 显示商品价格
        findViewById<TextView>(R.id.flash_sale_price)?.text =
            StringUtil.getFormatPriceWithRMB(productDetail?.promotePrice)

        // activityId 商品活动类型；
        // 1代表秒杀预热中；
        // 2代表秒杀进行中

        findViewById<View>(R.id.layout_flash_sale)?.visibility = View.VISIBLE

        // The unit defaults to "件" and is appended to the limit, sold and remaining texts.
        val suffix = productDetail?.unit ?: "件"

        // 限购多少件
        findViewById<TextView>(R.id.flash_sale_limit)?.let {
            // A missing limit is shown as 1, for example "限购1件".
            val limitBuyNum = productDetail?.limitBuyNum ?: 1
            it.text = "限购${limitBuyNum}${suffix}"
        }

        // The preview variant hides the sold-out tag and progress row and shows a countdown to the
        // start.
        if (activityId == 1) {
            // 秒杀预告
            findViewById<View>(R.id.layout_flash_sale)?.backgroundDrawable =
                getDrawable(R.drawable.bg_flash_sale_pre)
            findViewById<TextView>(R.id.flash_sale_tag)?.text = "秒杀预告"
            findViewById<LinearLayout>(R.id.flash_sale_process_layout)?.visibility = View.GONE
            findViewById<TextView>(R.id.flash_sale_out)?.visibility = View.GONE
            val showCountDown = (productDetail?.countDown ?: 0) > 0
            if (showCountDown) {
                // 限制倒计时最大时间：100小时
                if ((productDetail?.countDown ?: 0) < 100 * 60 * 60 * 1000) {
                    // 显示倒计时
                    findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.resetTimer(productDetail?.countDown)
                    // The countdown shows only when 0 < countDown < 360,000,000, which is 100
                    // hours in milliseconds. For example, 7,200,000 (two hours) is shown, while 0
                    // or 400,000,000 hides the timer row.
                    findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_flash_sale_timer_tip)?.text = "即将开始"
        } else if (activityId == 2) {
            // 限时秒杀
            findViewById<TextView>(R.id.tv_flash_sale_timer_tip)?.text = "仅剩"
            // The running variant shows either the sold-out tag or the progress row with sold
            // count and percentage, then the same bounded countdown as the preview variant.
            findViewById<TextView>(R.id.flash_sale_tag)?.text = "限时秒杀"
            findViewById<View>(R.id.layout_flash_sale)?.visibility = View.VISIBLE
            findViewById<View>(R.id.layout_flash_sale)?.backgroundDrawable = getDrawable(R.drawable.bg_flash_sale)

            // 进度达到100%时，以已售罄处理
            var soldNum = productDetail?.alreadySaleNum ?: 0 // 已售多件
            // A progress of 100 or more counts as sold out, even when stock fields say otherwise.
            val progress = productDetail?.progress ?: 0
            if (progress >= 100) {
                findViewById<TextView>(R.id.flash_sale_out)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.flash_sale_process_layout)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.flash_sale_out)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.flash_sale_process_layout)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.flash_sale_count)?.text = "已售${soldNum}${suffix}"
                // 进度条
                findViewById<ProgressBar>(R.id.flash_sale_percent)?.secondaryProgress = productDetail?.progress ?: 0
                findViewById<TextView>(R.id.flash_sale_percent_text)?.text = "已抢${productDetail?.progress ?: 0}%"
            }

            // Same 100-hour bound as the preview branch; the timer is reset to countDown so a
            // reload restarts it from the server value.
            val showCountDown = (productDetail?.countDown ?: 0) > 0
            if (showCountDown) {
                // 限制倒计时最大时间：100小时
                if ((productDetail?.countDown ?: 0) < 100 * 60 * 60 * 1000) {
                    // 显示倒计时
                    findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.resetTimer(productDetail?.countDown)
                    findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.flash_sale_timer_layout)?.visibility = View.GONE
            }
        }

        // 剩余数量显示：
        // 剩余库存 <= 0，不显示
        // 剩余库存 <= 10，显示仅剩%s件
        // 剩余库存 > 10，显示已售%s件
        if (stockShown <= 0) {
            // This runs after both branches and overwrites the "已售" text set above. For example,
            // stock 5 shows "仅剩5件", stock 30 shows "已售" plus alreadySaleNum, and stock 0 hides the
            // label.
            findViewById<TextView>(R.id.flash_sale_count)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.flash_sale_count)?.visibility = View.VISIBLE
            if (stockShown > 10) {
                findViewById<TextView>(R.id.flash_sale_count)?.text = "已售${productDetail?.alreadySaleNum ?: 0}${suffix}"
            } else {
                findViewById<TextView>(R.id.flash_sale_count)?.text = "仅剩${stockShown}${suffix}"
            }
        }

        // When the countdown ends the detail is fetched again, so the page moves from preview to
        // running or out of the sale with fresh data.
        findViewById<CountDownTimerView>(R.id.flash_sale_timer)?.setOnFinishListener(object : CountDownTimerView.OnFinishListener {
            override fun onFinish() {
                // 刷新状态
                this@GoodsDetailActivity.goodsId?.let {
                    presenter?.loadGoodsDetail(it)
                }
            }
        })
    }

    override fun getCartNumSuccess(data: AccountInfoData?) {
        // The count arrives as a string. Blank or non-numeric text becomes 0, and values above 99
        // are capped. For example, "150" shows 99.
        var cartNum = (data?.shoppingCarCount ?: "").toIntOrNull() ?: 0
        if (cartNum > 99) {
            cartNum = 99
        }
        cartNumBadge?.setBadgeNumber(cartNum)
    }

    /**
     * Confirms the add, marks the shared cart-reload flag in Constants, and fetches the count
     * again so the badge updates.
     */
    override fun addToShopCartSuccess() {
        XToast(this)
            .setView(R.layout.toast_hint)
            .setImageDrawable(R.drawable.svg_success)
            .setText("添加购物车成功")
            .show()
        Constants.needReloadShopCart = true
        presenter?.getCartNum()
    }

    override fun addFailed(errMsg: String?) {
        XToast(this)
            .setView(R.layout.toast_hint)
            .setImageDrawable(R.drawable.ic_dialog_tip_error)
            .setText(errMsg)
            .show()
    }

    /**
     * Sets the local usingListFlag, so the next MANIFEST action removes the item instead of adding
     * it again, without reloading the detail.
     */
    override fun addManifestSuccess() {
        dataContent?.usingListFlag = 1
        setManifestLayout(true)
        XToast(this)
            .setView(R.layout.toast_hint)
            .setAnimStyle(R.style.toast_animation)
            .setImageDrawable(android.R.id.icon, R.drawable.svg_success)
            .setText(android.R.id.message, "添加成功，您可以到常用清单查看").show()
    }

    /**
     * Clears the flag, the counterpart of addManifestSuccess, so the next toggle adds the item
     * again.
     */
    override fun delManifestSuccess() {
        dataContent?.usingListFlag = 0
        setManifestLayout(false)
        XToast(this)
            .setView(R.layout.toast_hint)
            .setImageDrawable(R.drawable.svg_success)
            .setText("成功从常用清单中移出")
            .show()
    }

    /**
     * toString turns a null message into the text "null" rather than failing.
     */
    override fun addManifestFailed(errMsg: String?) {
        ToastUtils.showShort(errMsg.toString())
    }

    override fun delManifestFailed(errMsg: String?) {
        ToastUtils.showShort(errMsg.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectedGoods(selectedEvent: GoodsSelectedEvent) {
        // The event's content replaces the loaded data and the page is redrawn before the action
        // runs, so later reads of dataContent see the selection.
        dataContent = selectedEvent.content
        initViewData()
        // REFRESH redraws without changing the selected goods id; every other action moves
        // selectGoodId to the chosen goods.
        if (selectedEvent.action != GoodsSelectedEvent.GoodsAction.REFRESH) {
            selectedEvent.selectedGoods?.goodsId?.apply { selectGoodId = this }
        }

        when (selectedEvent.action) {
            // With a flash-sale quantity, one entry carries that quantity and the first goods
            // entry's activityId, plus a normal entry with activityId "0" when buyNum is above 0.
            // For example, 2 flash and 3 normal give two entries.
            GoodsSelectedEvent.GoodsAction.SHOPCART -> {
                val goodsSkuSelectList = ArrayList<AddCartBean>()
                if ((selectedEvent.content?.buyNumFlashSale ?: 0) > 0) {
                    var flashSaleGoods = AddCartBean()
                    flashSaleGoods.goodsId = selectedEvent.selectedGoods?.goodsId
                    flashSaleGoods.num = selectedEvent.content?.buyNumFlashSale?.toString()
                    flashSaleGoods.activityId = selectedEvent.content?.goodsList?.getOrNull(0)?.activityId?.toString()
                    goodsSkuSelectList. add(flashSaleGoods)
                    if ((selectedEvent.content?.buyNum ?: 0) > 0) {
                        var normalGoods = AddCartBean()
                        normalGoods.goodsId = selectedEvent.selectedGoods?.goodsId
                        normalGoods.num = selectedEvent.content?.buyNum?.toString()
                        normalGoods.activityId = "0"
                        goodsSkuSelectList.add(normalGoods)
                    }
                } else {
                    // Without a flash-sale quantity, one normal entry is sent; a missing buyNum
                    // becomes 1 and values below 1 are raised to 1.
                    val goodsItem = AddCartBean().apply {
                        goodsId = selectedEvent.selectedGoods?.goodsId
                        num = (selectedEvent.content?.buyNum ?: 1).let {
                            if(it < 1) "1" else it.toString()
                        }
                        activityId = "0"
                    }
                    goodsSkuSelectList.add(goodsItem)
                }
                presenter?.addToShopCart(goodsSkuSelectList)
            }
            // Buying is refused only when isOnSale is exactly "0"; any other value goes on to
            // build the order list.
            GoodsSelectedEvent.GoodsAction.BUY -> {
                if ("0" == dataContent?.isOnSale) {
                    ToastUtils.showShort("当前商品已下架或删除，不支持购买")
                } else {
                    // If the activity has not started, the flash quantity is added to the normal
                    // line. For example, flash 2 and buyNum 3 give one line of 5 with activity 0.
                    // Once started, they give (2, activityId) and (3, 0).
                    val actNotStart = selectedEvent.actNotStart ?: false
                    val orderConfirmSkuBean = ArrayList<ConfirmOrderRequest.OrderConfirmSkuBean>()
                    if ((selectedEvent.content?.buyNumFlashSale ?: 0) > 0) {
                        // 秒杀生效得情况下优先使用秒杀数量
                        var flashSaleNum = 1
                        if (actNotStart) {
                            // 活动未开始时秒杀数量并入普通数量
                            flashSaleNum = selectedEvent.content?.buyNumFlashSale ?: 1
                        } else {
                            orderConfirmSkuBean.add(
                                ConfirmOrderRequest.OrderConfirmSkuBean(
                                    selectedEvent.selectedGoods?.goodsId,
                                    selectedEvent.content?.buyNumFlashSale ?: 1,
                                    selectedEvent.content?.goodsList?.getOrNull(0)?.activityId ?: 0
                                )
                            )
                            flashSaleNum = 0
                        }
                        // 普通数量为购买数量加上未生效的秒杀数量
                        if ((selectedEvent.content?.buyNum ?: 0) > 0 || flashSaleNum > 0) {
                            // A normal line is added only when its total is above 0. With a
                            // started activity and buyNum 0, only the flash-sale line remains.
                            orderConfirmSkuBean.add(
                                ConfirmOrderRequest.OrderConfirmSkuBean(
                                    selectedEvent.selectedGoods?.goodsId,
                                    (selectedEvent.content?.buyNum ?: 0) + flashSaleNum,
                                    0
                                )
                            )
                        }
                    } else {
                        // Same rule as the cart path: a missing buyNum becomes 1 and values below
                        // 1 are raised to 1.
                        val buyNum = selectedEvent.content?.buyNum?:1
                        orderConfirmSkuBean.add(
                            ConfirmOrderRequest.OrderConfirmSkuBean(
                                selectedEvent.selectedGoods?.goodsId,
                                if(buyNum < 1) 1 else buyNum,
                                0
                            )
                        )
                    }
                    // The order screen receives the built lines as a Parcelable list, together
                    // with the buy type.
                    val intent = Intent(this, OrderConfirmActivity::class.java)
                    intent.putExtra("buyType", "立即购买")
                    intent.putParcelableArrayListExtra("goodsSkuSelectList", orderConfirmSkuBean)
                    startActivity(intent)
                }
            }
            // Toggles usual-list membership for selectGoodId according to the usingListFlag of the
            // content just applied; nothing happens when there is no content.
            GoodsSelectedEvent.GoodsAction.MANIFEST -> {
                if (this@GoodsDetailActivity.dataContent != null) {
                    val hasAdd = ((this@GoodsDetailActivity.dataContent?.usingListFlag ?: 0) == 1)
                    if (hasAdd) this@GoodsDetailActivity.presenter?.delManifest(selectGoodId)
                    else this@GoodsDetailActivity.presenter?.addManifest(selectGoodId)
                }
            }
            GoodsSelectedEvent.GoodsAction.OTHER -> { // 切换规格得情况，刷新当前得goodsId，重新请求接口
                selectedEvent.selectedGoods?.goodsId?.apply {
                    this@GoodsDetailActivity.presenter?.loadGoodsDetail(this)
                }
            }
            else -> {}
        }
    }
}
