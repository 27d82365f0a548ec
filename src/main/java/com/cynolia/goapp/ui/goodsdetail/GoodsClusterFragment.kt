/*
 * Shows a bottom-sheet dialog for one goods item, where the user picks a specification, sets
 * quantities and then adds it to the cart, buys it, adds it to the usual list, confirms, or asks
 * for a quote. initView reads the goods data and the target from the arguments, wires the
 * listeners once, and calls initViewData, which renders prices, stock, flash-sale state and the
 * specification selectors. Choosing a specification calls the presenter. loadSuccess then replaces
 * dataContent and runs initViewData again, which is why that method resets every button row and
 * editor itself. Each action posts a GoodsSelectedEvent through EventBus carrying dataContent,
 * with buyNum and buyNumFlashSale synced from the two NumEditors, and the selected model/attr
 * entry. A dismiss that follows a reload posts an OTHER event instead.
 */
package com.cynolia.goapp.ui.goodsdetail

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.bese.view.SelectTextAttr
import com.bese.view.SelectTextLayout
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.GoodsSelectedEvent
import com.cynolia.goapp.net.response.AccountInfoData
import com.cynolia.goapp.net.response.GoodsDetailData
import com.cynolia.goapp.net.response.GoodsDetailModelAttr
import com.cynolia.goapp.net.response.GoodsPic
import com.cynolia.goapp.ui.inquiry.InquiryActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.util.StockUtils

import org.greenrobot.eventbus.EventBus

/**
 * 商品规格弹窗
 */
class GoodsClusterFragment : AppCompatDialogFragment(), GoodsDetailContact.View {

    /**
     * The goods being shown. It starts from the "GoodsParamsData" argument and is replaced by each
     * loadSuccess. Its buyNum and buyNumFlashSale fields are written by the quantity editors and
     * sent with every posted event.
     */
    var dataContent: GoodsDetailData? = null

    /**
     * Kept in a field so that a later render can cancel the running countdown before it starts a
     * new one.
     */
    var timer: CountDownTimer? = null

    /**
     * Unit of the first goods entry, appended to the flash-sale stock and limit labels. It is set
     * before those labels are built in initViewData.
     */
    private var productUnit: String? = null

    //记录秒杀商品限购
    private var productBuyLimit: Int? = null

    //是否已添加清单
    var hasAddManifest: Boolean = false

    /**
     * Set only by loadSuccess and cleared by the action buttons before they dismiss, so onDismiss
     * posts an OTHER event only when the data was reloaded and no action event was sent.
     */
    var isNeedRefresh: Boolean = false

    /**
     * Attribute string that is currently selected, used with the model name to find the matching
     * modelAttrList entry in the two-list mode.
     */
    var selectedAttrName: String? = null

    var selectGoodsId: String? = null

    /**
     * The modelAttrList entry whose goodsId equals the shown goods' first goodsId. When it is
     * null, the cart, buy and confirm buttons show goods_params_error instead of posting.
     */
    var selectedModelAndAttr: GoodsDetailModelAttr? = null

    /**
     * Model name chosen in the model list, looked up in modelAttrList to find the goodsId to
     * reload.
     */
    var selectedModelName: String? = null

    //当前是否添加清单操作
    var isAddManifest: Boolean = false

    /**
     * Null or empty shows the cart and buy buttons. Any other value shows the single confirm
     * button, whose click branches on "AddManifest", "AddShopCart" and "GoBuy", with any other
     * value posting CONFIRM.
     */
    var goodsTarget: String? = null

    /**
     * Taken from the "GoodId" argument. It is passed to every loadSkuNo call and to the inquiry
     * screen, and a reload does not change it.
     */
    var goodId: String? = null

    /**
     * Created in initView with this fragment as its view, so its results come back through the
     * GoodsDetailContact.View overrides at the end of the class.
     */
    var presenter: GoodsDetailContact.Presenter? = null

    /**
     * Value ids chosen in the three dimensions of the combined-attribute selector. Each one starts
     * from the current SKU and is sent together with the earlier ones to loadSkuNo.
     */
    var selectedAttrId1: String? = null
    var selectedAttrId2: String? = null
    var selectedAttrId3: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog's content view is used only as the parent for layout params. attachToRoot is
        // false, so the dialog framework attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.dialog_goods_detail, dialog?.window?.findViewById<ViewGroup>(android.R.id.content), false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Everything here runs only when the dialog exists. initView uses requireView, which works
        // because onCreateView has already returned the view at this point.
        dialog?.apply {
            setCanceledOnTouchOutside(true)

            window?.apply {
                decorView.setPadding(0, 0, 0, 0)
                // Full width with wrap-content height, anchored to the bottom with a 0.6 dim, so
                // the window sits as a sheet over the lower screen.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setGravity(Gravity.BOTTOM)
                setDimAmount(0.6f)
            }

            initView()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posts the OTHER event only after a reload that no action button followed. A plain close
        // without any reload posts nothing.
        if (isNeedRefresh){
            postChangeToActivity()
        }
    }

    private fun initView() {
        // The presenter must exist before the selectors are wired, because their onSelect
        // callbacks call it.
        presenter = GoodsDetailPresenter(this)

        // Reads the three argument keys. Missing arguments leave these fields null, and rendering
        // then skips the goods sections.
        dataContent =  arguments?.getParcelable("GoodsParamsData")
        goodsTarget = arguments?.getString("GoodsTarget")
        goodId = arguments?.getString("GoodId")

        dataContent?.apply {
            // A usingListFlag of 1 means the item is already in the list. initViewData uses this
            // to disable the confirm button and change its text.
            hasAddManifest = this.usingListFlag == 1

            // selectGoodsId is taken once from the initial data and is not updated by later
            // reloads. It records the goods the dialog was opened with.
            selectGoodsId = goodsList?.getOrNull(0)?.goodsId
        }
        // Must be set before initViewData, which hides stock and buy rows for the list flow and
        // skips stock checks in the edit listener.
        isAddManifest = "AddManifest" == goodsTarget

        // Listeners are attached once here. initViewData can run again on every reload and only
        // updates the views' contents.
        initViewListener()
        initViewData()
    }

