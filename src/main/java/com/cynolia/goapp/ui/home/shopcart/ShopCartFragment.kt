/*
 * Shows the shopping cart and, below it, a paged list of browsing history in one two-column grid,
 * with a bottom bar for select-all, the total price and a checkout or delete button. Loading and
 * list building are delegated to ShopCartContact.Presenter, which owns the compounded list of cart
 * and history entries. The fragment asks it to load (onResume, onRefresh, deleteSuccess), receives
 * the results in the load callbacks, has the presenter fold them into that list, and then redraws
 * ShopCartListAdapter from getCompoundedDataList(). In NORMAL mode tick changes are sent to the
 * server; in EDIT mode the selection stays local and the button deletes. EventBus subscribers set
 * the shared Constants.needReloadShopCart flag, the load callbacks clear it, and onResume reads
 * it.
 */
package com.cynolia.goapp.ui.home.shopcart

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.StringUtil
import com.bese.widget.button.BorderTextButton
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CartActivityGoBuyEvent
import com.cynolia.goapp.constant.CartPriceRefreshEvent
import com.cynolia.goapp.constant.CartRefreshEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.constant.HomeGotoTopEvent
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.net.request.CartEditGoodsBean
import com.cynolia.goapp.net.request.CartGoodsNumEditRequest
import com.cynolia.goapp.net.response.CartDaddy
import com.cynolia.goapp.net.response.CartItem
import com.cynolia.goapp.net.response.CartListData
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryData
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.confirm.OrderConfirmActivity
import com.cynolia.goapp.view.AuthTipView
import com.cynolia.goapp.view.CouponCartDialog
import com.cynolia.goapp.view.LoadingDialog
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.SmartHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class ShopCartFragment : BaseFragment(), ShopCartContact.View,
    ShopCartContact.AdapterListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Read from the "isFromCartActivity" argument in initPage. It decides whether the empty-cart
     * button opens HomeActivity or posts tab-change events.
     */
    var isFromCartActivity = false
    /**
     * Taken from the last cart load. "2" hides the auth tip, while "0", "1" and "3" each show
     * their own tip text in initAuthState.
     */
    var companyStatus: String? = null

    /**
     * Shopping cart count from the last cart load, or 0 after a failed load. refreshCartCount
     * compares it with HomeCartNumEvent to decide whether a reload is due.
     */
    var currentCartCount = 0
    /**
     * Created lazily by setShopCartListAdapter on the first load callback. onResume treats null as
     * "nothing loaded yet".
     */
    var adapter: ShopCartListAdapter? = null

    var mode = ShopCartMode.NORMAL

    /**
     * History page counter. It is reset to 1 on refresh and delete, incremented on load-more, and
     * rolled back on a failed history load, never going below 1.
     */
    var historyPageNo = 1

    /**
     * Login status from the last cart load. "1" hides the auth tip, and any non-empty value makes
     * onResume re-run initAuthState.
     */
    var loginStatus: String? = null

    var presenter: ShopCartContact.Presenter? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_tab_shopcart
    }

    /**
     * Setup runs only when newCreateFlag is true. Otherwise the presenter, listeners and event bus
     * registration from an earlier call are left as they are.
     */
    override fun initPage() {
        if (!newCreateFlag){
            return
        }

        // Sizes the placeholder view to the status bar height so the page content starts below the
        // bar.
        val statusBar: View? = requireView().findViewById(R.id.category_holder)
        if (statusBar != null) {
            val param = statusBar.layoutParams
            param.height = BarUtils.getStatusBarHeight()
            statusBar.backgroundColor = ColorUtils.getColor(R.color.blue_light)
        }
        // Registers this fragment for the @Subscribe handlers at the bottom of the class. Until
        // this runs, reload and price events are not received.
        setEventBus(true)

        // Created here, before onResume calls presenter?.loadShopCart(). Without it that call is
        // silently skipped.
        presenter = ShopCartPresenter(this)

        if (arguments != null) {
            isFromCartActivity = arguments?.getBoolean("isFromCartActivity") ?: false
        }

        val drawable = resources.getDrawable(R.drawable.selector_checkbox, null)
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.px_48),
            resources.getDimensionPixelSize(R.dimen.px_48)
        )

        requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)
            ?.setCompoundDrawablesRelative(drawable, null, null, null)

        // Pull-to-refresh reloads both the cart and the first history page; pulling up fetches the
        // next history page only.
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_shop_cart)
            ?.run {
                this.setRefreshHeader(SmartHeader(requireContext()))
                this.setRefreshFooter(SmartFooter(requireContext()))
                this.setOnRefreshListener(this@ShopCartFragment)
                this.setOnLoadMoreListener(this@ShopCartFragment)
            }

        initListener()
    }

    /**
     * The dialog shown here is hidden again in refreshComplete, once the first load callback
     * arrives.
     */
    override fun doLogic() {
        if (newCreateFlag){
            LoadingDialog.show(context)
        }
    }

    /**
     * The failure and success callbacks below have empty bodies, so the UI keeps whatever the
     * local change already drew.
     */
    override fun deleteFailed() {
    }

    override fun modifyNumFailed() {
    }

    override fun modifyIsCheckedFailed() {
    }

    /**
     * Null until a cart load has succeeded.
     */
    override fun getLoginState(): String? {
        return this.loginStatus
    }

    override fun modifyNumSuccess() {
    }

    override fun modifyIsCheckedSuccess() {
    }

    override fun notifyAdapterDateSetChanged() {
        adapter?.notifyDataSetChanged()

    }

    /**
     * The auth tip is refreshed only once a cart load has supplied loginStatus.
     */
    override fun onResume() {
        super.onResume()

        if (!TextUtils.isEmpty(loginStatus)) {
            initAuthState()
        }

        // A null adapter means nothing has loaded yet, so the cart and the first history page are
        // fetched. After that, a refresh only happens when some event has set
        // Constants.needReloadShopCart.
        if (adapter == null) {
            presenter?.loadShopCart()
            presenter?.loadHistory(historyPageNo)
        } else {
            if (Constants.needReloadShopCart) {
                onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.smart_shop_cart))
            }
        }
    }

    /**
     * Hides the tip when the company status is "2", when the user closed it earlier, or when
     * loginStatus is "1". Otherwise the status picks the text, button label and state: for example
     * "3" shows the reject text with an edit button and state 2, while an unknown status hides the
     * tip and returns before a click listener is attached.
     */
    private fun initAuthState() {
        if ("2" == companyStatus ||
            BaseApp.hasCloseAuthTab || "1" == loginStatus
        ) {
            requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.visibility =
                View.GONE
        } else {

            if(!isAdded){
               return
            }

            when (companyStatus) {
                "0" -> {
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setTipText(activity?.getString(R.string.auth_state_no_start))
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setClickText(activity?.getString(R.string.auth_immediately))
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setAuthState(
                        0)
                }
                "1" -> {
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setTipText(activity?.getString(R.string.auth_state_waiting))
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setClickText("")
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setAuthState(
                        0)
                }
                "3" -> {
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setTipText(activity?.getString(R.string.auth_state_reject))
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setClickText(activity?.getString(R.string.edit_immediately))
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.setAuthState(
                        2)
                }
                else -> {
                    requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)?.visibility =
                        View.GONE
                    return
                }
            }

            // Reached only for statuses "0", "1" and "3". The auth action opens the company
            // editing screen.
            requireView().findViewById<AuthTipView?>(R.id.cart_auth_view)
                ?.setAuthClickListener(object : AuthTipView.AuthClickListener {
                    override fun authClick() {
                        startActivity(
                            Intent(
                                activity,
                                EditCompanyActivity::class.java
                            )
                        )
                    }

                    override fun closeClick() {
                        // A process-wide flag. Every later initAuthState call takes the hide
                        // branch.
                        BaseApp.hasCloseAuthTab = true
                    }
                })
        }
    }

    /**
     * Finishes both the refresh and the load-more indicators and hides the loading dialog. Each
     * load callback calls it, so whichever request ends first stops the spinners.
     */
    private fun refreshComplete() {
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_shop_cart)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_shop_cart)?.finishLoadMore()
        LoadingDialog.hide()
    }

    /**
     * The adapter gets the mode first, so the redraw below uses it. NORMAL shows the total and the
     * checkout label; EDIT hides the total and turns the button into delete. Both paths then
     * recompute the button state and the select-all box, because the set of ticked items can
     * differ between modes.
     */
    private fun changeMode(mode: ShopCartMode){
        adapter?.setMode(mode)
        when(mode){
            ShopCartMode.NORMAL -> {
                requireView().findViewById<ConstraintLayout?>(R.id.shot_cart_total_price_layout)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.setText(R.string.to_balance)
                requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.setText(R.string.manage)
                requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.textColor = Color.BLACK
                // Leaving edit mode reloads the server's ticks (see the edit button); until then
                // resetOverDueShopCartStatus() redraws the list from the recompounded data.
                resetOverDueStatus()
            }
            ShopCartMode.EDIT -> {
                requireView().findViewById<ConstraintLayout?>(R.id.shot_cart_total_price_layout)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.setText(R.string.delete)
                requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.setText(R.string.complete)
                requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.textColor = ColorUtils.getColor(R.color.blue_light)
            }
        }
        setPriceStatus()
        requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)?.isChecked = presenter?.isCheckedAll()?:false
    }

    /**
     * The fragment itself is the click listener for these four controls, and clickEvent tells them
     * apart by view id.
     */
    private fun initListener() {
        requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.setOnClickListener(this)
        requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)?.setOnClickListener(this)
        requireView().findViewById<BorderTextButton?>(R.id.cart_coupon_enter)?.setOnClickListener(this)

        // Captured by the keyboard lambda below. It holds the quantity text as it was when the
        // keyboard opened, so the new value can be compared with it when the keyboard closes.
        var pre = ""

        // A positive height means the keyboard opened: the text is remembered and the row is
        // scrolled into view after layout. Zero means it closed: a cleared field gets its old text
        // back, while a changed value goes to the enclosing NumEditor as edit(old, new). For
        // example "3" changed to "10" gives edit(3, 10), and non-numeric text counts as 0. Focus
        // is cleared in both closing cases.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) {
            val view = activity?.currentFocus
            if (view is EditText) {
                if (it > 0) {
                    pre = view.text.toString()
                    view.post {
                        ensureFullyVisible(
                            requireView().findViewById<RecyclerView?>(R.id.shop_cart_list),
                            view.parent?.parent?.parent as? ConstraintLayout,
                            it
                        )
                    }
                } else {
                    if (view.text.toString() != pre) {
                        if (view.text.isNullOrEmpty()) {
                            view.setText(pre)
                        } else {
                            // The NumEditor is expected two parents above the EditText. If it is
                            // not there, the typed value is not applied.
                            val parent = view.parent?.parent as? NumEditor
                            parent?.run {
                                this.edit(
                                    pre.toIntOrNull() ?: 0,
                                    view.text.toString().toIntOrNull() ?: 0
                                )
                            }
                        }
                    }
                    view.clearFocus()
                }
            }
        }
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.shop_cart_btn_edit -> {
                // Toggles between the two modes. Returning to NORMAL reloads from the server, so
                // the server's ticks replace the local edit-mode selection.
                mode = if (mode == ShopCartMode.NORMAL) ShopCartMode.EDIT else ShopCartMode.NORMAL
                changeMode(mode)
                if (mode == ShopCartMode.NORMAL) onRefresh(requireView().findViewById(R.id.smart_shop_cart))
            }
            R.id.shot_cart_checked_all -> {
                // The checkbox has already flipped when the click arrives, so its new state is the
                // value applied to every entry.
                presenter?.checkAllShopCartOrNot(requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)?.isChecked ?: false)
                setPriceStatus()
                adapter?.resetData(getCompoundedDataList())

                // Only NORMAL mode sends ticks to the server. The filter drops history entries and
                // items whose isOnSale is "0".
                if(mode == ShopCartMode.NORMAL) {
                    val checks = arrayListOf<CartEditGoodsBean>()

                    getCompoundedDataList()
                        .filter {
                            it is CartItem && "0" != it.isOnSale
                        }
                        .forEach {
                            if (it is CartItem) {
                                CartEditGoodsBean().apply {
                                    this.shoppingCartId = it.shoppingCartId
                                    this.isChecked = it.isChecked
                                    checks.add(this)
                                }
                            }
                        }

                    // No request is sent when nothing qualified.
                    if (checks.size > 0) {
                        presenter?.modifyShopCartIsChecked(checks)
                    }
                }
            }
            R.id.shot_cart_btn_confirm -> {
                when (mode) {
                    ShopCartMode.NORMAL -> {
                        startActivity(
                            Intent(
                                activity,
                                OrderConfirmActivity::class.java
                            ).apply {
                              // The buyType extra carries the literal value that
                              // OrderConfirmActivity receives for a cart purchase.
                              this.putExtra("buyType", "购物车购买")
                            }
                        )
                        EventBus.getDefault().post(CartActivityGoBuyEvent())
                    }
                    ShopCartMode.EDIT -> {
                        activity?.run {
                            // Inside run the receiver is the activity, but isAdded still refers to
                            // the fragment. The return leaves clickEvent without showing a dialog.
                            if(!isAdded){
                                return
                            }

                            // The selection is captured when the dialog is built, and its size
                            // fills the count in the confirmation message.
                            val selectedList = presenter?.getShopCartCheckedList()
                            AlertDialog.Builder(this)
                                .setTitle(R.string.delete_goods_title)
                                .setMessage(this@ShopCartFragment.getString(R.string.delete_goods_tips, selectedList?.size.toString()))
                                .setCancelable(false)
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm) { _, _ ->
                                    val deleteList = arrayListOf<CartEditGoodsBean>()
                                    // Only CartItem entries contribute a shoppingCartId to the
                                    // delete request.
                                    selectedList?.forEach {
                                        if( it is CartItem){
                                            deleteList.add(CartEditGoodsBean().apply {
                                                this.shoppingCartId = it.shoppingCartId
                                            })
                                        }
                                    }
                                    selectedList?.run {
                                        presenter?.deleteShopCart(deleteList)
                                    }
                                }
                                .show()
                        }
                    }
                }
            }
            R.id.cart_coupon_enter -> {
                activity?.run {
                    CouponCartDialog().show(supportFragmentManager, "CartCouponList")
                }
            }
        }
    }

    // 软键盘弹出时，将被遮挡的输入项滚动到可见区域
    private fun ensureFullyVisible(rv: RecyclerView?, targetView: View?, softKeyboardHeight: Int) {
        // The bottom of the row plus the keyboard height is compared with the display height, and
        // the list is scrolled up by the overshoot. For example, a display height of 2000, a row
        // at y=1500 with height 200 and a keyboard of 800 give 2500, a disparity of -500 and a
        // scroll of 500. A non-negative disparity means the row is already visible.
        if (rv != null && targetView != null) {
            val location = IntArray(2)
            targetView.getLocationInWindow(location)
            val offsetY = targetView.height +
                    location[1] +
                    softKeyboardHeight
            val outMetrics = Point()
            activity?.windowManager?.defaultDisplay?.getSize(outMetrics)
            val disparityY = outMetrics.y - offsetY
            if (disparityY < 0) {
                rv.smoothScrollBy(0, -disparityY)
            }
        }
    }

    private fun setPriceStatus(){
        // Guards the requireView() calls below, which need the fragment to be attached.
        if (!isAdded) return

        requireView().findViewById<TextView?>(R.id.shot_cart_total_price)?.text = getTotalPriceText()

        // The confirm button, whether checkout or delete, is usable only while at least one entry
        // is ticked. Otherwise it is disabled and drawn at half opacity.
        if (presenter?.isHaveChecked() == true) {
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.isEnabled =
                true
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.isClickable =
                true
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.alpha =
                1f
        } else {
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.isEnabled =
                false
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.isClickable =
                false
            requireView().findViewById<TextView?>(R.id.shot_cart_btn_confirm)?.alpha =
                0.5f
        }

        requireView().findViewById<TextView?>(R.id.cart_promote_discount)?.run {
            // A null presenter or discount counts as 0.0, which hides the promotion line.
            visibility = if((presenter?.getPromoteDiscount() ?: 0.0) > 0.0){
                View.VISIBLE
            }else{
                View.GONE
            }

            // Reads the visibility set just above, so the text is present exactly when the line is
            // shown.
            text = if(visibility == View.VISIBLE){
                "促销减：".plus(StringUtil.getFormatPriceWithRMB(presenter?.getPromoteDiscount().toString()))
            }else{
                null
            }
        }
    }

    override fun getShopCartMode(): ShopCartMode {
        return mode
    }

    /**
     * Has the presenter reset its overdue status, then redraws the list from the presenter's
     * current data.
     */
    private fun resetOverDueStatus() {
        presenter?.resetOverDueShopCartStatus()
        adapter?.resetData(getCompoundedDataList())
    }

    private fun getTotalPriceText(): Spanned {
        // The black "合计：" label span is followed by the presenter's price text for the ticked
        // entries.
        return SpannableStringBuilder()
            .append(
                "合计：", ForegroundColorSpan(Color.BLACK),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            .append(presenter?.countSelectedGoodsPrice())
    }

    override fun getCompoundedDataList(): ArrayList<CartDaddy> {
        // Returns an empty list when there is no presenter.
        return presenter?.getCompoundedDataList() ?: arrayListOf()
    }

    /**
     * After a delete, both lists reload from history page 1 and the screen returns to NORMAL mode.
     * changeMode also resets the overdue status.
     */
    override fun deleteSuccess() {
        historyPageNo = 1
        presenter?.loadShopCart()
        presenter?.loadHistory(historyPageNo)

        mode = ShopCartMode.NORMAL
        changeMode(mode)
    }

    override fun loadShopCartSuccess(content: CartListData?) {

        // The flag is cleared and the fields are stored before the view check. A result that
        // arrives after the view is gone still updates them.
        Constants.needReloadShopCart = false
        companyStatus = content?.companyStatus
        currentCartCount = content?.shoppingCarCount ?: 0
        loginStatus = content?.loginStatus

        if (isDetached || view == null) { return }
        refreshComplete()

        // Must run before the isCheckedAll() and setShopCartListAdapter calls below, which read
        // the compounded list.
        presenter?.compoundShopCartToDataList(content?.getDataList())

        if ((content?.getDataList()?.size ?: 0) > 0) {
            requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.visibility =
                View.VISIBLE
            // For example, a shoppingCarCount of 3 shows "共3种商品".
            requireView().findViewById<TextView?>(R.id.shop_cart_count)?.text =
                "共" + currentCartCount + "种商品"
            requireView().findViewById<TextView?>(R.id.shop_cart_count)?.visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout?>(R.id.shot_cart_bottom_layout)?.visibility =
                View.VISIBLE
            requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)?.isChecked =
                presenter?.isCheckedAll() ?: false

            requireView().findViewById<FrameLayout?>(R.id.layout_coupon_cart_tip)?.visibility = View.VISIBLE

            /*计算是否有商品起订量变化*/
            content?.getDataList()?.forEach { item ->
                if((item.minOrderInt ?: 0) > item.num){
                    // An item below its minimum order is raised locally and a quantity update is
                    // sent, and the callbacks ignore the outcome. For example, num 2 with
                    // minOrderInt 5 becomes 5, and a request with num 5 is sent. minOrderInt null
                    // counts as 0, so such items are never raised.
                    item.num = item.minOrderInt ?: item.num
                    val request = CartGoodsNumEditRequest()
                    val bean = CartEditGoodsBean()
                    bean.shoppingCartId = item.shoppingCartId
                    bean.isChecked = item.isChecked
                    bean.num = item.minOrderInt
                    request.request(bean, object : BaseCallback<BaseResponse>(false){
                        override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {

                        }

                        override fun onSuccess(response: BaseResponse?) {
                        }

                        override fun onLoadEnd(success: Boolean?) {
                        }

                    })
                }
            }
        } else {
            requireView().findViewById<FrameLayout?>(R.id.layout_coupon_cart_tip)?.visibility = View.GONE

            requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.visibility =
                View.GONE
            requireView().findViewById<TextView?>(R.id.shop_cart_count)?.visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout?>(R.id.shot_cart_bottom_layout)?.visibility =
                View.GONE
        }

        // Creates or redraws the list with the new login status, then re-evaluates the auth tip
        // from the fields stored above.
        setShopCartListAdapter(loginStatus)
        initAuthState()
    }

    /**
     * Clearing the flag here as well stops onResume from retrying on every resume after a failure.
     */
    override fun loadShopCartFailed(status: String?, msg: String?) {
        LogUtils.e("Cart-Goods-Load-Fail-->$status", msg)

        Constants.needReloadShopCart = false
        currentCartCount = 0
        if (view == null) { return }
        refreshComplete()

        requireView().findViewById<TextView?>(R.id.shop_cart_btn_edit)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout?>(R.id.shot_cart_bottom_layout)?.visibility =
            View.GONE

        // The presenter's compounded list is cleared, and the list is redrawn from it.
        presenter?.clearCompoundedDataList()
        adapter?.resetData(getCompoundedDataList())
    }

    override fun loadHistorySuccess(content: GoodsHistoryData?) {
        // Skips all work once the fragment has lost its view.
        if (isDetached || view == null) { return }

        refreshComplete()
        // Each group in historyMap is appended in iteration order to one flat list before it is
        // handed to the presenter. If historyMap is null, only the spinners stop.
        content?.historyMap?.let { historyMap ->
            val list: ArrayList<GoodsHistory> = arrayListOf()
            historyMap.forEach { list.addAll(it)}

            presenter?.compoundHistoryToDataList(list)
            setShopCartListAdapter(content.loginStatus)
        }
    }

    override fun loadHistoryFailed(status: String?, msg: String?) {
        // Rolls back the page counter so the next load-more asks for the same page again. For
        // example, a failed page 1 becomes 0, which is then raised back to 1.
        historyPageNo--
        if(historyPageNo < 1){ historyPageNo = 1 }

        presenter?.compoundHistoryToDataList(arrayListOf())

        if (view != null) refreshComplete()
        // Passing null keeps the adapter's current loginStatus, because empty values are ignored
        // on an existing adapter.
        setShopCartListAdapter(null)

    }

    /**
     * On the first call it builds the adapter, a two-column grid whose span per position comes
     * from the adapter, and a divider that uses the adapter as its PaintProvider. Later calls only
     * update loginStatus when it is non-empty. Every call recomputes the price bar and redraws the
     * list from the presenter's compounded list.
     */
    private fun setShopCartListAdapter(loginState:String?){
        setPriceStatus()

        if (adapter == null) {
            adapter = ShopCartListAdapter(this, arrayListOf(), loginState)
            requireView().findViewById<RecyclerView?>(R.id.shop_cart_list)?.adapter = adapter

            val layoutManager = GridLayoutManager(activity, 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter?.getSpanSize(position) ?:0
                }
            }
            requireView().findViewById<RecyclerView?>(R.id.shop_cart_list)?.layoutManager =
                layoutManager

            requireView().findViewById<RecyclerView?>(R.id.shop_cart_list)
                ?.addItemDecoration(ShopCartDivider(adapter as ShopCartDivider.PaintProvider))
        } else {
            if (!TextUtils.isEmpty(loginState)) {
                adapter?.loginStatus = loginState
            }
        }
        adapter?.resetData(getCompoundedDataList())
    }

    /**
     * The presenter toggles the entry and returns the updated item, which is redrawn in place. In
     * NORMAL mode that single tick is also sent to the server, and the select-all box is resynced
     * afterwards.
     */
    override fun shopCartCheckListener(position: Int): View.OnClickListener {
        return View.OnClickListener {
            presenter?.checkShopCart(position)?.run {
                adapter?.resetItem(position, this)
            }
            setPriceStatus()

            if(mode == ShopCartMode.NORMAL){
                val checks = arrayListOf<CartEditGoodsBean>()
                presenter?.getDataByPosition(position)?.run {
                    if (this is CartItem) {
                        checks.add(
                            CartEditGoodsBean().apply {
                                this.shoppingCartId = this@run.shoppingCartId
                                this.isChecked = this@run.isChecked
                            }
                        )
                        presenter?.modifyShopCartIsChecked(checks)
                    }
                }
            }

            requireView().findViewById<CheckBox?>(R.id.shot_cart_checked_all)?.isChecked = presenter?.isCheckedAll()?:false
        }
    }

    override fun shopCartEmptyListener(): View.OnClickListener {
        return View.OnClickListener {
            // Inside a standalone cart screen a new HomeActivity is started with the first tab's
            // name. Otherwise events make the host switch to that tab and scroll to the top. The
            // literal "首页" is used when the fragment is detached, because getString needs an
            // attached context.
            if (isFromCartActivity) {
                activity?.run {
                    this@ShopCartFragment.startActivity(
                        Intent(
                            this,
                            HomeActivity::class.java
                        ).apply {
                            this.putExtra(
                                "home_current_page",
                                if (isAdded) this@ShopCartFragment.getString(R.string.home_tab1) else "首页"
                            )
                        }
                    )
                }
            } else {
                //切换至首页标签
                EventBus.getDefault().post(
                    HomeTabChangeEvent().apply {
                        this.tabName = (
                            if (isAdded) getString(R.string.home_tab1) else "首页"
                        )
                    }
                )
                //切换后滑动到顶端
                EventBus.getDefault().post(HomeGotoTopEvent(true))
            }
        }
    }

    override fun shopCartDeleteListener(position: Int): View.OnLongClickListener {
        // Always returns true, so the long press is consumed whether or not the dialog is shown.
        return View.OnLongClickListener {
            activity?.run {
                if(!isAdded){ return@OnLongClickListener true}

                AlertDialog.Builder(this)
                    .setTitle(R.string.delete_goods_title)
                    .setMessage(
                        this@ShopCartFragment.getString(
                            R.string.delete_goods_tips,
                            "1"
                        )
                    )
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        presenter?.getDataByPosition(position)?.run {
                            // The list gets the entry's shoppingCartId only when that entry is a
                            // CartItem.
                            val deleteList = arrayListOf<CartEditGoodsBean>()

                            if( this is CartItem){
                                CartEditGoodsBean().apply {
                                    this.shoppingCartId = this@run.shoppingCartId
                                    deleteList.add(this)
                                }
                            }

                            presenter?.deleteShopCart(deleteList)
                        }
                    }
                    .show()
            }
            true
        }
    }

    override fun shopCartClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener {
            activity?.run {
                // Only CartItem entries open the goods detail, with the goods id and name as
                // extras.
                val goods = presenter?.getDataByPosition(position)
                if (goods is CartItem) {
                    this@ShopCartFragment.startActivity(
                        Intent(
                            this,
                            GoodsDetailActivity::class.java
                        ).putExtra(
                            "GoodsId",
                            goods.goodsId
                        ).putExtra(
                            "goodsNameIntent",
                            goods.goodsName
                        )
                    )
                }
            }
        }
    }

    override fun historyClickListener(position: Int): View.OnClickListener {
        return View.OnClickListener {
            // The position is resolved through the presenter's compounded list, the same list that
            // cart entries come from.
            val goods = presenter?.getDataByPosition(position) as? GoodsHistory

            startActivity(
                Intent(activity, GoodsDetailActivity::class.java).putExtra(
                    "GoodsId", goods?.goodsId
                ).putExtra(
                    "goodsNameIntent", goods?.goodsName
                )
            )
        }
    }

    override fun shopCartNumChangeListener(changeData: CartItem) {
        // The price is recomputed from the changed local item first. The server update then
        // carries the id, the new num and the current tick.
        setPriceStatus()

        presenter?.modifyShopCartNum(
            CartEditGoodsBean().apply {
                this.shoppingCartId = changeData.shoppingCartId
                this.num = changeData.num
                this.isChecked = changeData.isChecked
            }
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginRefresh(loginRefresh: LoginSuccessEvent) {
        // Only sets the flag. The reload happens in the next onResume.
        Constants.needReloadShopCart = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutRefresh(loginRefresh: LogoutSuccessEvent) {
        Constants.needReloadShopCart = true
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event. Without a view,
     * the reload is deferred to onResume through the flag.
     */
    @Subscribe
    fun refreshData(event: CartRefreshEvent) {
        if (view == null) { Constants.needReloadShopCart = true; return }
        onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.smart_shop_cart))
    }

    @Subscribe
    fun refreshPrice(event: CartPriceRefreshEvent) {
        setPriceStatus()
    }

    @Subscribe
    fun refreshCartCount(event: HomeCartNumEvent) {
        // Only a count that differs from the last cart load marks the cart for reload.
        if(currentCartCount != event.cartNum){
            Constants.needReloadShopCart = true
        }
    }

    override fun onDestroy() {
        // Called before super.onDestroy() so the adapter's timer stops before the fragment is torn
        // down.
        adapter?.cancelTimer()
        super.onDestroy()
    }

    /**
     * The refreshLayout argument is not used. Both lists reload, with history starting again at
     * page 1.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        historyPageNo = 1

        presenter?.loadShopCart()
        presenter?.loadHistory(historyPageNo)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Fetches only the next history page. The load-more indicator is finished in
        // refreshComplete when that page arrives, while finishRefresh here stops any pull-refresh
        // animation.
        historyPageNo++
        presenter?.loadHistory(historyPageNo)
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_shop_cart)?.finishRefresh()
    }

}
