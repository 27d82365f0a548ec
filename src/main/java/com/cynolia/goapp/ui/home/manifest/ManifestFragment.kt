/*
 * Shows the user's list of frequently bought goods and acts as the View side of ManifestContact.
 * User actions call the presenter, and the presenter reports back through the load, delete,
 * add-to-cart and check callbacks below. The items live in manifestListData and are handed to
 * ManifestAdapter, which reports per-item actions back through AdapterListener. The mode field
 * switches the screen between NORMAL (pull-to-refresh, add the selected items to the cart) and
 * EDIT (refresh off, delete the selected items). changeMode restyles the header and buttons, and
 * the modeChange and isSelectAll flags decide when a server reply should trigger another list
 * load.
 */
package com.cynolia.goapp.ui.home.manifest

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.constant.HomeTabChangeEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.ManifestModifyRequest
import com.cynolia.goapp.net.response.ManifestListData
import com.cynolia.goapp.net.response.ManifestListGoodsItem
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.DialogUtil
import com.cynolia.goapp.view.LoadingDialog
import com.cynolia.goapp.view.SmartHeader
import com.cynolia.goapp.view.divider.EachEdgeDivider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class ManifestFragment : BaseFragment(), ManifestContact.View, ManifestContact.AdapterListener {

    /**
     * inviteCode and accountStatus are copied from the last successful load so that the select-all
     * handler can pass them back into adapter.setData with the list.
     */
    var inviteCode : Int? = null
    var accountStatus : Int? = null
    var presenter: ManifestContact.Presenter? = null
    var adapter: ManifestAdapter? = null
    /**
     * initRecyclerView gives this list to the adapter's constructor, and loadManifestSuccess later
     * replaces the reference with the response's list, so select-all edits change the same objects
     * the adapter last received.
     */
    var manifestListData = arrayListOf<ManifestListGoodsItem>()
    /**
     * onResume resets this to NORMAL, so an edit left unfinished when the screen is left is
     * dropped.
     */
    var mode : ManifestMode =
        ManifestMode.NORMAL
    /**
     * Starts true so the first changeMode(NORMAL) loads. EDIT sets it again so that leaving edit
     * reloads exactly once.
     */
    var modeChange = true                  //控制当模式切换时候是否应该刷新清单
    /**
     * Set just before a select-all check request. checkManifestSuccess reads it to skip its reload
     * and then clears it.
     */
    var isSelectAll = false                 //只有在全选时候需要对清单的刷新做限制

    /**
     * The adapter check means a repeated initPage does not replace the adapter or stack a second
     * item decoration.
     */
    override fun initPage() {
        setEventBus(true)
        presenter = ManifestPresenter(this)
        requireView().findViewById<View>(R.id.manifest_holder)?.apply {
            layoutParams.height = BarUtils.getStatusBarHeight()
            backgroundColor = ColorUtils.getColor(R.color.blue_light)
        }
        if(requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.adapter == null)
            initRecyclerView()
        // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are set
        // here to a square whose side is the px_48 dimension.
        val dra = resources.getDrawable(R.drawable.selector_checkbox, null)
        dra.setBounds(
            0, 0,
            resources.getDimensionPixelSize(R.dimen.px_48),
            resources.getDimensionPixelSize(R.dimen.px_48)
        )
        requireView().findViewById<CheckBox>(R.id.manifest_checked_all)?.apply {
            setCompoundDrawablesRelative(
                dra,
                null,
                null,
                null
            )  //只放左边
        }

        //清单管理处理
        requireView().findViewById<TextView>(R.id.manifest_edit)?.setOnClickListener {
            // A tap that ClickUtil reports as a fast double click is ignored, so one quick double
            // tap does not flip the mode twice.
            if (!ClickUtil.isFastDoubleClick()) {
                mode = if (mode == ManifestMode.NORMAL)
                    ManifestMode.EDIT
                else ManifestMode.NORMAL
                changeMode(mode)
            }
        }
        // One button with two meanings. In NORMAL it adds the checked items to the cart; in EDIT
        // it asks for confirmation and then deletes the edit selection. With getSelectCount() at 0
        // it only shows a toast.
        requireView().findViewById<TextView>(R.id.manifest_add_cart)?.setOnClickListener {
            if (!ClickUtil.isFastDoubleClick()) {
                adapter?.apply {
                    if (getSelectCount() > 0) {
                        when (mode) {
                            ManifestMode.NORMAL -> {
                                // 加入购物车
                                presenter?.addCart(getCheckedList())
                            }
                            ManifestMode.EDIT -> {
                                //编辑->删除
                                DialogUtil()
                                    .customDialog(
                                        activity,
                                        "删除商品",
                                        "确定要删除选中的商品？",
                                        "取消", "删除", null,
                                        object : DialogUtil.DialogListener {
                                            override fun doEnter(view: View?) {
                                                // Deletion is sent only after the dialog is
                                                // confirmed. The result returns through
                                                // deleteManifestSuccess or deleteManifestFailed.
                                                presenter?.deleteManifest(getEditList())
                                            }
                                            override fun doCancel(view: View?) {}
                                        }
                                    )
                            }
                        }
                    } else ToastUtils.showShort("请先选择商品")
                }
            }
        }
        //全选点击
        requireView().findViewById<CheckBox?>(R.id.manifest_checked_all)?.setOnClickListener {
            // The box is disabled for 500 ms so that quick repeated taps cannot send overlapping
            // check requests. The re-enable goes through the nullable view because the view may be
            // destroyed by then.
            requireView().findViewById<CheckBox>(R.id.manifest_checked_all)?.isEnabled = false
            Handler().postDelayed({
                view?.findViewById<CheckBox>(R.id.manifest_checked_all)?.isEnabled = true
            }, 500)
            adapter?.apply {
                // CheckBox toggles itself before calling the click listener, so isChecked already
                // holds the new state the user asked for.
                val selectAll =
                    requireView().findViewById<CheckBox>(R.id.manifest_checked_all)?.isChecked
                if(mode == ManifestMode.NORMAL){
                    // Only changes are sent. On select-all, that means unchecked items whose
                    // goodsStatus is 1; on deselect, items currently checked. Example: items with
                    // isChecked 0/1/0 and goodsStatus 1/1/2 send only the first item, because the
                    // second is already checked and the third has goodsStatus 2.
                    val checkedList = arrayListOf<ManifestModifyRequest.ManifestModifyBean>()
                    manifestListData.forEach {
                        if (selectAll == true) {
                            if (it.isChecked == 0 && it.goodsStatus == 1) {
                                checkedList.add(ManifestModifyRequest.ManifestModifyBean().apply {
                                    usingListId = it.usingListId
                                    isChecked = 1
                                })
                            }
                        } else {
                            if (it.isChecked == 1) {
                                checkedList.add(ManifestModifyRequest.ManifestModifyBean().apply {
                                    usingListId = it.usingListId
                                    isChecked = 0
                                })
                            }
                        }
                    }
                    // When no item qualifies, for example when every unchecked item has a
                    // goodsStatus other than 1, the box is unticked again so it does not claim
                    // everything is selected.
                    if (checkedList.isEmpty())
                        requireView().findViewById<CheckBox>(R.id.manifest_checked_all)?.isChecked = false
                    // Raised so that checkManifestSuccess does not reload. The local items are
                    // updated just below instead.
                    isSelectAll = true
                    // Changes only the items that are sent in the request, so the local list
                    // matches what the server is told.
                    manifestListData.forEach {
                        if (checkedList.any { bean -> bean.usingListId == it.usingListId })
                            it.isChecked = if (selectAll == true) 1 else 0
                    }
                    this@ManifestFragment.adapter?.setData(manifestListData, inviteCode, accountStatus)
                    this@ManifestFragment.adapter?.notifyDataSetChanged()
                    setCountNum(this@ManifestFragment.adapter?.getSelectCount())
                    // The request goes out after the screen has already changed. If it fails,
                    // checkManifestFailed reloads the list to restore the server's state.
                    presenter?.checkManifest(checkedList)
                }else{
                    // In EDIT mode the selection is changed only through the adapter, and no
                    // request is sent from here.
                    setEditSelectAll(selectAll == true)
                    this@ManifestFragment.adapter?.notifyDataSetChanged()
                }
                setCountNum(this@ManifestFragment.adapter?.getSelectCount())
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        // The list is built only while an activity is present, because SmartHeader takes it as its
        // context.
        activity?.let {
            adapter = ManifestAdapter(manifestListData, this)
            //下啦刷新
            requireView().findViewById<SmartRefreshLayout?>(R.id.smart_manifest)?.apply {
                setRefreshHeader(SmartHeader(it)) //设置头部
                // The whole list comes from one request, so only pull-down is enabled, and it maps
                // to refreshManifest.
                setEnableLoadMore(false)
                setOnRefreshListener {
                    refreshManifest()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.adapter = adapter
            val space = ConUtil.dimenSize(R.dimen.px_20)
            requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.addItemDecoration(
                EachEdgeDivider.Builder()
                    .first(space)
                    .middle(space)
                    .last(space)
                    .build()
            )
            // The list just given to the adapter is emptied, so rows appear only once
            // loadManifestSuccess fills them.
            manifestListData.clear()
        }
    }

    /**
     * 刷新清单数据
     */
    private fun refreshManifest(){
        // In EDIT, both pull-to-refresh and the login/logout events leave the list alone, so a
        // selection in progress is not replaced.
        when(mode){
            ManifestMode.NORMAL -> {
                //正常模式下刷新数据 编辑状态下刷新需要将刷新操作关闭
                presenter?.loadManifestList()
            }
            else -> {}
        }
    }

    /**
     * The loading dialog shown here is hidden by loadManifestSuccess or loadManifestFailed.
     */
    override fun doLogic() {
        LoadingDialog.show(context)
    }

    /**
     * Each return to the screen goes back to NORMAL and loads the list.
     */
    override fun onResume() {
        super.onResume()
        mode = ManifestMode.NORMAL
        changeMode(mode)
        if (mode == ManifestMode.NORMAL) {
            presenter?.loadManifestList()
        }
    }

    /**
     * The mode is applied to the adapter before the count, the select-all box and the rows are
     * refreshed, since all three read the adapter afterwards.
     */
    private fun changeMode(mode: ManifestMode){
        when(mode){
            ManifestMode.NORMAL -> {
                //正常模式, 将按钮显示位置统一 逻辑操作统一
                adapter?.setMode(ManifestMode.NORMAL)
                this.activity?.apply {
                    // Stops a pull-to-refresh animation that may still be running from before edit
                    // mode.
                    requireView().findViewById<SmartRefreshLayout?>(R.id.smart_manifest)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_manifest)?.setEnableRefresh(true)
                    requireView().findViewById<TextView?>(R.id.home_manifest_title)?.text = "常用清单"
                    requireView().findViewById<TextView?>(R.id.manifest_edit)?.setText(R.string.manage)
                    requireView().findViewById<TextView?>(R.id.manifest_edit)?.textColor = Color.BLACK
                    requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.setText(R.string.goods_detail_add_shopcart)
                    requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.setBackgroundColor(ContextCompat.getColor(this, R.color.blue_light))
                   // The flag is cleared after one load. loadManifestSuccess calls
                   // changeMode(NORMAL) on an empty list, so without this each empty reply would
                   // start another load.
                   if(modeChange){
                        presenter?.loadManifestList()
                        modeChange = false
                    }
                }
            }
            ManifestMode.EDIT -> {
                adapter?.setMode(ManifestMode.EDIT)
                modeChange = true
                this.activity?.apply {
                    //编辑
                    requireView().findViewById<SmartRefreshLayout?>(R.id.smart_manifest)?.setEnableRefresh(false)
                    requireView().findViewById<TextView?>(R.id.home_manifest_title)?.text = "管理常用清单"
                    requireView().findViewById<TextView?>(R.id.manifest_edit)?.setText(R.string.complete)
                    requireView().findViewById<TextView?>(R.id.manifest_edit)?.textColor =
                        ColorUtils.getColor(R.color.blue_light)
                    requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.setText(R.string.delete)
                    requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff3300))
                }
            }
        }
        setCountNum(adapter?.getSelectCount())
        isCheckAll()
        adapter?.notifyDataSetChanged()
    }

    /**
     * A null count (no adapter yet) changes nothing. Zero or less hides the count row and dims the
     * bottom button to alpha 0.5. A count of 3 shows "3" at full alpha.
     */
    private fun setCountNum(num: Int?){
        num?.also {
            if(it <= 0){
                //设置下面数量隐藏
               requireView().findViewById<LinearLayout>(R.id.layout_select_count)?.visibility = View.GONE
                // When no activity is present this return skips only the dimming.
                this.activity?:return
                requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.alpha = 0.5f
            }else{
                //设置数量显示
                requireView().findViewById<LinearLayout>(R.id.layout_select_count)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.manifest_select_count)?.text = it.toString()
                requireView().findViewById<TextView?>(R.id.manifest_add_cart)?.alpha = 1f
            }
        }
    }

    override fun loadManifestSuccess(content: ManifestListData?) {
        // Network callbacks can arrive after the fragment is detached or its view is destroyed;
        // in that case the view is not touched.
        if (isDetached || view == null) {
            LoadingDialog.hide()
            return
        }
        // The list layout is assumed first and the old items cleared. The checks below switch to
        // the empty layout when the reply has no goods list or an empty one.
        setErrorLayout(true, true)
        manifestListData.clear()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_manifest)?.finishRefresh()
        LoadingDialog.hide()
        this.activity?:return
        // A missing goods list shows the empty layout, which also hides the manage button, and
        // restyles the screen as NORMAL.
        if(content?.goodsList == null){
            setErrorLayout(true, false)
            changeMode(ManifestMode.NORMAL)
        }
        content?.apply {
            this@ManifestFragment.inviteCode = this.inviteCode
            this@ManifestFragment.accountStatus = this.accountStatus
            this.goodsList?.apply {
                if (this.size > 0) {
                    // From here on, manifestListData and the adapter's data are the same list,
                    // which the select-all handler relies on.
                    manifestListData = this
                    adapter?.setData(this, content.inviteCode, content.accountStatus)
                    adapter?.notifyDataSetChanged()
                    setCountNum(this@ManifestFragment.adapter?.getSelectCount())
                    // Syncs the select-all box with the newly loaded items.
                    isCheckAll()
                }else {
                    setErrorLayout(true, false)
                    changeMode(ManifestMode.NORMAL)
                }
            }
        }
    }

    /**
     * Only a lost connection switches to the error layout. Other failures keep the current layout
     * and just stop the refresh and the dialog. The view is read as nullable because the reply may
     * arrive after it is destroyed.
     */
    override fun loadManifestFailed(status: String?, errMsg: String?) {
        view?.findViewById<SmartRefreshLayout>(R.id.smart_manifest)?.finishRefresh()
        LoadingDialog.hide()
        if (view != null && !NetworkUtils.isConnected())
            setErrorLayout(false, false)
    }

    /**
     * 清单空网
     */
    private fun setErrorLayout(hasNet: Boolean, hasData: Boolean) {
        if (hasNet) {
            if (hasData) {
                //正常
                requireView().findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.manifest_bottom_layout)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.manifest_edit)?.visibility = View.VISIBLE
            }else{
                //空数据
                requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.manifest_bottom_layout)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.manifest_edit)?.visibility = View.GONE //‘管理’需要隐藏
                this.activity?:return
                // getString needs the fragment to be attached, so the literal tab name is used
                // when it is not added.
                requireView().findViewById<TextView?>(R.id.empty_refresh)?.setOnClickListener {
                    EventBus.getDefault().post(
                        HomeTabChangeEvent().apply {
                            tabName = (
                                if (isAdded) getString(R.string.home_tab1) else "首页"
                            )
                        })
                }
            }
        }else {
            //网络错误
            requireView().findViewById<RecyclerView>(R.id.rec_view_manifest)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_empty)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.manifest_bottom_layout)?.visibility = View.GONE
        }
    }

    /**
     * After a delete the list is reloaded so the removed rows disappear. The mode is not changed
     * here.
     */
    override fun deleteManifestSuccess() {
        ToastUtils.showShort("删除成功")
        presenter?.loadManifestList()
    }

    override fun deleteManifestFailed(status: String?, errMsg: String?) {
        ToastUtils.showShort(errMsg)
    }

    /**
     * Posts the new cart count and sets Constants.needReloadShopCart. The toast is shown only
     * while an activity is present.
     */
    override fun addCartSuccess(num: Int) {
        if(this.activity != null)
            ToastUtils.showShort("商品已成功加入购物车")
        EventBus.getDefault().post(HomeCartNumEvent(num))
        Constants.needReloadShopCart = true
    }

    override fun addCartFailed(status: String?, errMsg: String?) {
        ToastUtils.showShort(errMsg)
    }

    /**
     * A single-item check reloads the list. A select-all skips the reload because the items were
     * already updated locally. Either way the flag is cleared for the next check.
     */
    override fun checkManifestSuccess() {
        if(!isSelectAll)
            presenter?.loadManifestList()
        isSelectAll = false
    }

    /**
     * Reloads so the checkboxes go back to the server's state, including after a select-all whose
     * local changes were already applied.
     */
    override fun checkManifestFailed(status: String?, errMsg: String?) {
        ToastUtils.showShort(errMsg)
       presenter?.loadManifestList()
    }

    override fun deleteManifest(list: ArrayList<String>) {
        presenter?.deleteManifest(list)
    }

    /**
     * A null or empty selection only shows a toast, and no request is made.
     */
    override fun adapterAddCart(list: ArrayList<AddCartBean>?) {
        if(list == null || list.size == 0){
            ToastUtils.showShort("请先选择商品")
        }else presenter?.addCart(list)
    }

    /**
     * The result comes back through checkManifestSuccess or checkManifestFailed.
     */
    override fun checkManifest(itemPos: Int, list: ArrayList<ManifestModifyRequest.ManifestModifyBean>?) {
        presenter?.checkManifest(list)
    }

    /**
     * Inside apply, isCheckAll() resolves to the adapter's method, which supplies the Boolean. The
     * fragment's own isCheckAll returns nothing, so this is not a recursive call.
     */
    override fun isCheckAll() {
        adapter?.apply {
            requireView().findViewById<CheckBox?>(R.id.manifest_checked_all)?.isChecked = isCheckAll()
        }
    }

    /**
     * Called after the adapter's selection changes, so the bottom count and button dimming follow
     * it.
     */
    override fun collectSelectList() {
        setCountNum(adapter?.getSelectCount())
    }

    /**
     * Runs on the main thread because it touches the view. In EDIT mode nothing is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginRefresh(loginRefresh: LoginSuccessEvent) = refreshManifest()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutRefresh(loginRefresh: LogoutSuccessEvent) = refreshManifest()


    override fun getLayoutRes(): Int {
        return R.layout.fragment_tab_manifest
    }

    /**
     * A message with what 0 posts a switch to the home tab, using the same name fallback as the
     * empty-state button. Returning false lets the Handler's own handleMessage run as well.
     */
    private val handler = Handler(Handler.Callback {
        if (it.what == 0) {
            EventBus.getDefault().post(HomeTabChangeEvent().apply {
                tabName = (
                    if (isAdded) getString(R.string.home_tab1) else "首页"
                )
            })
        }//回到首页
        return@Callback false
    })
}