    /**
     * 校验登录状态
     */
    private fun checkLoginStatus(loginStatus: String?): Boolean {
        // Only the exact string "0" counts as logged out. A null or any other status returns true
        // and lets the action go ahead.
        if (TextUtils.equals(loginStatus, "0")) {
            //未登录状态，跳转登录
            Intent(activity, LoginActivity::class.java).apply {
                putExtra("page_from", "GoodsClusterFragment")
            }.run {
                startActivity(this)
            }

            // The dialog closes as the login screen opens, so the caller must stop, which it does
            // when this returns false.
            dismiss()

            return false
        }
        return true
    }

    /**
     * 失焦重置数量
     */
    private fun updateNumWhenLoseFocus() {
        // Syncs the editors into dataContent even when an edit hasn't finished. A visible sale
        // editor copies its number only for activityType other than 0, and falls back to 1 when
        // the view is missing.
        if (requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.isVisible == true) {
            if (dataContent?.goodsList?.getOrNull(0)?.activityType != 0) {
                dataContent?.buyNumFlashSale = requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.number ?: 1
            }
        }else{
            // A hidden sale editor, for example when sold out or over the limit, always zeroes the
            // flash-sale count.
            dataContent?.buyNumFlashSale = 0
        }

        // A missing normal editor gives a count of 0 rather than 1.
        dataContent?.buyNum= requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.number ?: 0
    }

