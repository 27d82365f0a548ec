/*
 * Drives the order confirmation screen: doRefresh asks the server for a priced order preview,
 * loadPage fills the address, coupon, payment, invoice and goods sections from it, and
 * computePayCart derives the discount, delivery fee and amount to pay. The user changes the
 * address, payment type, invoice and coupon elsewhere, and EventBus subscribers write those
 * choices into shared fields such as commitAddressId, commitInvoiceType and selectCouponCode.
 * Submitting reads those fields, goodsSkuSelectList and the parallel goodsSkuPriceList into a
 * CreateOrderBody. It may first pass through an invoice prompt, then calls createOrder, which
 * retries with a fresh form token on status 407 and opens ConfirmPayActivity on success.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.dialog.CusProgressDialog
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.ViewDialog
import com.bese.widget.dialog.XDialog
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.constant.CartRefreshEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.CouponSelectEvent
import com.cynolia.goapp.constant.InvoiceEvent
import com.cynolia.goapp.constant.PayTypeEvent
import com.cynolia.goapp.net.request.AccountMessageRequest
import com.cynolia.goapp.net.request.ConfirmOrderRequest
import com.cynolia.goapp.net.request.CreateOrderBody
import com.cynolia.goapp.net.request.FormTokenRequest
import com.cynolia.goapp.net.request.HaveSpecialInvoiceHistory
import com.cynolia.goapp.net.request.OrderCouponUseRequest
import com.cynolia.goapp.net.request.OrderCreateRequest
import com.cynolia.goapp.net.response.AccountMessageResponse
import com.cynolia.goapp.net.response.ConfirmGoodsListItem
import com.cynolia.goapp.net.response.ConfirmOrderData
import com.cynolia.goapp.net.response.ConfirmOrderResponse
import com.cynolia.goapp.net.response.FormTokenResponse
import com.cynolia.goapp.net.response.SpecialInvoiceHistoryResponse
import com.cynolia.goapp.net.response.OrderCouponUseResponse
import com.cynolia.goapp.net.response.OrderCreateResponse
import com.cynolia.goapp.ui.address.ChooseAddressActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.util.AppManager
import com.cynolia.goapp.util.StockUtils
import com.cynolia.goapp.view.CouponSubmitDialog
import kotlin.math.min
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderConfirmActivity : BaseActivity() {
    companion object {
        /**
         * Request code for DeliveryTypeActivity, which onActivityResult matches to read the
         * delivery choice. Codes 5 and 7 are used there as literals.
         */
        const val REQUEST_CODE_DELIVERY_TYPE = 100
        /**
         * The remark watcher toasts once the text reaches 150 characters, while submit rejects
         * only remarks longer than 150. A remark of exactly 150 is therefore warned about but
         * still accepted.
         */
        const val REMARK_MAX_LENGTH = 150
    }

    /**
     * Binds each previewed goods line. A line counts as an activity line when activityId is null
     * or non-zero: it shows the seckill badge and promotePrice, while activityId 0 shows
     * goodsPrice as the member price. The quantity editor appears only when buyType is "立即购买";
     * cart orders show a fixed "x" count instead.
     */
    private val confirmAdapter =
        object : BaseQuickAdapter<ConfirmGoodsListItem, BaseViewHolder>(R.layout.item_confirm_cart) {
            override fun convert(holder: BaseViewHolder, item: ConfirmGoodsListItem) {
                item?.let {
                    holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_name)?.text =
                        it.goodsName
                    holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_intro)?.text =
                        "${it.modelSpecShowChineseName}：${it.modelSpecShow}"
                    // goodsDomain and goodsUrl are joined with nothing added between them, so any
                    // path separator must come from one of the two values.
                    Glide.with(this@OrderConfirmActivity).load(it.goodsDomain + it.goodsUrl)
                        .into(holder.itemView.findViewById(R.id.item_confirm_cart_goods_pic))
                    holder.itemView.findViewById<ImageView>(R.id.item_confirm_cart_label_seckill)
                        ?.let { iv ->
                            iv.isVisible = it.activityId == null || it.activityId != 0
                        }
                    if (it.activityId == null || it.activityId != 0) {
                        holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_price)?.text =
                            SpannableStringBuilder()
                                .append(
                                    "秒杀价：${StringUtil.getFormatPriceWithRMB(it.promotePrice)}",
                                    ForegroundColorSpan(
                                        ColorUtils.getColor(R.color.color_ff6600)
                                    ),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append(
                                    "/${it.goodsUnitName}",
                                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_price)?.text =
                            SpannableStringBuilder()
                                .append(
                                    "会员价：",
                                    ForegroundColorSpan(
                                        ColorUtils.getColor(R.color.color_999)
                                    ),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append(
                                    StringUtil.getFormatPriceWithRMB(it.goodsPrice),
                                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_000)),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append(
                                    "/${it.goodsUnitName}",
                                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                    }

                    if (buyType == "立即购买") {
                        holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_number)?.isVisible =
                            false
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_confirm_num_editor)?.isVisible =
                            true
                        if (it.activityId == null || it.activityId != 0) {
                            val availableStock = (it.activeAvailableStock ?: 0)
                            val surplusBuyNum = (it.surplusBuyNum ?: 0)
                            val limitBuyNum = (it.limitBuyNum ?: 0)
                            // The editor ceiling is the smaller of the remaining activity stock
                            // and the user's remaining purchase allowance, with missing values
                            // counting as 0.
                            val maxNum = min(availableStock, surplusBuyNum)
                            val unit = it.goodsUnitName
                            holder.itemView.findViewById<NumEditor>(R.id.confirm_num_editor)
                                ?.setNumLimit(maxNum = maxNum)
                            holder.itemView.findViewById<NumEditor>(R.id.confirm_num_editor)
                                ?.setNum(it.goodsNum?.toInt() ?: 1)
                            holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock)?.let { tv ->
                                tv.isVisible = true
                            }
                            // The hint wording depends on which limit binds. Stock 5 and remaining
                            // 10 give "活动库存仅剩5". Stock 20, remaining 3 and limit 5 give "您还可购买3".
                            // Stock 20, remaining 5 and limit 5 fall through to "限购5". The unit
                            // name is appended in each case.
                            holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock)
                                ?.let { tv ->
                                    when {
                                        availableStock <= surplusBuyNum -> {
                                            tv.text = "活动库存仅剩${maxNum}${unit}"
                                        }

                                        surplusBuyNum < limitBuyNum -> {
                                            tv.text = "您还可购买${maxNum}${unit}"
                                        }

                                        else -> {
                                            tv.text = "限购${limitBuyNum}${unit}"
                                        }
                                    }
                                }
                        } else {
                            holder.itemView.findViewById<NumEditor>(R.id.confirm_num_editor)
                                ?.setNum(it.goodsNum?.toInt() ?: 1)
                            holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock)?.let { tv ->
                                tv.isVisible = true
                            }
                            // For lines with activityId 0, the value passed is minOrderInt clamped
                            // to at least 1, or 1 when minOrderInt is missing.
                            holder.itemView.findViewById<NumEditor>(R.id.confirm_num_editor)
                                .setNumLimit(maxOf(1, it.minOrderInt ?: 1))
                            StockUtils.updateStockUI(true, 3, it.stock, it.goodsUnitName, (it.goodsNum?.toIntOrNull()?:0), holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock))
                        }
                        // Quantity edits go to EditNumListener, which receives the bound item, the
                        // row view and this activity.
                        holder.itemView.findViewById<NumEditor>(R.id.confirm_num_editor)
                            ?.setOnEditListener(EditNumListener(item,it,holder.itemView,this@OrderConfirmActivity))
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_number)?.let { tv ->
                            tv.isVisible = true
                            tv.text = "x${it.goodsNum}"
                        }
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_confirm_num_editor)?.isVisible =
                            false

                        // 库存（正常需要物流天数，活动商品不需要）
                        if (it.activityId == null || it.activityId != 0) {
                            holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock)?.let { tv ->
                                tv.isVisible = false
                            }
                        } else { // 普通商品显示库存
                            holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock)?.let { tv ->
                                tv.isVisible = true
                            }
                            StockUtils.updateStockUI(true, 3, it.stock, it.goodsUnitName, (it.goodsNum?.toIntOrNull()?:0), holder.itemView.findViewById<TextView>(R.id.item_confirm_cart_goods_stock))
                        }
                    }
                }
            }
        }

    /**
     * True once an address with text is shown. Together with topAddressVisible and
     * keyboardVisible, it decides the floating bottom address bar in setFloatAddress.
     */
    private var hasAddress = false
    /**
     * The current coupon selection, written only by setCouponStyle. selectCouponId goes to
     * CouponSubmitDialog, selectCouponCode becomes userCouponIds on submit ("-1" is sent as an
     * empty string), and selectCouponPrice feeds computePayCart.
     */
    private var selectCouponId: Int? = -1
    private var selectCouponCode: String? = null
    private var selectCouponPrice: String? = "0"
    /**
     * A numeric string sent as deliveryAddressId after toInt(); it stays "0" until an address is
     * loaded or chosen.
     */
    internal var commitAddressId = "0" // 提交收货地址id
    private var commitAddressPhoneDetails: String? = null // 提交收货地址及收货人信息
    private var commitAddressDetails: String? = null //提交收货地址及收货人信息
    private var addressArea: String? = null // 选择地址信息
    private var addressAddress: String? = null // 选择地址信息
    private var addressName: String? = null // 选择地址信息
    private var addressPhone: String? = null // 选择地址信息
    private var addressDefault: String? = null // 选择地址信息
    private var addressLabel: String? = null // 选择地址信息
    /**
     * Sent as regionId on submit; nothing in this class changes it from "0".
     */
    private var miniAddressId = "0"
    /**
     * Copied from the preview and forwarded to PayTypeActivity. loadPage also maps it to
     * payProveStr and payProveStatus.
     */
    private var proofPayStatus: String? = null //是否需要上传付款凭证，做判断
    /**
     * Set from the preview, and forced to "1" when a request-code 7 result carries hasCommitAuth
     * set to true.
     */
    private var accountCompanyStatus: String? = null

    //发票抬头信息
    private var companyName: String? = null
    /**
     * These invoice header values and companyName are copied from the preview in loadPage and are
     * only passed on to InvoiceTypeActivity as extras.
     */
    private var companyNumber: String? = null
    private var bankName: String? = null
    private var bankNumber: String? = null
    private var addressSpecial: String? = null
    private var telephoneSpecial: String? = null

    /**
     * Text forms of proofPayStatus built in loadPage and handed to the invoice screen, for example
     * "有" and "审核通过" for status "2".
     */
    private var payProveStatus: String? = null
    private var payProveStr: String? = null

    //确认页
    private var buyType: String? = null
    /**
     * true sends deliveryMethod 1 and false sends 2. It changes only through the
     * DeliveryTypeActivity result.
     */
    private var onceDelivery = true
    private var keyboardVisible = false

    /**
     * The SKUs being ordered. In the "立即购买" flow they arrive with the intent; otherwise
     * confirmOrder builds them from the preview. The order must match goodsSkuPriceList, because
     * submit joins both into comma lists position by position.
     */
    internal var goodsSkuSelectList: ArrayList<ConfirmOrderRequest.OrderConfirmSkuBean>? = null

    //存放提交订单是所需商品的单价
    private var goodsSkuPriceList: ArrayList<String>? = null

    /**
     * Becomes false once the top address card scrolls fully out of view. It starts true so the
     * floating bar stays hidden until the first scroll.
     */
    private var topAddressVisible = true
    private var cartGoodsTotalPrice: String? = null
    /**
     * The form token from the last preview or from refreshFormToken. It is stored under
     * "SubmitFormtoken" before each submit.
     */
    private var formtoken: String? = null

    /**
     * Converted with toInt() on submit. The value 34 combined with paymentMode 1 triggers the
     * invoice prompt, and picking online payment resets it to "34".
     */
    private var commitInvoiceType: String? = "34" // 34普通 35增值，提交后台
    /**
     * Sent as invoiceAddressId after toInt(); nothing in this class changes it from "0".
     */
    private var commitInvoiceAddressId: String? = "0"

    //发票完善信息
    private var emailAddress: String? = "0"
    /**
     * These electronic invoice contact fields are sent with the order and forwarded to
     * InvoiceTypeActivity. Only the mailbox, together with emailAddress, is updated here, by
     * onInvoiceEvent.
     */
    private var commitInvoiceUserName: String? = null // 电子发票地址
    private var commitInvoiceUserPhone: String? = null // 电子发票地址
    private var commitInvoiceUserArea: String? = null // 电子发票地址
    private var commitInvoiceUserAddress: String? = null // 电子发票地址
    private var commitInvoiceUserMailbox: String? = null // 电子发票地址

    /**
     * The last preview result. computePayCart reads its goods list, and reloadCouponInfo rewrites
     * each item's isUseCoupon in place.
     */
    var confirmOrderData: ConfirmOrderData? = null

    /**
     * The tax rate text from the preview. It is prefixed to the default invoice label and passed
     * to InvoiceTypeActivity.
     */
    private var taxRate: String? = null

    private var authDialogPassed = false

    @Subscribe
    fun onPayTypeEvent(event: PayTypeEvent) {
        // Shows the chosen payment name. Picking "线上支付" also reverts the invoice to type 34 and
        // restores the default label; other names leave the invoice choice untouched.
        findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text =
            event.payTypeName
        if (event.payTypeName == "线上支付") {
            commitInvoiceType = "34"
            findViewById<TextView>(R.id.order_confirm_text_invoice)?.text =
                "${taxRate}增值税普通发票 - 数电发票"
        }
    }

    @Subscribe
    fun onInvoiceEvent(mInvoiceEvent: InvoiceEvent) {
        // Both branches store the mailbox and show openInvoiceMode as the label. Only the type
        // differs: "普通" gives "34" and any other value gives "35".
        commitInvoiceUserMailbox = mInvoiceEvent.invoiceUserMailbox
        emailAddress = mInvoiceEvent.invoiceUserMailbox
        if (mInvoiceEvent.invoiceType == "普通") {
            commitInvoiceType = "34"
            findViewById<TextView>(R.id.order_confirm_text_invoice)?.text =
                mInvoiceEvent.openInvoiceMode
        } else {
            commitInvoiceType = "35"
            findViewById<TextView>(R.id.order_confirm_text_invoice)?.text =
                mInvoiceEvent.openInvoiceMode
        }
    }

    @Subscribe
    fun onAddressEvent(mAddressEvent: AddressChooseEvent) {
        // Reveals the filled address layout, then copies the chosen address into both the submit
        // fields and the display fields.
        findViewById<LinearLayout>(R.id.order_confirm_address_linear_name)?.isVisible = true
        findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = true
        findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = true
        findViewById<TextView>(R.id.order_confirm_address_area)?.isVisible = true
        findViewById<TextView>(R.id.order_confirm_address_text_empty)?.isVisible = false

        commitAddressId = mAddressEvent.id ?: "0"
        commitAddressPhoneDetails = mAddressEvent.phoneDetails
        commitAddressDetails = mAddressEvent.address
        addressName = mAddressEvent.name
        addressPhone = mAddressEvent.phone
        // Area and address default to "" so the unspaced join for hasAddress is empty only when
        // both are missing or blank. The shown label always has the separating space.
        addressArea = mAddressEvent.area ?: ""
        addressAddress = mAddressEvent.address ?: ""
        addressDefault = mAddressEvent.addressDefault
        addressLabel = mAddressEvent.addressLabel

        findViewById<TextView>(R.id.order_confirm_address_name)?.text = addressName
        findViewById<TextView>(R.id.order_confirm_address_phone)?.text = addressPhone
        val area = "${addressArea ?: ""} ${addressAddress ?: ""}"
        findViewById<TextView>(R.id.order_confirm_address_area)?.text = area
        findViewById<TextView>(R.id.order_confirm_text_bottom_address)?.text = area
        hasAddress = (addressArea + addressAddress.orEmpty()).isNotEmpty()
        setFloatAddress()

        if (addressDefault == "1") {
            findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = true
        } else {
            findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = false
        }
        // The depot tag shows only for the default address with a label that is not the empty
        // string, padded with four spaces on each side.
        if ("" == addressLabel || addressDefault != "1") {
            findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = false
        } else {
            findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = true
            findViewById<TextView>(R.id.order_confirm_address_text_depot)?.text =
                "    ${addressLabel}    "
        }
    }

    @Subscribe
    fun onCouponEvent(couponEvent:CouponSelectEvent) {
        // The labels and selection are updated at once. The reprice waits for reloadCouponInfo,
        // whose reply triggers computePayCart.
        setCouponStyle(
            couponEvent.couponId,
            couponEvent.couponCode,
            couponEvent.couponPrice
        )
        reloadCouponInfo(couponEvent.couponCode)
    }

    override fun initPage() {
        setEventBus(true)
        initTitle(getString(R.string.order_confirm_title))
        limitInputRemark()

        val fromIntent = intent
        // buyType "立即购买" means the caller passes goodsSkuSelectList and doRefresh resends it.
        // Otherwise the list is filled from the preview reply.
        buyType = fromIntent.getStringExtra("buyType")
        goodsSkuSelectList =
            fromIntent.getParcelableArrayListExtra("goodsSkuSelectList")

        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_confirm_ll_address)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_confirm_ll_delivery_mode)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_confirm_ll_pay_type)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_confirm_ll_invoice)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_confirm_ll_coupon)?.setOnClickListener(this)
        findViewById<Button>(R.id.order_confirm_btn_pay_commit)?.setOnClickListener(this)
        findViewById<RecyclerView>(R.id.order_confirm_goods_from_cart_rv)?.adapter = confirmAdapter

        // Each scroll checks whether any part of the top address card is still on screen.
        // getLocalVisibleRect returns false once the card is fully out of view, which lets
        // setFloatAddress show the bottom bar. A missing card counts as visible.
        findViewById<NestedScrollView>(R.id.order_confirm_scroll)?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val bounds = Rect()
            v?.getHitRect(bounds)
            topAddressVisible =
                findViewById<LinearLayout>(R.id.order_confirm_ll_address)?.getLocalVisibleRect(bounds)
                    ?: true
            setFloatAddress()
        }

        // Reacts only when the focused view is an EditText. When the keyboard closes (height 0),
        // focus is cleared from that field whatever its content.
        KeyboardUtils.registerSoftInputChangedListener(this) { height ->
            val view = currentFocus
            if (view is EditText) {
                //预防输入时关闭软键盘，此时view没有清除焦点
                if (height > 0) {
                    if (view.text.toString() != "") {
                    }
                } else {
                    //由于编辑有焦点，关闭键盘取决于是否有数据，有数据更新，无数据舍弃
                    if (view.text.toString() != "") {
                        if (view.text.isNullOrEmpty()) {
                            view.setText("")
                        } else {
                            (view.parent?.parent as? NumEditor)?.apply {
                                edit("".toIntOrNull() ?: 0, view.text.toString().toIntOrNull() ?: 0)
                            }
                        }
                    }
                    view.clearFocus()
                }
            }
        }
    }

    override fun doLogic() {
        // Page logic is just loading the preview.
        doRefresh()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_confirm
    }

    override fun clickLeft() {
        // The title bar back button goes through the same confirmation dialog as the system back
        // key.
        onBackPressed()
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.order_confirm_btn_pay_commit -> {
                // The receiver name and area are read back from the labels. An address therefore
                // counts as chosen only when both labels hold text.
                val remark = findViewById<EditText>(R.id.order_confirm_et_remark)?.text.toString()
                val address = findViewById<TextView>(R.id.order_confirm_address_name)?.text.toString()
                val addressArea = findViewById<TextView>(R.id.order_confirm_address_area)?.text.toString()
                if (TextUtils.isEmpty(address) || TextUtils.isEmpty(addressArea)) {
                    ToastUtils.showShort("请选择收货地址")
                    return
                }
                if (!TextUtils.isEmpty(remark) && remark.length > REMARK_MAX_LENGTH) {
                    ToastUtils.showShort("备注不能超过${REMARK_MAX_LENGTH}个字符")
                    return
                }
                // paymentMode comes from the label text: exactly "线上支付" gives 0 and anything else
                // gives 1.
                val paymentMode =
                    if (findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text.toString() == "线上支付") 0 else 1
                val orderRequest = CreateOrderBody()
                // Goods are sent as parallel comma lists. For example, SKUs 11 and 12 with
                // quantities 2 and 1 give goodsIds "11,12" and goodsNums "2,1". combListToStr
                // drops null entries.
                val goodsIds = combListToStr(
                    goodsSkuSelectList?.let {
                        it.map{it.skuId}
                    }
                )
                val goodsNums = combListToStr(
                    goodsSkuSelectList?.let {
                        it.map{it.skuNum?.toString()}
                    }
                )
                val goodsActivitys = combListToStr(
                    goodsSkuSelectList?.let {
                        it.map{it.activityId?.toString()}
                    }
                )
                // Unit prices come from goodsSkuPriceList, which confirmOrder fills in goods
                // order.
                val goodsPrices = combListToStr(
                    goodsSkuPriceList?.let {
                        it
                    }
                )
                orderRequest.apply {
                    this.orderSrc = 3
                    // "-1" is the no-coupon code shown by setCouponStyle and is sent as an empty
                    // string; a null code stays null.
                    this.userCouponIds = if (selectCouponCode == "-1") "" else selectCouponCode
                    this.paymentMode = paymentMode
                    this.orderRemark = if (remark.isNotEmpty()) remark else null
                    this.deliveryAddressId = commitAddressId.toInt()
                    this.deliveryUserName = address
                    this.deliveryUserArea = null
                    this.deliveryUserAddress = commitAddressDetails
                    this.deliveryUserPhone = commitAddressPhoneDetails
                    this.regionId = miniAddressId.toInt()
                    this.goodsIds = goodsIds
                    this.goodsNums = goodsNums
                    // When no activity ids were collected, "0" is sent.
                    this.goodsActivitys = if (goodsActivitys.isNullOrEmpty()) "0" else goodsActivitys
                    this.goodsPrices = goodsPrices

                    // isInvoice and openInvoiceMode are fixed values; invoiceType carries the
                    // user's choice.
                    this.isInvoice = 0
                    this.openInvoiceMode = 4

                    this.invoiceType = (commitInvoiceType ?: "").toInt()
                    this.invoiceAddressId = (commitInvoiceAddressId ?: "").toInt()
                    this.invoiceUserName = commitInvoiceUserName
                    this.invoiceUserAddress = commitInvoiceUserAddress
                    this.invoiceUserPhone = commitInvoiceUserPhone
                    this.invoiceUserMailbox = commitInvoiceUserMailbox

                    this.deliveryMethod = if (onceDelivery) 1 else 2
                }

                //重复提交处理
                SP.save("SubmitFormtoken", formtoken)
                //非线上支付 + 普通电子发票 增加弹窗提醒
                if (orderRequest.paymentMode == 1 && orderRequest.invoiceType == 34) {
                    haveSpecialInvoiceHistory(orderRequest)
                    return
                }
                // The progress dialog stays up until createOrder's callback hides it.
                CusProgressDialog.show(this)
                createOrder(orderRequest)
            }
            R.id.order_confirm_ll_address -> {
                val intent = Intent(this, ChooseAddressActivity::class.java)
                // The current address id goes along as "commitAddressId". The screen is started
                // without a request code, so nothing comes back through onActivityResult.
                intent.putExtra("commitAddressId", commitAddressId)
                startActivity(intent)
            }
            R.id.order_confirm_ll_delivery_mode -> {
                startActivityForResult(
                    Intent(this, DeliveryTypeActivity::class.java).putExtra(
                        "Intent_Once_Delivery",
                        onceDelivery
                    ),
                    REQUEST_CODE_DELIVERY_TYPE
                )
            }
            R.id.order_confirm_ll_pay_type -> {
                // The current label text goes as payType, along with the first activityId among
                // the goods that is not 0, or 0 when there is none.
                val payType =
                    findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text.toString()
                val payIntent =
                    Intent(this, PayTypeActivity::class.java)
                payIntent.apply {
                    putExtra("payProveStr", payProveStr)
                    putExtra("payType", payType)
                    putExtra("proofPayStatus", proofPayStatus)
                    putExtra(
                        "activityId",
                        confirmOrderData?.orderGoodsList?.firstOrNull {
                            it.activityId != 0
                        }?.activityId ?: 0
                    )
                }
                startActivity(payIntent)
            }
            R.id.order_confirm_ll_invoice -> {
                // The invoice screen receives the current pay and invoice labels, the proof
                // status, the header data and the electronic invoice contacts.
                val payType =
                    findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text.toString()
                val invoiceType =
                    findViewById<TextView>(R.id.order_confirm_text_invoice)?.text.toString()
                val invoiceIntent = Intent(
                    this,
                    InvoiceTypeActivity::class.java
                )
                invoiceIntent.apply {
                    putExtra("payProveStr", payProveStr)
                    putExtra("payType", payType)
                    putExtra("invoiceType", invoiceType)
                    putExtra("payProveStatus", payProveStatus)
                    putExtra(
                        "financeStatus",
                        confirmOrderData?.financeAptitudeStatus
                    )

                    putExtra("companyName", companyName)
                    putExtra("companyNumber", companyNumber)
                    putExtra("addressSpecial", addressSpecial)
                    putExtra("telephoneSpecial", telephoneSpecial)
                    putExtra("bankName", bankName)
                    putExtra("bankNumber", bankNumber)

                    putExtra("emailAddress", emailAddress)
                    putExtra("userName", commitInvoiceUserName)
                    putExtra("userPhone", commitInvoiceUserPhone)
                    putExtra("userArea", commitInvoiceUserArea)
                    putExtra("userAddress", commitInvoiceUserAddress)
                    putExtra("taxRate", taxRate)
                }
                startActivity(invoiceIntent)
            }
            R.id.order_confirm_ll_coupon -> {
                // The dialog opens only while activityStateOk holds. It receives the current
                // coupon id and the selected SKUs.
                if (activityStateOk) {
                    CouponSubmitDialog(selectCouponId, goodsSkuSelectList)
                        .show(supportFragmentManager, "OrderSelectCoupon")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK and RESULT_CANCELED are handled alike, and any other result code is ignored.
        // Request 5, the payment screen started by createOrder, closes this page either way.
        when (resultCode) {
            RESULT_OK, RESULT_CANCELED -> {
                if (requestCode == 5) {
                    finish()
                }
                if (requestCode == 7 && data?.getBooleanExtra("hasCommitAuth", false) == true) {
                    accountCompanyStatus = "1"
                }
                // Intent_Once_Delivery defaults to true when missing. A null intent leaves the
                // choice and label unchanged.
                if (requestCode == REQUEST_CODE_DELIVERY_TYPE) {
                    data?.let {
                        onceDelivery = it.getBooleanExtra("Intent_Once_Delivery", true)
                        findViewById<TextView>(R.id.order_confirm_text_delivery_mode)?.text =
                            if (onceDelivery) "一次性发货" else "分批次发货"
                    }
                }
            }
        }
    }

    //输入达到字数上限时提示
    private fun limitInputRemark() {
        findViewById<EditText>(R.id.order_confirm_et_remark)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            // The whole field is checked on every change, so the toast repeats for each edit while
            // the length stays at or above the limit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val editable = findViewById<EditText>(R.id.order_confirm_et_remark)?.text
                val remark = editable.toString()
                if (remark.length >= REMARK_MAX_LENGTH) {
                    ToastUtils.showShort("字数上限$REMARK_MAX_LENGTH")
                }
            }
        })
    }

    /**
     * In the "立即购买" flow the chosen SKUs are resent. Otherwise null is passed, so confirmOrder
     * sends no parameters and rebuilds goodsSkuSelectList from the reply.
     */
    fun doRefresh() {
        confirmOrder(
            if (buyType == "立即购买") goodsSkuSelectList else null
        )
    }

    /**
     * Any preview failure marks the cart for reload and posts CartRefreshEvent before a dialog is
     * shown.
     */
    private fun loadFailed(errorCode: String?, status: String?, failedMsg: String?) {
        //触发购物车刷新
        Constants.needReloadShopCart = true
        EventBus.getDefault().post(CartRefreshEvent())

        if ("2100" == status) {
            // The same Ref instance is given to AccountMessageCallback and to
            // CompanyStatusDialogListener, so both work on one shared value.
            val companyStatus = Ref.ObjectRef<String?>()
            AccountMessageRequest().request(null, AccountMessageCallback(companyStatus))
            XDialog(this@OrderConfirmActivity)
                .setTitle(failedMsg)
                .setCancelText("返回")
                .setEnterText("立即认证")
                .setListener(CompanyStatusDialogListener(companyStatus, this@OrderConfirmActivity))
                .build()
        } else {
            // For other failures the dialog offers only a way out: both entering and dismissing
            // close the page.
            XDialog(this@OrderConfirmActivity)
                .setTitle(failedMsg)
                .setCancelText("")
                .setEnterText("返回")
                .setListener(object : DialogListener{
                    override fun doEnter(dialog: Dialog?) {
                        finish()
                    }
                    override fun doDismiss() {
                        finish()
                    }
                })
                .build()
        }
    }

    /**
     * The bottom address bar shows only when an address exists, the top card is off screen and
     * keyboardVisible is false.
     */
    private fun setFloatAddress() {
        val visible = !keyboardVisible && hasAddress && !topAddressVisible
        findViewById<LinearLayout>(R.id.order_confirm_ll_bottom_address)?.isVisible = visible
    }

    /**
     * Renders a preview result and stores it in confirmOrderData. It also resets the address,
     * coupon, payment label and invoice header fields on every call, so a refresh discards earlier
     * choices made on this page.
     */
    private fun loadPage(data: ConfirmOrderData?) {
        confirmOrderData = data
        //地址
        if (data?.accountAddressList?.size != 0) {
            findViewById<LinearLayout>(R.id.order_confirm_address_linear_name)?.isVisible = true
            findViewById<TextView>(R.id.order_confirm_address_area)?.isVisible = true
            findViewById<TextView>(R.id.order_confirm_address_text_empty)?.isVisible = false

            // Only the first address in the list is used.
            val firstCstAddr = data?.accountAddressList?.get(0)
            if ("1" == firstCstAddr?.isDefault) {
                findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = true
            } else {
                findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = false
            }

            val label = firstCstAddr?.label
            if ("" == label) {
                findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = false
            } else {
                findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = true
                findViewById<TextView>(R.id.order_confirm_address_text_depot)?.text = label
            }

            findViewById<TextView>(R.id.order_confirm_address_name)?.text = firstCstAddr?.accountName
            findViewById<TextView>(R.id.order_confirm_address_phone)?.text = firstCstAddr?.phone
            if (firstCstAddr != null) {
                val area = "${firstCstAddr.regionName ?: ""} ${firstCstAddr.addressInfo ?: ""}"
                findViewById<TextView>(R.id.order_confirm_address_area)?.text = area
                findViewById<TextView>(R.id.order_confirm_text_bottom_address)?.text = area
                // area always contains the separating space, so hasAddress becomes true whenever a
                // first address exists.
                hasAddress = area.isNotEmpty()
            }
            setFloatAddress()

            // 发票
            taxRate = data?.taxRate
            findViewById<TextView>(R.id.order_confirm_text_invoice)?.text =
                "${taxRate}增值税普通发票 - 数电发票"

            // The submit fields switch to this first address; a later address event overrides
            // them.
            commitAddressId = firstCstAddr?.accountAddressId ?: "0"
            commitAddressPhoneDetails = firstCstAddr?.phoneDetail
            commitAddressDetails = firstCstAddr?.addressInfo
        } else {
            findViewById<LinearLayout>(R.id.order_confirm_address_linear_name)?.isVisible = false
            findViewById<TextView>(R.id.order_confirm_address_btn_default)?.isVisible = false
            findViewById<TextView>(R.id.order_confirm_address_text_depot)?.isVisible = false
            findViewById<TextView>(R.id.order_confirm_address_area)?.isVisible = false
            findViewById<TextView>(R.id.order_confirm_address_text_empty)?.isVisible = true
            hasAddress = false
            setFloatAddress()
        }

        //优惠券
        if (data?.accountCouponList?.isEmpty() == true) {
            setCouponStyle(null, null, null)
        } else {
            val coupon = data?.accountCouponList?.firstOrNull { it.couponId != null }
            setCouponStyle(coupon?.couponId, coupon?.accountCouponId, coupon?.denomination)
        }

        //支付方式
        val fraudsStatus = data?.proofPayStatus.toString()
        proofPayStatus = data?.proofPayStatus
        accountCompanyStatus = data?.accountCompanyStatus
        when (fraudsStatus) {
            "0" -> {
                payProveStr = "无"
                payProveStatus = "未审核"
            }
            "1" -> {
                payProveStr = "无"
                payProveStatus = "审核中"
            }
            "2" -> {
                payProveStr = "有"
                payProveStatus = "审核通过"
            }
            "3" -> {
                payProveStr = "无"
                payProveStatus = "未审核通过"
            }
            else -> {
                payProveStr = "无"
                payProveStatus = "未审核"
            }
        }
        // Each load resets the payment label to online payment, while commitInvoiceType is left as
        // it is.
        findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text =
            "线上支付"

        //发票
        companyName = data?.companyName
        companyNumber = data?.taxNum
        bankName = data?.bank
        bankNumber = data?.bankAccount
        telephoneSpecial = data?.telephone
        addressSpecial = data?.address

        //商品总价
        val totalPrice = data?.orderTotalAmount
        // This total is overwritten by computePayCart at the end of this method.
        findViewById<TextView>(R.id.order_confirm_text_total_price)?.text =
            StringUtil.getFormatPriceWithRMB(totalPrice)
        cartGoodsTotalPrice = totalPrice

        // 商品列表加载
        val goodsList = data?.orderGoodsList
        goodsList?.let {
            confirmAdapter.setList(it)
        }

        // Runs after the goods list is set, because the amounts are derived from confirmOrderData.
        computePayCart()
    }


    /**
     * Stores the selection and picks the coupon label. "-1" shows "不使用优惠券". A price that
     * StringUtil.priceNotZero accepts shows "优惠" with the formatted amount and "元". Anything else,
     * including all-null input, shows "无可用的优惠券".
     */
    fun setCouponStyle(couponId: Int?, couponCode: String?, couponPrice: String?) {
        selectCouponId = couponId
        selectCouponCode = couponCode
        selectCouponPrice = couponPrice
        when {
            couponCode == "-1" -> {
                findViewById<TextView>(R.id.order_confirm_text_coupon)?.text = "不使用优惠券"
            }
            StringUtil.priceNotZero(couponPrice) -> {
                findViewById<TextView>(R.id.order_confirm_text_coupon)?.text =
                    SpannableStringBuilder("优惠")
                        .append(
                            StringUtil.getFormatPrice(couponPrice),
                            ForegroundColorSpan(ColorUtils.getColor(R.color.color_e64545)),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        .append("元")
            }
            else -> {
                findViewById<TextView>(R.id.order_confirm_text_coupon)?.text = "无可用的优惠券"
            }
        }
    }

    override fun onBackPressed() {
        // Back never closes the page directly: it finishes only when the dialog is confirmed.
        XDialog(this)
            .setTitle(getString(R.string.confirm_tips_cancel))
            .setTitleBold(true)
            .setListener(object : DialogListener{
                override fun doEnter(dialog: Dialog?) {
                    finish()
                }
            })
            .build()
    }

    private fun haveSpecialInvoiceHistory(body: CreateOrderBody) {
        // Builds the start of the prompt with "普通" highlighted, then hands it, this activity and
        // the pending body to SpecialInvoiceHistoryCallback.
        val spannableString = SpannableStringBuilder("您当前选择的是“增值税")
        spannableString.append(
            "普通",
            ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        HaveSpecialInvoiceHistory().request(null, SpecialInvoiceHistoryCallback(spannableString, this, body))
    }

    fun showDialogInvoiceTip(
        spannableString: SpannableStringBuilder,
        body : CreateOrderBody
    ) {
        // Shows the invoice prompt with the given text. Confirm closes it, shows progress and
        // submits the pending body; cancel only closes it and leaves the page as it was.
        val layoutView = LayoutInflater.from(this@OrderConfirmActivity).inflate(R.layout.dialog_invoice_tip,null)
        val viewdialog = ViewDialog(this@OrderConfirmActivity)
            .setDiyView(layoutView)
            .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
            .setDismissListener(EmptyDismissListener())
        viewdialog.build()
        layoutView.findViewById<TextView>(R.id.contentText)?.text = spannableString
        layoutView.findViewById<TextView>(R.id.confirm)?.setOnClickListener {
            viewdialog.hideDialog()
            CusProgressDialog.show(this@OrderConfirmActivity)
            createOrder(body)
        }
        layoutView.findViewById<TextView>(R.id.cancel)?.setOnClickListener {
            viewdialog.hideDialog()
        }
    }

    private fun reloadCouponInfo(couponCode: String?) {
        // Sends the coupon code and every goods SKU, with missing SKUs sent as "". The reply sets
        // each item's isUseCoupon from the entry whose skuNo matches, considering only items with
        // activityId 0; all other items get null. computePayCart then reprices.
        val skuNos = confirmOrderData?.orderGoodsList?.map { it.goodsSku.orEmpty() }
        OrderCouponUseRequest().request(
            OrderCouponUseRequest.Param(couponCode, skuNos),
            object :BaseCallback<OrderCouponUseResponse>(){
                override fun onSuccess(t: OrderCouponUseResponse?) {
                    confirmOrderData?.orderGoodsList?.forEach { detail ->
                        detail.isUseCoupon =
                            t?.data?.firstOrNull { c ->
                                c.skuNo == detail.goodsSku && detail.activityId == 0
                            }?.isUseCoupon
                    }
                    computePayCart()
                }

                override fun onBusinessException(
                    exp: BaseCallback.Exception,
                    t: OrderCouponUseResponse?
                ) {
                    super.onBusinessException(exp, t)
                    // A rejected coupon triggers a full reload, which also resets the coupon to
                    // the preview's first match.
                    ToastUtils.showShort("您选择的优惠券已失效,请重新选择")
                    doRefresh()
                }
            }
        )
    }

    private fun refreshFormToken(body : CreateOrderBody) {
        // Runs only after status 407. It fetches a new token, stores it under "SubmitFormtoken"
        // and resubmits the same body; a null token becomes "". The progress dialog stays up
        // across the retry.
        FormTokenRequest().request(
            null, object : BaseCallback<FormTokenResponse>(){
                override fun onSuccess(t: FormTokenResponse?) {
                    formtoken = t?.formtoken ?: ""
                    SP.save("SubmitFormtoken", formtoken)
                    createOrder(body)
                }
            }
        )
    }

    private fun createOrder(orderRequest: CreateOrderBody) {
        OrderCreateRequest().request(orderRequest, object : BaseCallback<OrderCreateResponse>(){
            override fun onSuccess(t: OrderCreateResponse?) {
                CusProgressDialog.hide()
                val orderId = t?.data?.orderId
                // Drops the first character of the pay-price label that computePayCart wrote,
                // leaving the amount text.
                val commitPrice = findViewById<TextView>(R.id.order_confirm_text_pay_price)?.text.toString()
                    .substring(1)
                val payTypeConfirm =
                    findViewById<TextView>(R.id.order_confirm_text_pay_type)?.text.toString()
                val intent = Intent(this@OrderConfirmActivity, ConfirmPayActivity::class.java)
                intent.putExtra("orderId", orderId)
                intent.putExtra("payPrice", commitPrice)
                intent.putExtra("payTypeConfirm", payTypeConfirm)

                // Request code 5 makes onActivityResult close this page when the payment screen
                // returns.
                startActivityForResult(intent, 5)
                SP.deleteKey("SubmitFormtoken")
                EventBus.getDefault().post(CartRefreshEvent())
            }

            override fun onBusinessException(
                exp: BaseCallback.Exception,
                t: OrderCreateResponse?
            ) {
                // For 407 the progress dialog stays visible because refreshFormToken will retry.
                if (t?.status != "407") {
                    CusProgressDialog.hide()
                }

                when (t?.status) {
                    "407" -> {
                        refreshFormToken(orderRequest)
                    }
                    "2036", "2057", "10000", "10001", "10002", "10003", "10004" -> {
                        XDialog(this@OrderConfirmActivity)
                            .setTitle(t.message)
                            .setCancelText("")
                            .setEnterText("返回")
                            .setListener(FinishOnEnterListener(this@OrderConfirmActivity))
                            .build()
                    }
                    "2059" -> {
                        XDialog(this@OrderConfirmActivity)
                            .setTitle(t.message)
                            .setCancelText("")
                            .setEnterText("确定")
                            .setListener(RefreshOnEnterListener(this@OrderConfirmActivity))
                            .build()
                    }
                    "2070" -> {
                        XDialog(this@OrderConfirmActivity)
                            .setTitle(t.message)
                            .setCancelText("")
                            .setEnterText("立即完善")
                            .setListener(EditAddressListener(this@OrderConfirmActivity))
                            .build()
                    }
                    "2100" -> {
                        XDialog(this@OrderConfirmActivity)
                            .setTitle(t.message)
                            .setCancelText("返回")
                            .setEnterText("立即认证")
                            .setListener(EditCompanyListener(this@OrderConfirmActivity))
                            .build()
                    }
                    "2075" -> {
                        XDialog(this@OrderConfirmActivity)
                            .setTitle(t.message)
                            .setCancelText("")
                            .setEnterText("我知道了")
                            .build()
                    }
                    else -> {
                        // Code "600" closes any open OrderDetailsActivity before the dialog
                        // appears. The dialog's listener receives the response.
                        if (t?.code == "600") {
                            if (AppManager.isActivityExist(OrderDetailsActivity::class.java)) {
                                AppManager.finishActivity(OrderDetailsActivity::class.java)
                            }
                            XDialog(this@OrderConfirmActivity)
                                .setTitle(t.message)
                                .setCancelText("")
                                .setEnterText("我知道了")
                                .setListener(OpenOrderDetailsListener(this@OrderConfirmActivity,t))
                                .build()
                        } else {
                            ToastUtils.showShort(t?.message)
                        }
                    }
                }
            }
        })
    }

    /**
     * An empty list is treated like null and sent as no parameter. On success it stores the form
     * token and renders the page. For a non-empty goods list it rebuilds goodsSkuPriceList, and in
     * the cart flow also goodsSkuSelectList from goodsId, goodsNum and activityId (null becoming
     * 0). A missing or empty goods list leaves both lists unchanged.
     */
    private fun confirmOrder(skuList: ArrayList<ConfirmOrderRequest.OrderConfirmSkuBean>?) {
        val isEmpty = skuList == null || skuList.isEmpty()
        ConfirmOrderRequest().request(
            if (isEmpty) null else ConfirmOrderRequest.Param(skuList!!),
            object :BaseCallback<ConfirmOrderResponse>(){
                override fun onSuccess(t: ConfirmOrderResponse?) {
                    formtoken = t?.formtoken
                    loadPage(t?.data)
                    val goodsList = t?.data?.orderGoodsList
                    if (goodsList != null) {
                        if (goodsList.size > 0) {
                            // 第一次进入页面是从购物车来的
                            if (isEmpty) {
                                goodsSkuSelectList = arrayListOf()
                            }
                            // 新建一个数组 存放提交所需商品单价
                            goodsSkuPriceList = arrayListOf()
                            // The unit price follows the adapter's rule: a null or non-zero
                            // activityId uses promotePrice, otherwise goodsPrice is used, and a
                            // missing value becomes "0.00".
                            for (i in goodsList.indices) {
                                if (isEmpty) {
                                    goodsSkuSelectList?.add(
                                        ConfirmOrderRequest.OrderConfirmSkuBean(
                                            goodsList[i].goodsId,
                                            goodsList[i].goodsNum?.toInt(),
                                            goodsList[i].activityId ?: 0
                                        )
                                    )
                                }
                                //（单价）
                                goodsSkuPriceList?.add(
                                    if (goodsList[i].activityId == null || goodsList[i].activityId != 0) goodsList[i].promotePrice
                                            ?: "0.00"
                                    else goodsList[i].goodsPrice ?: "0.00"
                                )
                            }
                        }
                    }
                }

                override fun onBusinessException(
                    exp: BaseCallback.Exception,
                    t: ConfirmOrderResponse?
                ) {
                    loadFailed(t?.status, t?.status,t?.message)
                }
            }
        )
    }

    /**
     * Joins the non-null entries with commas. For example, "a", null, "b" gives "a,b". A null
     * list, or one with only null entries, returns null.
     */
    private fun combListToStr(strList: List<String?>?): String? {
        var result = ""
        strList?.forEach {
            if (it != null) {
                result += "$it,"
            }
        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length - 1)
        }
        return if (result.isEmpty()) null else result
    }

    fun computePayCart() {
        // 重新计算支付金额
        var payPrice = 0.0
        // payPrice sums goodsPrice times goodsNum, with a missing price counting as 0 and a
        // missing count as 1. promotePrice plays no part here.
        confirmOrderData?.orderGoodsList?.forEachIndexed { index, dto ->
            payPrice += (dto.goodsPrice?.toDouble()
                ?: 0.0) * (dto.goodsNum?.toInt() ?: 1)
        }
        findViewById<TextView>(R.id.order_confirm_text_total_price)?.text =
            StringUtil.getFormatPriceWithRMB(payPrice.toString())

        // selectCouponPrice is passed through StringUtil.getFormatPrice before parsing, so it must
        // format to a numeric string.
        val couponPrice: Double =
            StringUtil.getFormatPrice(selectCouponPrice).toDouble()
        //可使用优惠券的商品金额
        var couponNotEnablePrice = 0.0
        //折扣金额
        var discountPrice = 0.0
        // Adds the discount only when both prices are positive. couponNotEnablePrice collects the
        // full value of lines whose activityId is 0 and whose isUseCoupon is null or non-zero.
        confirmOrderData?.orderGoodsList?.forEach { dto ->
            val goodsPrice = dto.goodsPrice?.toDouble() ?: 0.0
            val promotePrice = dto.promotePrice?.toDouble() ?: 0.0
            val goodsNum = dto.goodsNum?.toInt() ?: 1
            val isUseCoupon = dto.isUseCoupon
            val isSeckill = dto.activityId != null && dto.activityId == 0
            val isCouponEnable = isUseCoupon == null || isUseCoupon != 0
            if (goodsPrice > 0 && promotePrice > 0) {
                discountPrice += (goodsPrice - promotePrice) * goodsNum
            }
            if (isSeckill && isCouponEnable) {
                couponNotEnablePrice += goodsPrice * goodsNum
            }
        }
        // The coupon is capped at couponNotEnablePrice, and then the price discount is added on
        // top.
        var totalCouponPrice =
            if (couponPrice.compareTo(couponNotEnablePrice) > 0) {
                couponNotEnablePrice
            } else {
                couponPrice
            }
        totalCouponPrice += discountPrice

        // Example: one line at goodsPrice 100, promotePrice 80, quantity 2, activityId 0, with a
        // coupon of 30. That gives payPrice 200, discount 40 and couponNotEnablePrice 200. The
        // coupon stays 30, totalCouponPrice is 70 and freight is 130.
        val freight = payPrice - totalCouponPrice

        findViewById<TextView>(R.id.order_confirm_text_coupon_price)?.text =
            StringUtil.getFormatPriceWithRMB("$totalCouponPrice")
        // At 199 or above delivery shows as 0.00; below it, 8 is shown and added. In the 130
        // example the label shows +¥8.00 and the pay price becomes 138.
        findViewById<TextView>(R.id.order_confirm_text_transport_price)?.text =
            if (freight >= 199.0) "+¥0.00" else "+¥8.00"
        findViewById<TextView>(R.id.order_confirm_text_pay_price)?.text =
            StringUtil.getFormatPriceWithRMB("${if (freight >= 199.0) freight else freight + 8}")
    }
}