    /**
     * 初始化控件事件
     */
    private fun initViewListener() {
        //关闭
        requireView().findViewById<TextView>(R.id.goods_detail_dialog_close)?.setOnClickListener {
            dismiss()
        }

        //加入购物车
        requireView().findViewById<TextView>(R.id.goods_add_shopcart)?.setOnClickListener {
            //加入购物车时候，若numEdit未失焦，再次校验库存。
            updateNumWhenLoseFocus()
            // The sync above runs before this guard, so a rejected fast double click still updates
            // the counts. isAdded keeps clicks that arrive after detach from posting.
            if (!ClickUtil.isFastDoubleClick() && isAdded) {
                if (!checkLoginStatus(dataContent?.loginStatus)) return@setOnClickListener

                // The selection must have matched a modelAttrList entry. Otherwise a toast is
                // shown and the dialog stays open.
                if (selectedModelAndAttr != null) {
                    // Cleared before dismiss so that onDismiss does not post an OTHER event after
                    // this SHOPCART event.
                    isNeedRefresh = false

                    EventBus.getDefault().post(GoodsSelectedEvent().apply {
                        content = dataContent
                        action = GoodsSelectedEvent.GoodsAction.SHOPCART
                        selectedGoods = selectedModelAndAttr
                    })

                    dismiss()
                } else {
                    ToastUtils.showShort(R.string.goods_params_error)
                }
            }
        }

        //立即购买
        requireView().findViewById<TextView>(R.id.goods_buy)?.setOnClickListener {
            //加入购物车时候，若numEdit未失焦，再次校验库存。
            updateNumWhenLoseFocus()

            if (!ClickUtil.isFastDoubleClick() && isAdded) {
                if (!checkLoginStatus(dataContent?.loginStatus)) return@setOnClickListener

                if (selectedModelAndAttr != null) {
                    // An activityType of 1 is the flash sale that hasn't started. The dialog is
                    // built with a listener that holds this fragment, and nothing is posted or
                    // dismissed here.
                    if (dataContent?.goodsList?.getOrNull(0)?.activityType == 1) {
                        //秒杀商品，弹框提示是否以会员价下单
                        XDialog(requireContext())
                            .setTitle("秒杀活动尚未开始，\n 继续下单将以会员价进行结算")
                            .setCancelText("返回修改")
                            .setCancelTextColor(ColorUtils.getColor(R.color.blue_light))
                            .setEnterText("继续下单")
                            .setListener(GoodsClusterBuyDialogListener(this@GoodsClusterFragment)).build()
                    } else {
                        // Every other activity type posts BUY at once and closes.
                        isNeedRefresh = false

                        EventBus.getDefault().post(GoodsSelectedEvent().apply {
                            content = dataContent
                            action = GoodsSelectedEvent.GoodsAction.BUY
                            selectedGoods = selectedModelAndAttr
                        })

                        dismiss()
                    }
                } else {
                    ToastUtils.showShort(R.string.goods_params_error)
                }
            }
        }

        //加入清单
        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.setOnClickListener {
            //加入购物车时候，若numEdit未失焦，再次校验库存。
            updateNumWhenLoseFocus()
            // Same sync, guard, login check and selection check as the two buttons above. The
            // posted action then depends on goodsTarget.
            if (!ClickUtil.isFastDoubleClick() && isAdded) {
                if (!checkLoginStatus(dataContent?.loginStatus)) return@setOnClickListener

                if (selectedModelAndAttr != null) {
                    // Cleared for every target, including the "GoBuy" path that only opens the
                    // warning dialog.
                    isNeedRefresh = false

                    when (goodsTarget) {
                        "AddManifest" -> {
                            // Used in the list flow, where initViewData hides the stock and buy
                            // rows, so buyNum is whatever the normal editor holds.
                            EventBus.getDefault().post(GoodsSelectedEvent().apply {
                                content = dataContent
                                action = GoodsSelectedEvent.GoodsAction.MANIFEST
                                selectedGoods = selectedModelAndAttr
                            })

                            dismiss()
                        }

                        "AddShopCart" -> {
                            EventBus.getDefault().post(GoodsSelectedEvent().apply {
                                content = dataContent
                                action = GoodsSelectedEvent.GoodsAction.SHOPCART
                                selectedGoods = selectedModelAndAttr
                            })

                            dismiss()
                        }

                        "GoBuy" -> {
                            // Same not-started flash-sale warning as the buy button, reached when
                            // the dialog was opened with the "GoBuy" target.
                            if (dataContent?.goodsList?.getOrNull(0)?.activityType == 1) {
                                //秒杀商品，弹框提示是否以会员价下单
                                XDialog(requireContext())
                                        .setTitle("秒杀活动尚未开始，\n 继续下单将以会员价进行结算")
                                        .setCancelText("返回修改")
                                        .setCancelTextColor(ColorUtils.getColor(R.color.blue_light))
                                        .setEnterText("继续下单")
                                        .setListener(GoodsClusterBuyDialogListener(this@GoodsClusterFragment)).build()
                            } else {
                                isNeedRefresh = false

                                EventBus.getDefault().post(GoodsSelectedEvent().apply {
                                    content = dataContent
                                    action = GoodsSelectedEvent.GoodsAction.BUY
                                    selectedGoods = selectedModelAndAttr
                                })

                                dismiss()
                            }
                        }

                        else -> {
                            // Any other non-empty target posts CONFIRM and leaves the caller to
                            // decide what to do with the selection.
                            EventBus.getDefault().post(GoodsSelectedEvent().apply {
                                content = dataContent
                                action = GoodsSelectedEvent.GoodsAction.CONFIRM
                                selectedGoods = selectedModelAndAttr
                            })

                            dismiss()
                        }
                    }
                } else {
                    ToastUtils.showShort(R.string.goods_params_error)
                }
            }

        }

        //修改数量
        requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setOnEditListener(object : NumEditor.OnEditListener {
            override fun onEdit(pre: Int, dest: Int) {
                // Keeps the flash-sale count in step with each edit, so the posted event carries
                // it even without a focus change.
                dataContent?.buyNumFlashSale = dest
            }
        })
        requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setOnEditListener(object : NumEditor.OnEditListener {
            override fun onEdit(pre: Int, dest: Int) {
                // The normal count is stored before the stock label is refreshed, so the label
                // reflects the new value.
                dataContent?.buyNum = dest

                val goodsData =  dataContent?.goodsList?.getOrNull(0)
                // Stock isn't checked in the list flow, matching initViewData, which hides the
                // stock views there.
                if (!isAddManifest) {
                    //加入清单不需要校验库存
                    val updateIsSale = goodsData?.isOnSale == 1
                    // A null login status is treated as "0". A status that isn't numeric makes
                    // toInt throw.
                    val updateHasLogin = (dataContent?.loginStatus ?: "0").toInt()
                    val updateStockCount = goodsData?.stock
                    val updateUnitName = goodsData?.unit

                    StockUtils.updateStockUI(
                        updateIsSale,
                        updateHasLogin,
                        updateStockCount,
                        updateUnitName,
                        dest,
                        requireView().findViewById(R.id.goods_detail_stock),
                        requireView().findViewById(R.id.spotGoodsTv)
                    )
                }

                // The conversion label is shown only when unit and minUnit differ. For example, a
                // changeNum of 12 and a dest of 3 give "unit(36minUnit)".
                requireView().findViewById<TextView>(R.id.changeNumTv)?.apply {
                    if (this.isVisible) {
                        requireView().findViewById<TextView>(R.id.changeNumTv)?.text = "${goodsData!!.unit}(${dest * goodsData.changeNum}${goodsData.minUnit})"
                    }
                }
            }
        })

        // Separate listener instances are attached to the sale editor and the normal editor.
        requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setOnWarnListener(GoodsClusterWarnListener())
        requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setOnWarnListener(GoodsClusterWarnListener())

        // Text of the focused field when the keyboard opened. It is compared when the keyboard
        // closes to decide whether the value changed.
        var tempIput = ""
        // Registered on the hosting activity, and it reacts only when the dialog's focused view is
        // an EditText. Any other focus returns early.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity()) {
            val editText: EditText = dialog?.currentFocus as? EditText ?: return@registerSoftInputChangedListener
            if (it > 0) {//键盘弹起
                // Saves the value before typing so that an emptied field can be restored, and so
                // the editor receives the old and new numbers.
                tempIput = editText.text.toString()
                val root = requireView().findViewById<NestedScrollView>(R.id.root_cluster)
                // Both scroll containers are scrolled toward their content height after a 10 ms
                // post, so the focused editor can stay above the keyboard.
                root?.postDelayed(Runnable {
                    root.smoothScrollTo(0, root.getChildAt(0)?.height ?: 0 - root.height)
                }, 10)
                val scroll = requireView().findViewById<NestedScrollView>(R.id.scroll_cluster)
                scroll?.postDelayed(Runnable {
                    scroll.smoothScrollTo(0, scroll.getChildAt(0)?.height ?: 0 - scroll.height)
                }, 10)
            } else {//键盘收起
                //校验数据合理性
                if (editText.text.toString() != tempIput) {
                    // Clearing the field and closing the keyboard puts the previous number back
                    // and does not send a zero.
                    if (editText.text.isNullOrEmpty()) {
                        // A changed, non-empty value is sent to the NumEditor two levels up with
                        // the old and new numbers. For example, "3" edited to "8" gives edit(3,
                        // 8).
                        editText.setText(tempIput)
                    } else {
                        (editText.parent?.parent as? NumEditor)?.edit(tempIput.toInt(), editText.text.toString().toInt())
                    }
                }
                // Focus is dropped after each close, so the next open records a fresh starting
                // value.
                editText.clearFocus()
            }
        }

        // inquiry
        requireView().findViewById<TextView>(R.id.goods_detail_dialog_inquiry)?.setOnClickListener {
            // Opens the inquiry screen for the id the dialog was opened with, using query place
            // "2", and closes the sheet.
            Intent(activity, InquiryActivity::class.java).apply {
                putExtra("goodsId", goodId)
                putExtra("queryPlace", "2")
            }.run {
                startActivity(this)
            }
            dismiss()
        }
    }

    private fun initViewData() {
        // Resets the button row each time, because a reload may come after the inquiry-only branch
        // below hid it.
        requireView().findViewById<LinearLayout>(R.id.layout_double_btn)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.goods_detail_dialog_inquiry)?.visibility = View.GONE
        // The view lookups above already need the view. This check stops the rest of the rendering
        // once the fragment is detached.
        if(!isAdded){
            return
        }
        // Recomputes hasAddManifest from the possibly reloaded data, so the list button state
        // follows the latest usingListFlag.
        if (!TextUtils.isEmpty(goodsTarget)) {
            dataContent?.apply {
                hasAddManifest = this.usingListFlag == 1
            }

            requireView().findViewById<TextView>(R.id.goods_add_shopcart)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goods_buy)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.visibility = View.VISIBLE

            // The list flow hides the purchase rows, the flash-sale row, its divider and the stock
            // views. Only the specification selectors and the confirm button remain.
            if (isAddManifest) {
                requireView().findViewById<RelativeLayout>(R.id.goods_detail_buy_layout)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.goods_detail_sale_buy_layout)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.sale_line)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.goods_detail_stock)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.spotGoodsTv)?.visibility = View.GONE

                // An item that is already in the list gets grey, unclickable text. Otherwise it
                // gets clickable orange text.
                if (hasAddManifest) {
                    //已添加清单，按钮禁用
                    requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.isClickable = false

                    activity?.let {
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.text = "已加入常用清单"
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.color_c2c6cc))
                    }
                } else {
                    //未添加清单，按钮可点击
                    requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.isClickable = true
                    activity?.let {
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.text = "加入常用清单"
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.color_ff6200))
                    }
                }
            } else {
                // Any non-list target shows the same enabled orange confirm button.
                requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.text = "确定"
                //按钮可点击
                requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.isClickable = true

                activity?.let {
                    requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.backgroundTintList = ColorStateList.valueOf(ColorUtils.getColor(R.color.color_ff6200))
                }
            }
        } else {
            //直接打开页面
            requireView().findViewById<TextView>(R.id.goods_add_shopcart)?.visibility = View.VISIBLE
            // With no target, the cart and buy buttons take the place of the confirm button.
            requireView().findViewById<TextView>(R.id.goods_buy)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.visibility = View.GONE
        }

        //标签列表
        dataContent?.let {
            // Everything in this block reads only the first goods entry. An empty goodsList skips
            // prices, stock and buttons, while the specification section still renders.
            it.goodsList?.let { goodsList ->
                if (goodsList.size > 0) {
                    val goodsDetail = goodsList[0]
                    // Stored before the flash-sale labels below, which append it.
                    productUnit = goodsList[0].unit
                    //图片
                    goodsList[0].attachment?.let { picList ->
                        if (picList.size > 0) {
                            activity?.let {
                                // Only the first attachment is loaded, as domain + uri. A null
                                // domain gives a null URL for Glide.
                                requireView().findViewById<ImageView>(R.id.goods_detail_pic)?.let { imgView ->
                                    Glide.with(it)
                                            .load((picList[0] as GoodsPic).domain?.let { domain -> domain + (picList[0] as GoodsPic).uri })
                                            .into(imgView)
                                }
                            }
                        }
                    }

                    //名称
                    requireView().findViewById<TextView>(R.id.goods_detail_name)?.text = goodsList[0].goodsName

                    //编号
                    if (isAdded) {
                        // Fills the goods_detail_number format string with the SKU. It is guarded
                        // by isAdded because getString needs a context.
                        requireView().findViewById<TextView>(R.id.goods_detail_number)?.text  = getString(R.string.goods_detail_number, goodsList[0].sku)
                    }

                    //库存
                    requireView().findViewById<TextView>(R.id.goods_detail_stock)?.apply {
                        // Runs the same stock update as the normal editor's listener, but with the
                        // stored buyNum (defaulting to 1). Here a status that isn't numeric
                        // becomes 0 rather than throwing.
                        if (!isAddManifest) {
                            //加入清单不需要库存
                            val updateIsSale = goodsList[0].isOnSale == 1
                            val updateHasLogin = dataContent?.loginStatus?.toIntOrNull() ?: 0
                            val updateStockCount = goodsList[0].stock
                            val updateUnitName = goodsList[0].unit
                            val updateBuyNum = dataContent?.buyNum ?: 1

                            StockUtils.updateStockUI(
                                updateIsSale,
                                updateHasLogin,
                                updateStockCount,
                                updateUnitName,
                                updateBuyNum,
                                this,
                                requireView().findViewById(R.id.spotGoodsTv)
                            )
                        }
                    }

                    //最小订货量
                    if (goodsDetail.minOrderInt > 0) {
                        // A minimum order above 0 is shown as a label, and the non-flash branch
                        // below also applies it to the editor.
                        requireView().findViewById<TextView>(R.id.minOrderNumTv)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.minOrderNumTv)?.text = "最小订货量：${goodsDetail.minOrderInt}${goodsDetail.unit}"
                    } else {
                        requireView().findViewById<TextView>(R.id.minOrderNumTv)?.visibility = View.GONE
                    }

                    //换算单位
                    if (goodsDetail.minUnit == goodsDetail.unit) {
                        // For example, a unit of "box", a changeNum of 12 and a minOrderInt of 2
                        // show "box(24minUnit)". Equal units hide the label.
                        requireView().findViewById<TextView>(R.id.changeNumTv)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.changeNumTv)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.changeNumTv)?.text = "${goodsDetail.unit}(${goodsDetail.changeNum * goodsDetail.minOrderInt}${goodsDetail.minUnit})"
                    }

                    //商品下架或加入清单
                    if (it.isOnSale != "1" || isAddManifest) {
                        // Hides the purchase row when the goods is not on sale or in the list
                        // flow. The price view is still given the off-shelf text.
                        requireView().findViewById<RelativeLayout>(R.id.goods_detail_buy_layout)?.visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.goods_detail_buy_price)?.text = SpannableStringBuilder().append("商品已下架", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.goods_detail_buy_layout)?.visibility = View.VISIBLE

                        // The price starts as the inquiry text. It becomes the formatted vipPrice
                        // only with priceStatus 1 and authCompanyStatus 1, and with priceStatus 1
                        // but no certification it shows the certification prompt.
                        var buyPrice = "可询价"
                        if (goodsList[0].priceStatus == 1) {
                            buyPrice = if (goodsList[0].authCompanyStatus == 1) {
                                //已认证
                                StringUtil.getFormatPriceWithRMB(goodsList[0].vipPrice)
                            } else {
                                //未认证
                                "认证可见"
                            }
                        }

                        if (goodsList[0].priceStatus == 1) {
                            // With priceStatus 1 the member price is shown in orange and the
                            // market price with a strike-through.
                            requireView().findViewById<TextView>(R.id.goods_detail_buy_price)?.text = SpannableStringBuilder().append("会员价：").append(buyPrice, ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            requireView().findViewById<TextView>(R.id.goods_detail_second_price)?.text =  SpannableStringBuilder().append("市场价：").append(StringUtil.getFormatPriceWithRMB(goodsList[0].marketPrice), StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        } else if (goodsList[0].priceStatus == 0) {
                            // With priceStatus 0 the member price shows the inquiry text and the
                            // market price is hidden. Any other priceStatus leaves both texts as
                            // they were.
                            requireView().findViewById<TextView>(R.id.goods_detail_buy_price)?.text  = SpannableStringBuilder().append("会员价：").append("可询价", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            requireView().findViewById<TextView>(R.id.goods_detail_second_price)?.visibility = View.GONE
                        }

                        //秒杀价格 价格及库存提示
                        if (goodsList[0].activityType == 1 || goodsList[0].activityType == 2) {
                            //秒杀
                            requireView().findViewById<RelativeLayout>(R.id.goods_detail_sale_buy_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.sale_line)?.visibility = View.VISIBLE

                            // Flash-sale goods let the normal editor go down to 0, so an order can
                            // be made of flash-sale units alone.
                            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(0)
                            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNum(0)

                            // The flash-sale count starts at 1 on every render. It changes again
                            // only through the sale editor or the stock rules.
                            dataContent?.buyNumFlashSale = 1

                            // The sale editor's limit is set here only for a positive limitBuyNum.
                            // setFlashSaleStepperShow may narrow it further for a sale that is
                            // running.
                            var flashSaleLimit = goodsList[0].limitBuyNum ?: 0
                            if (flashSaleLimit > 0) {
                                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setNumLimit(1, 0, flashSaleLimit)
                                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setNum(dataContent?.buyNumFlashSale)
                            }

                            requireView().findViewById<TextView>(R.id.goods_detail_sale_price)?.text = SpannableStringBuilder().append("秒杀价：").append(StringUtil.getFormatPriceWithRMB(goodsList[0].promotePrice), ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            //秒杀剩余时间
                            if (goodsList[0].activityType != 1){
                                //秒杀活动
                                requireView().findViewById<TextView>(R.id.goods_detail_sale_price_tip)?.text = ""
                                requireView().findViewById<TextView>(R.id.goods_detail_sale_price_tip)?.visibility = View.GONE

                                // An activityType of 2 is the running sale. It hides the countdown
                                // tip and applies the stock rules, with nulls passed as 0.
                                setFlashSaleStepperShow(goodsList[0].activeAvailableStock ?: 0, goodsList[0].surplusBuyNum ?: 0, goodsList[0].limitBuyNum ?: 0)
                            } else {
                                //未开始，不需要显示活动库存相关。
                                requireView().findViewById<TextView>(R.id.goods_detail_sale_price_tip)?.visibility = View.VISIBLE

                                // A countdown outside 1 until 360000000 hides the tip and starts
                                // no timer.
                                val seckillLeftTime = goodsList[0].countDown ?: 0L
                                if (seckillLeftTime in 1L until 360000000L) {
                                    // Cancels any timer from an earlier render before the new one
                                    // starts.
                                    timer?.cancel()

                                    // The timer gets this fragment along with the remaining value.
                                    timer = SaleCountDownTimer(seckillLeftTime, this@GoodsClusterFragment)
                                    timer?.start()

                                    requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "限购${goodsList[0].limitBuyNum ?: 0}${this@GoodsClusterFragment.productUnit}"
                                } else {
                                    requireView().findViewById<TextView>(R.id.goods_detail_sale_price_tip)?.visibility = View.GONE
                                }

                                // Runs on both countdown paths, so the limit label is always set
                                // for a sale that hasn't started. A null limitBuyNum shows as
                                // "null" here.
                                requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "限购${goodsList[0].limitBuyNum}${this@GoodsClusterFragment.productUnit}"
                            }
                        } else {
                            //非秒杀商品
                            requireView().findViewById<RelativeLayout>(R.id.goods_detail_sale_buy_layout)?.visibility = View.GONE
                            requireView().findViewById<View>(R.id.sale_line)?.visibility = View.GONE

                            // Ordinary goods reset the stored normal count to 1 on every render.
                            dataContent?.buyNum = 1

                            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(1)
                            // The minimum and the starting value are both max(1, minOrderInt). For
                            // example, a minOrderInt of 5 gives 5, and 0 gives 1.
                            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(maxOf(1, goodsDetail.minOrderInt))
                            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNum(maxOf(1, goodsDetail.minOrderInt))
                        }
                    }

                    // Without a price or without company certification, only the inquiry button is
                    // shown. This overrides the button choices made above.
                    if (goodsList[0].priceStatus == 0 || goodsList[0].authCompanyStatus == 0) {
                        //仅展示询价按钮
                        requireView().findViewById<LinearLayout>(R.id.layout_double_btn)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_inquiry)?.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.goods_detail_dialog_confirm)?.visibility = View.GONE
                    }
                }
            }

            //规格
            if (it.showAttrCombine == 1) {
                //3维
                selectedModelAndAttr = dataContent?.modelAttrList?.firstOrNull { item -> item.goodsId == it.goodsList?.getOrNull(0)?.goodsId }
                // Three-dimension mode. Each dimension with values gets a title and a selector,
                // and picking a value asks loadSkuNo for the matching SKU.
                it.attrCombine?.apply combine@{


                    //1维
                    if (this.primaryAttr != null && this.primaryAttr?.size!! > 0) {
                        requireView().findViewById<TextView>(R.id.goods_spec_title)?.text = this.primaryShowName
                        requireView().findViewById<TextView>(R.id.goods_spec_title)?.visibility = View.VISIBLE

                        requireView().findViewById<SelectTextLayout>(R.id.goods_spec_value)?.visibility = View.VISIBLE

                        // Options are matched to the current SKU by display value, and the match
                        // also records that value's id as the default first dimension.
                        val attrOneList = ArrayList<SelectTextAttr>()
                        requireView().findViewById<SelectTextLayout>(R.id.goods_spec_value)?.apply {
                            setTextViewStyle(R.layout.view_goods_detail_models, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff),
                                R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333),
                                R.drawable.shape_cluster_disable, ColorUtils.getColor(R.color.color_ccc))
                        }?.apply {
                            // The forEachIndexed index goes unused. Only the value equality
                            // decides the preselection.
                            this@combine.primaryAttr?.forEachIndexed { index, attr ->
                                if (attr.baseAttributeValues == this@combine.currentSkuPrimaryAttr.baseAttributeValues) {
                                    //默认选项
                                    selectedAttrId1 = attr.baseAttributeValueIds
                                }
                                attrOneList.add(SelectTextAttr(attr.baseAttributeValues, attr.baseAttributeValues == this@combine.currentSkuPrimaryAttr.baseAttributeValues))
                            }

                            // initChild builds the option views from the list. The listener is
                            // attached afterwards.
                            initChild(attrOneList)

                            this.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                                override fun onSelect(index: Int, view: View) {
                                    //刷新规格属性数据
                                    selectedAttrId1 = this@combine.primaryAttr!![index].baseAttributeValueIds
                                    // The first dimension alone drives the lookup, and the later
                                    // dimensions are sent as empty strings.
                                    presenter?.loadSkuNo(selectedAttrId1, "", "",goodId)
                                }

                                override fun onUnSelect(index: Int, view: View) {}
                            })
                        }
                    }


                    //2维
                    if (this.secondAttr != null && this.secondAttr?.size!! > 0) {
                        // The second dimension follows the same pattern as the first, with the
                        // current SKU's second attribute as its default.
                        requireView().findViewById<TextView>(R.id.goods_model_title)?.text = this.secondShowName
                        requireView().findViewById<TextView>(R.id.goods_model_title)?.visibility = View.VISIBLE

                        requireView().findViewById<SelectTextLayout>(R.id.goods_model_value)?.visibility = View.VISIBLE

                        val attrTwoList = ArrayList<SelectTextAttr>()
                        requireView().findViewById<SelectTextLayout>(R.id.goods_model_value)?.apply {
                            setTextViewStyle(R.layout.view_goods_detail_models, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff),
                                R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333),
                                R.drawable.shape_cluster_disable, ColorUtils.getColor(R.color.color_ccc))
                        }?.apply {
                            // A second value with no match leaves selectedAttrId2 as it was from
                            // earlier renders.
                            this@combine.secondAttr?.forEachIndexed { index, attr ->
                                if (attr.baseAttributeValues == this@combine.currentSkuSecondAttr.baseAttributeValues) {
                                    //默认选项
                                    selectedAttrId2 = attr.baseAttributeValueIds
                                }
                                attrTwoList.add(SelectTextAttr(attr.baseAttributeValues, attr.baseAttributeValues == this@combine.currentSkuSecondAttr.baseAttributeValues))
                            }

                            initChild(attrTwoList)

                            this.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                                override fun onSelect(index: Int, view: View) {
                                    //刷新规格属性数据
                                    selectedAttrId2 = this@combine.secondAttr!![index].baseAttributeValueIds
                                    // Sends the first two chosen ids and an empty third.
                                    presenter?.loadSkuNo(selectedAttrId1, selectedAttrId2, "",goodId)
                                }

                                override fun onUnSelect(index: Int, view: View) {}
                            })
                        }
                    }

                    //3维
                    if (this.packagingAttr != null && this.packagingAttr?.size!! > 0) {
                        // The third dimension follows the same pattern, matched against
                        // currentPackingAttr.
                        requireView().findViewById<TextView>(R.id.packaging_attr_title)?.text = this.packagingShowName
                        requireView().findViewById<TextView>(R.id.packaging_attr_title)?.visibility = View.VISIBLE

                        requireView().findViewById<SelectTextLayout>(R.id.packaging_attr_value)?.visibility = View.VISIBLE

                        val attrThreeList = ArrayList<SelectTextAttr>()
                        requireView().findViewById<SelectTextLayout>(R.id.packaging_attr_value)?.apply {
                            setTextViewStyle(R.layout.view_goods_detail_models, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff),
                                R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333),
                                R.drawable.shape_cluster_disable, ColorUtils.getColor(R.color.color_ccc))
                        }?.apply {
                            // Unlike the first two dimensions, the third stores
                            // baseAttributeValues, both for its default and on selection.
                            this@combine.packagingAttr?.forEachIndexed { index, attr ->
                                if (attr.baseAttributeValues == this@combine.currentPackingAttr.baseAttributeValues) {
                                    //默认选项
                                    selectedAttrId3 = attr.baseAttributeValues
                                }
                                attrThreeList.add(SelectTextAttr(attr.baseAttributeValues, attr.baseAttributeValues == this@combine.currentPackingAttr.baseAttributeValues))
                            }

                            initChild(attrThreeList)

                            this.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                                override fun onSelect(index: Int, view: View) {
                                    //刷新规格属性数据
                                    selectedAttrId3 = this@combine.packagingAttr!![index].baseAttributeValues
                                    // Sends all three chosen values together with the opening
                                    // goods id.
                                    presenter?.loadSkuNo(selectedAttrId1, selectedAttrId2, selectedAttrId3, goodId)
                                }

                                override fun onUnSelect(index: Int, view: View) {}
                            })
                        }
                    }
                }
            } else {
                //商品属性
                it.modelList?.let { modelList ->
                    selectedModelName = modelList.firstOrNull { model -> model.modelSelected == "1" }?.model

                    // Model-list mode. The model selector reuses the first-dimension views, and
                    // the attr-string selector reuses the second.
                    requireView().findViewById<TextView>(R.id.goods_spec_title)?.visibility = View.VISIBLE

                    requireView().findViewById<SelectTextLayout>(R.id.goods_spec_value)?.visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.goods_spec_title)?.text = it.showModelName

                    val selectModelList = ArrayList<SelectTextAttr>()
                    requireView().findViewById<SelectTextLayout>(R.id.goods_spec_value)?.apply {
                        setTextViewStyle(R.layout.view_goods_detail_models, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff),
                                R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333),
                                R.drawable.shape_cluster_disable, ColorUtils.getColor(R.color.color_ccc))
                    }?.apply {
                        // The options are preselected by their own modelSelected flag being "1".
                        modelList.forEachIndexed { index, model ->
                            selectModelList.add(SelectTextAttr(model.model, model.modelSelected == "1"))
                        }

                        initChild(selectModelList)

                        this.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                            override fun onSelect(index: Int, view: View) {
                                //刷新规格属性数据
                                selectedModelName = modelList[index].model

                                // Returns from onSelect at the first modelAttrList entry with the
                                // chosen model and reloads that entry's goodsId. With no match,
                                // nothing is loaded.
                                dataContent?.modelAttrList?.forEachIndexed { mAIndex, modelAttr ->
                                    if (modelAttr.model == selectedModelName) {
                                        //刷新商品详情页数据
                                        modelAttr.goodsId?.let { id -> presenter?.loadGoodsDetail(id) }
                                        return
                                    }
                                }
                            }

                            override fun onUnSelect(index: Int, view: View) {}
                        })
                    }
                }

                //2维
                selectedModelAndAttr = dataContent?.modelAttrList?.firstOrNull { item -> item.goodsId == it.goodsList?.getOrNull(0)?.goodsId }

                //选中
                selectedAttrName = it.attrStrList?.firstOrNull { attrStr -> attrStr.attrStrSelect == "1" }?.attrStr

                // A null attrStrList hides the second selector. An empty list still shows it with
                // no options.
                if (it.attrStrList == null) {
                    requireView().findViewById<TextView>(R.id.goods_model_title)?.visibility = View.GONE
                    requireView().findViewById<SelectTextLayout>(R.id.goods_model_value)?.visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.goods_model_title)?.visibility = View.VISIBLE

                    requireView().findViewById<SelectTextLayout>(R.id.goods_model_value)?.visibility = View.VISIBLE

                    it.attrStrList?.let { attrStrList ->
                        val attrStrs = ArrayList<SelectTextAttr>()
                        requireView().findViewById<SelectTextLayout>(R.id.goods_model_value)?.apply {
                            setTextViewStyle(R.layout.view_goods_detail_models, R.drawable.shape_cluster_select, ColorUtils.getColor(R.color.color_fff),
                                    R.drawable.shape_cluster_normal, ColorUtils.getColor(R.color.color_333),
                                    R.drawable.shape_cluster_disable, ColorUtils.getColor(R.color.color_ccc))
                        }?.apply {
                            // Each option gets two flags: whether it equals the matched entry's
                            // attr, and whether its attrStrSelect is "1".
                            attrStrList.forEachIndexed { attrIndex, attrStr ->
                                attrStrs.add(SelectTextAttr(attrStr.attrStr, attrStr.attrStr == selectedModelAndAttr?.attr, attrStr.attrStrSelect == "1"))
                            }

                            initChild(attrStrs)

                            this.setSelectListener(object : SelectTextLayout.OnSelectChangeListener {
                                // The reload target needs both the chosen attr string and the
                                // model of the currently matched entry.
                                override fun onSelect(index: Int, view: View) {
                                    //刷新规格属性数据
                                    selectedAttrName = attrStrList[index].attrStr

                                    // For example, with the matched model "A" and the chosen attr
                                    // "red", the first entry with model A and attr red is
                                    // reloaded. With no match, nothing happens.
                                    dataContent?.modelAttrList?.forEachIndexed { mAIndex, modelAttr ->
                                        if (modelAttr.attr == selectedAttrName && modelAttr.model == selectedModelAndAttr?.model) {
                                            //刷新商品详情页数据
                                            modelAttr.goodsId?.let { id -> presenter?.loadGoodsDetail(id) }

                                            // Stops at the first match so that only one reload is
                                            // requested.
                                            return
                                        }
                                    }
                                }

                                override fun onUnSelect(index: Int, view: View) {}
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置秒杀库存显示
     * @param restStock   秒杀库存剩余量
     * @param restMine    个人秒杀限购剩余量
     * @param restLimit   秒杀限购
     */
    private fun setFlashSaleStepperShow(restStock:Int, restMine:Int, restLimit:Int){
        // Off-sale goods hide the whole flash-sale row. The normal editor keeps the 0 minimum set
        // by the caller.
        if (dataContent?.isOnSale != "1") {
            requireView().findViewById<RelativeLayout>(R.id.goods_detail_sale_buy_layout)?.visibility = View.GONE
            return
        }

        // For login statuses "2" and "3" the limit is the smaller of the remaining event stock and
        // the user's remaining quota.
        if (dataContent?.loginStatus == "2" || dataContent?.loginStatus == "3") {
            val min = minOf(restStock, restMine)
            // The sale editor's limit is applied only when min changes and is positive, and
            // productBuyLimit remembers it across re-renders.
            if ((productBuyLimit == null || min != productBuyLimit) && min > 0) {
                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setNumLimit(1, 0, min)

                productBuyLimit = min
            }

            // Sold out takes priority over the personal quota. The normal editor returns to a
            // minimum of 1, and the flash-sale count is zeroed.
            if (restStock <= 0) {
                requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "已抢光"

                requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(1)
                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.visibility = View.GONE

                dataContent?.buyNumFlashSale = 0
            } else if (restMine <= 0) {
                // The quota is used up. The normal editor is set back to 1 and the sale editor is
                // hidden.
                requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "您已超过限购数量"

                requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(1)
                requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNum(1)
                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.visibility = View.GONE

                dataContent?.buyNumFlashSale = 0
            } else {
                // Both stock and quota are left. The sale editor is shown, and the normal editor
                // drops to 0 so the flash-sale units make up the order.
                requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.visibility = View.VISIBLE

                requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(0)
                requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNum(0)

                // For example, stock 2 with quota 3 gives "stock only 2". Stock 50, quota 3 and
                // limit 5 give "you can buy 3". Stock 50, quota 5 and limit 5 give "limit 5".
                if (restStock <= restMine) {
                    requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "活动库存仅剩${min}"+productUnit
                } else if (restMine < restLimit) {
                    requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "您还可购买${min}"+productUnit
                } else {
                    requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "限购${restLimit}"+productUnit
                }
            }
            return
        }

        // For other login statuses only the event stock and the general limit count. The user's
        // quota is not shown.
        if (restStock > 0){
            requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "限购${restLimit}"+productUnit

            // Same caching as above. Only a changed, positive limit is applied to the sale editor.
            if (productBuyLimit == null || restLimit != productBuyLimit) {
                if (restLimit > 0){
                    requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.setNumLimit(1, 0, restLimit)

                    productBuyLimit = restLimit
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.goods_detail_sale_stock)?.text = "已抢光"

            requireView().findViewById<NumEditor>(R.id.num_edit_normal)?.setNumMinLimit(1)
            requireView().findViewById<NumEditor>(R.id.num_edit_sale)?.visibility = View.GONE

            dataContent?.buyNumFlashSale = 0
        }
    }

    /**
     * Sends the current data and selection back with the OTHER action, so the caller can pick up a
     * reload that happened while the sheet was open.
     */
    private fun postChangeToActivity() {
        EventBus.getDefault().post(GoodsSelectedEvent().apply {
            dataContent?.apply {
                content = dataContent
                action = GoodsSelectedEvent.GoodsAction.OTHER
                selectedGoods = selectedModelAndAttr
            }
        })
    }

    /**
     * Marks the data as changed so that a plain dismiss reports it. Action buttons clear this
     * again.
     */
    override fun loadSuccess(content: GoodsDetailData?) {
        isNeedRefresh = true

        // The new data replaces the old completely, including buyNum and buyNumFlashSale, which
        // the render then resets.
        dataContent = content

        // Re-renders every section from the new data. The listeners set in initView stay attached.
        initViewData()
    }

    /**
     * All the failure callbacks and the cart or list callbacks below are empty. A failed reload
     * keeps showing the previous data.
     */
    override fun loadFailed(errMsg: String?) {

    }

    override fun addToShopCartSuccess() {

    }

    override fun addFailed(errMsg: String?) {

    }

    override fun addManifestSuccess() {

    }

    override fun addManifestFailed(errMsg: String?) {

    }

    override fun delManifestSuccess() {

    }

    override fun delManifestFailed(errMsg: String?) {

    }

    override fun getCartNumSuccess(data: AccountInfoData?) {

    }

    /**
     * Applies the bottom dialog style to the dialog this fragment creates.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
