/*
 * Shows the orders that match a search keyword as a paged list with pull-to-refresh, and draws
 * action buttons on each row according to the order's status. doLogic reads the keyword from the
 * intent and calls doRefresh, which sends one OrderListRequest for the current pageIndex. On
 * success the page either replaces or extends the adapter data, and the same callback installs the
 * row click listener and the empty view. Row buttons call that listener by adapter position, which
 * leads to the payment check, cancel, receipt, invoice, report mail, contract, logistics and rebuy
 * requests defined further down. Several of these requests, and an OrderChangeEvent from the event
 * bus, reset pageIndex to 1 and call doRefresh again. pageIndex, keyWord and companyStatus are
 * shared state that both the list request and the row rendering read.
 */
package com.cynolia.goapp.ui.order

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.util.TimeUtil
import com.bese.widget.dialog.CusProgressDialog
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.DismissListener
import com.bese.widget.dialog.ViewDialog
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.rallanor.CallBackWithWD
import com.rallanor.WaitingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.OrderChangeEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartRequest
import com.cynolia.goapp.net.request.ApplyInvoiceRequest
import com.cynolia.goapp.net.request.CheckDownloadQualificationRequest
import com.cynolia.goapp.net.request.CheckPayRequest
import com.cynolia.goapp.net.request.DownloadQualificationForMobileRequest
import com.cynolia.goapp.net.request.OrderCancelRequest
import com.cynolia.goapp.net.request.OrderContractRequest
import com.cynolia.goapp.net.request.OrderInvoiceInfoRequest
import com.cynolia.goapp.net.request.OrderListRequest
import com.cynolia.goapp.net.request.OrderReceiveDoneRequest
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.CheckPayResponse
import com.cynolia.goapp.net.response.OrderContractResponse
import com.cynolia.goapp.net.response.OrderInvoiceInfoResponse
import com.cynolia.goapp.net.response.OrderListGoodsItem
import com.cynolia.goapp.net.response.OrderListItem
import com.cynolia.goapp.net.response.OrderListResponse
import com.cynolia.goapp.ui.account.EditFinanceActivity
import com.cynolia.goapp.ui.account.EditPayActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.ui.order.express.OrderExpressActivity
import com.cynolia.goapp.ui.order.fragment.OrderClickListener
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.OperationButtonLayout
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.SmartHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fields below are written from network callbacks and read in the adapter's convert, so how a
 * row looks depends on the last list response that was loaded.
 */
class OrderSearchResultActivity : BaseActivity() {
    /**
     * Taken from the "keyWord" intent extra in doLogic and sent unchanged with every list request.
     * It is also inserted into the empty-state text, and it can be null if the extra is missing.
     */
    private var keyWord: String? = null
    /**
     * A 1-based page number. When it is 1, doRefresh replaces the list; when it is above 1, the
     * page is appended. The load-more listener raises it before the request, and both failure
     * callbacks lower it again.
     */
    private var pageIndex = 1
    /**
     * Set to true before a pull refresh, an event reload or a reload after an invoice request, and
     * set back to false in the list request's onLoadEnd.
     */
    private var isRefresh = false
    private var emptyView: EmptyView? = null
    /**
     * Copied from each successful list response before the adapter data is replaced, so rows bound
     * after that see the new value. setInvoiceStatus enables the invoice, report and contract
     * buttons only when this equals "2".
     */
    var companyStatus: String? = null
    //上次点击时间记录
    var lastClickTime: Long = 0
    /**
     * Used only by mailReceipt. A click less than 1000 ms after the last accepted click is
     * dropped. For example, with an accepted click at t=5000, a click at 5600 is ignored (600 <
     * 1000) and a click at 6100 is accepted. Only accepted clicks move lastClickTime.
     */
    val FAST_CLICK_DELAY_TIME = 1000
    /**
     * Row adapter for the order list. Every bind rebuilds the row's buttons and its nested goods
     * list from the bound OrderListItem.
     */
    private val orderAdapter = object : BaseQuickAdapter<OrderListItem, BaseViewHolder>(R.layout.item_mine_order) {
        // Assigned in doRefresh's onSuccess. Until the first successful response it is null, so
        // the safe calls in the button lambdas do nothing.
        var mListener : OrderClickListener? = null
        // Views are recycled, so every field and button on the row is rewritten here instead of
        // being kept from an earlier bind.
        override fun convert(holder: BaseViewHolder, item: OrderListItem) {
            holder.itemView.run {
                findViewById<TextView>(R.id.item_order_number)?.text = item.orderNo
                // goodsKids is shown as the number of distinct goods in the order, not as a total
                // quantity.
                findViewById<TextView>(R.id.item_order_total_sort)?.text = "共" + item.goodsKids + "种商品"
                findViewById<TextView>(R.id.item_order_total_price)?.text = "合计：" + StringUtil.getFormatPriceWithRMB(item.totalAmount)
                var isInvoice = item.isInvoice
                var isApplyInvoice = item.isApplyInvoice
                var isApplyInvoiceShow = item.showApplyInvoice == "1"  //是否能够申请开票
                val confirmed = item.confirm == 1                            //是否已确认
                /**
                 * 订单状态
                 * 0待付款 1待收货 2已完结  3 已取消
                 */
                val obl = findViewById<OperationButtonLayout>(R.id.item_order_obl)
                // The status text and all buttons are set inside this block, so a row layout
                // without item_order_obl gets neither.
                obl?.let {
                    // A recycled row still holds the buttons of the order it showed before.
                    // Without this clear, buttons from earlier orders would pile up.
                    obl.removeAllButtons()
                    when (item.orderStatus) {
                        "0" -> {//0待付款
                            findViewById<TextView>(R.id.item_order_status)?.text = "待付款"
                            obl.visibility = View.VISIBLE
                            // Each button passes holder.layoutPosition, which is read when the
                            // button is clicked rather than when it is bound. The listener
                            // therefore indexes orderAdapter.data at the row's current position.
                            obl.addButton(OperationButtonLayout.Button("立即付款") {
                                mListener?.payOrder(holder.layoutPosition)
                            }.apply {
                                // Marks the pay button as the highlighted action. The cancel
                                // button added next keeps the default look.
                                highlight = true
                            })
                            obl.addButton(OperationButtonLayout.Button("取消订单") {
                                mListener?.cancelOrder(holder.layoutPosition)
                            })
                            /**
                             * containFlag 订单是否包含活动商品
                             * countDown 距离付款完成时间
                             * 如果商品包含活动商品且距离付款完成时间大于0 显示立即付款倒计时
                             *              否则显示不可点击的已超时状态
                             */
                            val tvPay = findViewById<OperationButtonLayout>(R.id.item_order_obl)?.getChildWithText("立即付款")
                            // The countdown styling applies only when containFlag is 1. In any
                            // other case the pay button keeps its plain label and stays enabled.
                            if (1 == item.containFlag) {
                                // A null countdown counts as 0. For example, countdown 0 or null
                                // disables the button and shows the timeout label, while a
                                // positive countdown keeps it enabled.
                                if ((item.countdown?:0) > 0) {
                                    tvPay?.setEnabled(true)
                                    // The remaining time is formatted once, when the row is bound.
                                    // Nothing in this method updates the label afterwards, so it
                                    // changes only when the row is bound again.
                                    var rest = TimeUtil.getTimeRest(item.countdown)
                                    // The label is "付款 " followed by the formatted time with its
                                    // first three characters dropped.
                                    tvPay?.text = "付款 ${rest?.substring(3)}"
                                    tvPay?.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                                } else {
                                    // A disabled button does not react to taps, so payOrder cannot
                                    // be reached from a row whose payment window has passed.
                                    tvPay?.setEnabled(false)
                                    tvPay?.setText("付款已超时")
                                    tvPay?.setTextColor(ColorUtils.getColor(R.color.color_ffb280))
                                }
                            }
                        }
                        "1" -> {//1待收货
                            findViewById<TextView>(R.id.item_order_status)?.text = "待收货"
                            /**
                             * 按钮
                             * 1、查看物流
                             * 2、确认收货
                             * 3、申请开票
                             * 4、下载报告单
                             * 5、查看合同
                             */
                            obl.visibility = View.VISIBLE
                            obl.addButton(OperationButtonLayout.Button("查看物流") {
                                mListener?.lookLogistic(holder.layoutPosition)
                            })
                            // The receipt-confirmation button appears only when confirm is 1.
                            // Otherwise only logistics, invoice, report and contract buttons are
                            // shown.
                            if (confirmed) {
                                obl.addButton(OperationButtonLayout.Button("确认收货") {
                                    mListener?.receipt(holder.layoutPosition)
                                })
                            }
                            // The invoice button is added only when showApplyInvoice is "1".
                            // setInvoiceStatus may then still disable it, depending on
                            // companyStatus.
                            if (isApplyInvoiceShow) {
                                obl.addButton(OperationButtonLayout.Button("申请开票") {
                                    mListener?.applyInvoice(holder.layoutPosition)
                                })
                                // The button is found again by its label, so labels must stay
                                // unique within one row. If two buttons shared a label,
                                // getChildWithText could style the wrong one.
                                setInvoiceStatus(obl.getChildWithText("申请开票"))
                            }
                            obl.addButton(OperationButtonLayout.Button("下载报告单") {
                                mListener?.mailReceipt(holder.layoutPosition)
                            })
                            // The report and contract buttons go through the same companyStatus
                            // check as the invoice button, so all three are enabled or disabled
                            // together.
                            setInvoiceStatus(obl.getChildWithText("下载报告单"))
                            obl.addButton(OperationButtonLayout.Button("查看合同") {
                                mListener?.lookOrder(holder.layoutPosition)
                            })
                            setInvoiceStatus(obl.getChildWithText("查看合同"))
                        }
                        "2" -> {//2已完结
                            findViewById<TextView>(R.id.item_order_status)?.text = "已完结"
                            /**
                             * 按钮
                             * 1、查看物流
                             * 2、申请开票
                             * 3、下载报告单
                             * 4、查看合同
                             */
                            obl.visibility = View.VISIBLE
                            // Completed orders get the same buttons as status "1" except the
                            // receipt confirmation, plus a rebuy button at the end.
                            obl.addButton(OperationButtonLayout.Button("查看物流") {
                                mListener?.lookLogistic(holder.layoutPosition)
                            })
                            if (isApplyInvoiceShow) {
                                obl.addButton(OperationButtonLayout.Button("申请开票") {
                                    mListener?.applyInvoice(holder.layoutPosition)
                                })
                                setInvoiceStatus(obl.getChildWithText("申请开票"))
                            }
                            obl.addButton(OperationButtonLayout.Button("下载报告单") {
                                mListener?.mailReceipt(holder.layoutPosition)
                            })
                            setInvoiceStatus(obl.getChildWithText("下载报告单"))
                            obl.addButton(OperationButtonLayout.Button("查看合同") {
                                mListener?.lookOrder(holder.layoutPosition)
                            })
                            setInvoiceStatus(obl.getChildWithText("查看合同"))
                            // Rebuy is not passed to setInvoiceStatus, so companyStatus does not
                            // change its enabled state.
                            obl.addButton(OperationButtonLayout.Button("再次购买") {
                                mListener?.reBuyOrder(holder.layoutPosition)
                            })
                        }
                        "3" -> {//3已取消
                            // Cancelled orders show only the status text and hide the whole button
                            // area.
                            findViewById<TextView>(R.id.item_order_status).text = "已取消"
                            obl.visibility = View.GONE
                        }
                        else -> {
                            // Any other status value hides the buttons. This branch does not write
                            // the status text.
                            obl.visibility = View.GONE
                        }
                    }
                }
                //子列表
                fun RecyclerView.setup(activity: Activity) {
                    // A local extension declared inside convert, so on every bind it builds a
                    // fresh goods adapter whose click handler closes over the outer OrderListItem.
                    val commodityAdapter =
                        object : BaseQuickAdapter<OrderListGoodsItem, BaseViewHolder>(R.layout.item_order_details) {
                            // In this method, item is the goods line. The outer order item is
                            // shadowed here and is visible again only in the click listener below.
                            override fun convert(holder: BaseViewHolder, item: OrderListGoodsItem) {
                                holder.itemView.run {
                                    findViewById<TextView>(R.id.item_order_details_commodity_name)?.text =
                                        item.goodsName
                                    findViewById<ImageView>(R.id.item_order_details_commodity_pic)?.let {
                                        // The image address is the domain string followed directly
                                        // by the path, with nothing inserted between them.
                                        Glide.with(it.context)
                                            .load(item.goodsPicDomain + item.goodsPicUri)
                                            .into(it)
                                    }
                                    findViewById<TextView>(R.id.item_order_details_commodity_price)?.text =
                                        StringUtil.getFormatPriceWithRMB(item.goodsPrice ?: "")
                                    findViewById<TextView>(R.id.item_order_details_commodity_count)?.text =
                                        "x${item.goodsNum} ${item.goodsUnitName}"
                                    findViewById<TextView>(R.id.item_order_details_commodity_property)?.text =
                                        item.goodsModel
                                    //1-秒杀商品，显示秒杀标签
                                    if (1 == item.actionStatus) {
                                        // The tag container is cleared before the image is added.
                                        // Without the clear, a recycled goods row would keep
                                        // adding one more tag image on each bind.
                                        findViewById<LinearLayout>(R.id.item_order_tag)?.visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.item_order_tag)?.removeAllViews()
                                        val container = findViewById<LinearLayout>(R.id.item_order_tag)
                                        container?.let {
                                            val item_order_tag_iv = ImageView(activity)
                                            item_order_tag_iv.setImageResource(R.drawable.seckill_list)
                                            // Width wraps the image. Height is fixed to the px_28
                                            // dimension, and adjustViewBounds lets the width
                                            // follow the image's aspect ratio at that height.
                                            item_order_tag_iv.layoutParams = LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                item_order_tag_iv.context.resources.getDimensionPixelSize(R.dimen.px_28)
                                            )
                                            item_order_tag_iv.adjustViewBounds = true
                                            container?.addView(item_order_tag_iv)
                                        }
                                    } else {
                                        // Goods whose actionStatus is not 1 hide the container, so
                                        // a recycled row does not keep a tag left from an earlier
                                        // item.
                                        findViewById<LinearLayout>(R.id.item_order_tag)?.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    // The click position is ignored. item here is the enclosing order, so tapping
                    // any goods line opens that order's details with the same extras as tapping
                    // the order row.
                    commodityAdapter.setOnItemClickListener{_,_,_->
                        val orderId = item.orderId
                        var status = item.orderStatus

                        activity.startActivity(Intent(activity, OrderDetailsActivity::class.java).apply {
                            putExtra("orderId", orderId)
                            putExtra("status", status)
                        })
                    }
                    // A new adapter is attached on every bind of the order row, replacing the one
                    // from the previous bind.
                    adapter = commodityAdapter
                    commodityAdapter.setList(item.goodsList)
                }
                // The activity is passed in so the nested adapter can create tag ImageViews and
                // start OrderDetailsActivity.
                findViewById<RecyclerView>(R.id.item_mine_order_details_rv)?.setup(this@OrderSearchResultActivity)
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_order_search_result

    /**
     * The activity is reused for a new search, so the intent is replaced before doLogic reads
     * "keyWord" from it. pageIndex is reset here, so a new keyword starts from the first page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        pageIndex = 1
        doLogic()
    }

    /**
     * Sets up views and listeners only. The first list request starts from doLogic.
     */
    override fun initPage() {
        // Subscribes this activity to the event bus, which is how onMessageEvent receives
        // OrderChangeEvent.
        setEventBus(true)
        emptyView = EmptyView(this)
        findViewById<TextView>(R.id.order_search_result_back)?.setOnClickListener(this)
        findViewById<TextView>(R.id.order_search_result_keyword)?.setOnClickListener(this)
        findViewById<View>(R.id.order_search_result_holder)?.apply {
            // The placeholder view takes the status bar's height, so the page content starts below
            // the status bar.
            layoutParams.height = BarUtils.getStatusBarHeight()
        }
        findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)?.run {
            setRefreshHeader(SmartHeader(this@OrderSearchResultActivity))
            setRefreshFooter(SmartFooter(this@OrderSearchResultActivity))
            setOnRefreshListener {
                // Refresh goes back to page 1, while load-more moves pageIndex forward before the
                // request. A failed load-more undoes that increment.
                pageIndex = 1
                isRefresh = true
                doRefresh()
            }
            setOnLoadMoreListener {
                // The page number is raised before the request. If the request fails,
                // onNetworkException or onBusinessException lowers it again so the next load-more
                // asks for the same page.
                pageIndex++
                doRefresh()
            }
        }
        findViewById<RecyclerView>(R.id.order_search_result_fv)?.run {
            // This adapter is also the one doRefresh fills and gives a listener to.
            adapter = orderAdapter
        }
        // Opens OrderDetailsActivity with the tapped order's id and status under the extras
        // "orderId" and "status", the same keys the nested goods click uses.
        orderAdapter.setOnItemClickListener { _ , _ , position ->
            val orderId = orderAdapter.data[position]?.orderId
            var status = orderAdapter.data[position]?.orderStatus
            startActivity(Intent(this, OrderDetailsActivity::class.java).apply {
                putExtra("orderId", orderId)
                putExtra("status", status)
            })
        }
    }

    override fun doLogic() {
        // Reads the extra again on every call. onNewIntent replaces the intent before calling
        // here, so a new search takes effect.
        keyWord = intent?.getStringExtra("keyWord")
        // The keyword label doubles as a button that opens OrderSearchActivity, handled in
        // clickEvent.
        findViewById<TextView>(R.id.order_search_result_keyword)?.text = keyWord
        doRefresh()
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.order_search_result_back -> finish()
            R.id.order_search_result_keyword -> startActivity(Intent(this, OrderSearchActivity::class.java))
        }
    }

    /**
     * Sends one list request using whatever pageIndex and keyWord hold at the time of the call.
     * Callers that want a fresh list set pageIndex to 1 before calling.
     */
    private fun doRefresh() {
        OrderListRequest(pageIndex, null, keyWord).request(null, object : BaseCallback<OrderListResponse>() {
            override fun onSuccess(response: OrderListResponse?) {
                // If the response or its data is null, neither the list nor the listener changes.
                // onLoadEnd still stops the refresh indicators.
                response?.data?.let { data ->
                    companyStatus = data.companyStatus
                    // On page 1 the new orders replace the list. On later pages they are appended,
                    // and a null orderList leaves the existing rows as they are.
                    if (pageIndex == 1) {
                        orderAdapter.setList(data.orderList)
                    } else {
                        data.orderList?.let {
                            orderAdapter.addData(it)
                        }
                    }
                    // The code treats each page as 20 records. With totalRecord 45, page 2 gives
                    // 45 <= 40, which is false, so more data can load. Page 3 gives 45 <= 60,
                    // which is true, so load-more is turned off. A null total counts as 0, so
                    // loading stops.
                    if ((data.totalRecord?:0) <= pageIndex * 20) {
                        findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)?.setNoMoreData(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)?.setNoMoreData(false)
                    }
                    // A new listener is assigned on every successful load. Its invoice branch
                    // reads financeStatus and proofPayStatus from the data of the response that
                    // installed it, that is, the latest page loaded.
                    orderAdapter.mListener = object : OrderClickListener {
                        // Opens OrderExpressActivity with the order id under "orderId".
                        override fun lookLogistic(position: Int) {
                            startActivity(
                                Intent(
                                    this@OrderSearchResultActivity,
                                    OrderExpressActivity::class.java
                                ).putExtra("orderId", orderAdapter.data?.get(position)?.orderId)
                            )
                        }

                        override fun lookOrder(position: Int) {
                            // The contract is looked up by order number, not by order id.
                            reviewOrderContract(orderAdapter.data[position].orderNo)
                        }

                        override fun cancelOrder(position: Int) {
                            // getOrNull gives a null id for a position out of range. The id is
                            // captured before the dialog opens, so a list reload while the dialog
                            // is shown does not change which order is cancelled.
                            val orderId = orderAdapter.data.getOrNull(position)?.orderId
                            XDialog(this@OrderSearchResultActivity)
                                .setTitle(getString(R.string.order_cancel_msg))
                                .setEnterText(getString(R.string.order_cancel_true))
                                .setCancelText(getString(R.string.order_cancel_false))
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        // Qualified with the activity because this listener object
                                        // has its own cancelOrder, which would otherwise be called
                                        // again here.
                                        this@OrderSearchResultActivity.cancelOrder(orderId)
                                    }
                                })
                                .build()
                        }

                        override fun reBuyOrder(position: Int) {
                            // Each goods line becomes one AddCartBean carrying its goods id,
                            // quantity and activity id.
                            val addCartList: ArrayList<AddCartBean> = ArrayList()
                            orderAdapter.data?.get(position)?.goodsList?.forEach { goods ->
                                val bean = AddCartBean()
                                bean.goodsId = goods.goodsId
                                bean.num = goods.goodsNum
                                bean.activityId = goods.activityId
                                addCartList.add(bean)
                            }
                            // The list is sent even if the order has no goods lines.
                            addToCart(addCartList)
                        }

                        override fun applyInvoice(position: Int) {
                            val orderId = orderAdapter.data?.get(position)?.orderId
                            val isSpecialInvoice = orderAdapter.data?.get(position)?.isSpecialInvoice?: ""
                            // A fast double tap is ignored before any dialog or request starts.
                            if (!ClickUtil.isFastDoubleClick()) {
                                // Orders with isSpecialInvoice "1" need financeStatus "1". All
                                // other orders depend on proofPayStatus, and a missing flag counts
                                // as the empty string, which takes the proofPayStatus path.
                                if ("1" == isSpecialInvoice) {
                                    if ("1" == data.financeStatus) {
                                        gotoApplyInvoice(orderId)
                                    } else {
                                        XDialog(this@OrderSearchResultActivity)
                                            .setTitle(getString(R.string.financial_no_submit_tip))
                                            .setEnterText(getString(R.string.now_upload_tips))
                                            .setCancelText(getString(R.string.cancel))
                                            .setListener(object : DialogListener {
                                                override fun doEnter(dialog: Dialog?) {
                                                    startActivity(Intent(this@OrderSearchResultActivity, EditFinanceActivity::class.java))
                                                }
                                            })
                                            .build()
                                    }
                                } else {
                                    // Only "0" through "3" are handled. Any other value, including
                                    // null, does nothing.
                                    when (data.proofPayStatus) {
                                        "0" -> {
                                            // 未上传
                                            XDialog(this@OrderSearchResultActivity)
                                                .setTitle(getString(R.string.proofPayStatus_not_upload))
                                                .setEnterText(getString(R.string.now_upload_tips))
                                                .setCancelText(getString(R.string.cancel))
                                                .setListener(object : DialogListener {
                                                    override fun doEnter(dialog: Dialog?) {
                                                        startActivity(Intent(this@OrderSearchResultActivity, EditPayActivity::class.java))
                                                    }
                                                })
                                                .build()
                                        }
                                        "1" -> {
                                            // 审核中
                                            XDialog(this@OrderSearchResultActivity)
                                                .setTitle(getString(R.string.proofPayStatus_review_ing))
                                                .setEnterText(getString(R.string.confirm))
                                                .build()
                                        }
                                        "2" -> {
                                            // 审核通过
                                            gotoApplyInvoice(orderId)
                                        }
                                        "3" -> {
                                            // 审核失败
                                            XDialog(this@OrderSearchResultActivity)
                                                .setTitle(getString(R.string.proofPayStatus_review_failed))
                                                .setEnterText(getString(R.string.now_upload_tips))
                                                .setCancelText(getString(R.string.cancel))
                                                .setListener(object : DialogListener {
                                                    override fun doEnter(dialog: Dialog?) {
                                                        startActivity(Intent(this@OrderSearchResultActivity, EditPayActivity::class.java))
                                                    }
                                                })
                                                .build()
                                        }
                                    }
                                }
                            }
                        }

                        // Starts the payment pre-check with the order's id, total amount and
                        // payment mode. An out-of-range position throws from get rather than
                        // returning null.
                        override fun payOrder(position: Int) {
                            orderAdapter.data?.get(position)?.let { orderItem ->
                                checkPay(orderItem.orderId, orderItem.totalAmount,orderItem.paymentMode)
                            }
                        }

                        override fun receipt(position: Int) {
                            // getOrNull turns an out-of-range position into a null id. The confirm
                            // dialog then calls confirmOrder with that id.
                            val orderId = orderAdapter.data.getOrNull(position)?.orderId
                            XDialog(this@OrderSearchResultActivity)
                                .setTitle("确定您已收到该订单的全部商品？")
                                .setListener(object :DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        confirmOrder(orderId)
                                    }
                                }).build()
                        }

                        override fun mailReceipt(position: Int) {
                            // 防止连续多次点击
                            val currentTime = System.currentTimeMillis()
                            // The time check runs before the bounds check, so even a click on an
                            // invalid position starts a new 1000 ms window.
                            if (currentTime - lastClickTime < FAST_CLICK_DELAY_TIME) {
                                return
                            }
                            lastClickTime = currentTime
                            val dataList = orderAdapter.data
                            // Positions outside the current data are ignored instead of throwing.
                            if (dataList == null || position < 0 || position >= dataList.size) {
                                return
                            }
                            sendMailDialog(dataList[position].orderId)
                        }
                    }
                    // The empty view is rebuilt after every successful load. The library shows it
                    // only while the adapter has no rows, and its text is the left string, the
                    // keyword and the right string.
                    emptyView?.run {
                        setDrawable(R.drawable.icon_empty_info)
                        setDesc(getString(R.string.order_search_empty_left) + keyWord + getString(R.string.order_search_empty_right))
                        orderAdapter.setEmptyView(build())
                    }
                }
            }

            // A network failure undoes the load-more increment. The error view appears only when
            // no rows are loaded, and its button opens HomeActivity on the home_tab1 page and
            // closes this screen.
            override fun onNetworkException(exception: Exception, reason: Throwable) {
                // For example, a load-more that raised pageIndex from 2 to 3 and then failed puts
                // it back to 2. The next load-more asks for page 3 again.
                if (pageIndex > 1) pageIndex--
                if (orderAdapter.data.size <= 0) {
                    emptyView?.run {
                        orderAdapter.setEmptyView(buildNetErrorView(View.OnClickListener {
                            startActivity(Intent(this@OrderSearchResultActivity, HomeActivity::class.java).apply {
                                putExtra("home_current_page", getString(R.string.home_tab1))
                            })
                            finish()
                        }))
                    }
                }
            }

            // A business failure rolls back pageIndex in the same way. When there are no rows, it
            // shows the same no-result message as an empty search.
            override fun onBusinessException(exception: Exception, response: OrderListResponse?) {
                if (pageIndex > 1) pageIndex--
                if (orderAdapter.data.size <= 0) {
                    emptyView?.run {
                        setDrawable(R.drawable.icon_empty_info)
                        setDesc(getString(R.string.order_search_empty_left) + keyWord + getString(R.string.order_search_empty_right))
                        orderAdapter.setEmptyView(build())
                    }
                }
            }

            // This runs after both success and failure, so the refresh and load-more indicators
            // are always stopped.
            override fun onLoadEnd(isSuccess: Boolean?) {
                isRefresh = false
                refreshComplete()
            }
        })
    }

    /**
     * Both finish calls are made because this code does not track whether a pull refresh or a
     * load-more started the request.
     */
    private fun refreshComplete() {
        findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)?.finishLoadMore()
    }

    /** 再次购买：加入购物车
     * 1.加入
     * 2.跳到购物车
     */
    fun addToCart(addCartList: ArrayList<AddCartBean>) {
        // CallBackWithWD is given a WaitingDialog tied to this activity, and onSuccess calls super
        // before doing its own work.
        AddToCartRequest().request(AddToCartRequest.Param(addCartList), object : CallBackWithWD<AddToCartResponse>(WaitingDialog(this@OrderSearchResultActivity)) {
            override fun onSuccess(response: AddToCartResponse?) {
                super.onSuccess(response)
                ToastUtils.showShort("加入购物车成功")
                // Sets the shared needReloadShopCart flag before leaving this screen.
                Constants.needReloadShopCart = true
                // The start of HomeActivity on the home_tab3 page is posted 1500 ms ahead, and
                // finish() runs right away. The posted runnable sits on the main looper, so it
                // still fires after this activity has finished.
                Handler().postDelayed({
                    startActivity(
                        Intent(this@OrderSearchResultActivity, HomeActivity::class.java).putExtra(
                            "home_current_page", getString(R.string.home_tab3)
                        )
                    )
                }, 1500)
                finish()
            }
        })
    }
    /**
     * 确认收货接口
     * @param orderId
     */
    fun confirmOrder(orderId: String?) {
        // Both success and business failure show the server's message. The reload happens in
        // onLoadEnd either way.
        OrderReceiveDoneRequest().request(OrderReceiveDoneRequest.Param(orderId),object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response:BaseResponse?){
                ToastUtils.showShort(response?.message)
            }
            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
            }

            // The list is reloaded whether or not the confirmation succeeded, so the button set
            // shows the status on the server. pageIndex is reset to 1, so the list is reloaded
            // from the first page.
            override fun onLoadEnd(isSuccess: Boolean?) {
                pageIndex = 1
                doRefresh()
            }
        })
    }
    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String?) {
        // The loading indicator stays up until onLoadEnd, whatever the result.
        showLoading()
        OrderCancelRequest(orderId).request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort("取消成功")
                // This activity is itself subscribed to OrderChangeEvent, so a successful cancel
                // also reloads this list from page 1 through onMessageEvent.
                EventBus.getDefault().post(OrderChangeEvent())
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                ToastUtils.showShort("取消失败")
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    fun checkPay(orderId: String?, payPrice: String?, paymentMode: String?) {
        // The progress dialog is hidden in each result callback and again in onLoadEnd, so it
        // closes whichever path runs.
        CusProgressDialog.show(this@OrderSearchResultActivity)
        CheckPayRequest().request(CheckPayRequest.Param(orderId),object : BaseCallback<CheckPayResponse>() {
            override fun onSuccess(response: CheckPayResponse?) {
                CusProgressDialog.hide()
                // Only a successful check opens ConfirmPayActivity, passing the id, the amount and
                // a payment-type label.
                startActivity(
                    Intent(this@OrderSearchResultActivity, ConfirmPayActivity::class.java)
                        .putExtra("orderId", orderId)
                        .putExtra("payPrice", payPrice)
                        .putExtra("payTypeConfirm", if (paymentMode == "0") "线上支付" else "对公支付")
                )
            }

            override fun onBusinessException(exception: Exception, response: CheckPayResponse?) {
                CusProgressDialog.hide()
                // For code "600", the response data is turned into a string and used as the order
                // id. The dialog's confirm button opens that order's details.
                if (response?.code == "600") {
                    val detailOrderId = response?.data.toString()
                    XDialog(this@OrderSearchResultActivity)
                        .setTitle(response?.message)
                        .setCancelText("")
                        .setEnterText("我知道了")
                        .setListener(object : DialogListener {
                            override fun doEnter(dialog: Dialog?) {
                                val intent = Intent(this@OrderSearchResultActivity, OrderDetailsActivity::class.java)
                                intent.putExtra("orderId", detailOrderId)
                                startActivity(intent)
                            }
                        })
                        .build()
                } else {
                    // Any other business code shows the message and reloads the list from page 1,
                    // so the row reflects the server's current state.
                    ToastUtils.showShort(response?.message ?: null)
                    pageIndex = 1
                    doRefresh()
                }
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                CusProgressDialog.hide()
            }
        })
    }

    /**
     * 展示开票信息确认弹窗
     */
    fun gotoApplyInvoice(orderId: String?) {
        // Fetches the invoice details for one order and shows them in a confirmation dialog.
        // Confirming there is what sends applyCreateInvoice.
        showLoading()
        OrderInvoiceInfoRequest(orderId).request(null, object : BaseCallback<OrderInvoiceInfoResponse>() {
            override fun onSuccess(response: OrderInvoiceInfoResponse?) {
                response?.data?.run {
                    val invoiceDialog = ViewDialog(this@OrderSearchResultActivity)
                    var openInvoiceMode = this.openInvoiceMode
                    // Stays "-" unless openInvoiceMode is "1", "2" or "4". In any other mode,
                    // every optional row stays hidden and only type, client and tax number are
                    // filled in.
                    var invoiceTypeMes : String? = "-"
                    val inflater = LayoutInflater.from(this@OrderSearchResultActivity)
                    val invoiceInfoView = inflater.inflate(R.layout.dialog_fr_list_context_invoice, null)
                    // All optional rows are hidden first, and only the branch for the current mode
                    // shows its own rows again.
                    invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility = View.GONE
                    invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility = View.GONE
                    invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility = View.GONE
                    invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility = View.GONE
                    invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility = View.GONE
                    when (openInvoiceMode) {
                        "2", "4" -> {
                            val dialogListInvoiceReceiveName = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_mail)
                            dialogListInvoiceReceiveName?.text = this.invoiceMailBox
                            invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility = View.VISIBLE
                            invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility = View.VISIBLE
                            invoiceTypeMes = this.invoiceTypeMes
                        }
                        "1" -> {
                            val dialogListInvoiceReceiveName = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_receive_name)
                            dialogListInvoiceReceiveName?.text = this.invoiceUserName
                            val dialogListInvoicePhone = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_phone)
                            dialogListInvoicePhone?.text = this.invoiceUserPhone
                            val dialogListInvoiceAddress = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_address)
                            dialogListInvoiceAddress?.text = this.invoiceUserAddress
                            invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility = View.VISIBLE
                            invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility = View.VISIBLE
                            invoiceInfoView.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility = View.VISIBLE
                            invoiceTypeMes = this.invoiceTypeMes
                        }
                    }
                    val dialogListInvoiceType = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_type)
                    dialogListInvoiceType?.text = invoiceTypeMes
                    val dialogListInvoiceClient = invoiceInfoView.findViewById<TextView>(R.id.dialog_list_invoice_client)
                    dialogListInvoiceClient?.text = this.invoiceClient
                    val dialogListInvoiceTaxNum = invoiceInfoView?.findViewById<TextView>(R.id.dialog_list_invoice_tax_num)
                    dialogListInvoiceTaxNum?.text = this.taxNum
                    val leftButton : TextView? = invoiceInfoView.findViewById<TextView>(R.id.dialog_custom_left)
                    leftButton?.setOnClickListener {
                        invoiceDialog.hideDialog()
                    }
                    val rightButton = invoiceInfoView.findViewById<TextView>(R.id.dialog_custom_right)
                    // The apply request is sent before the dialog is hidden. The dialog's result
                    // is not waited for, and the list reload happens in applyCreateInvoice's
                    // success callback.
                    rightButton?.setOnClickListener {
                        applyCreateInvoice(orderId)
                        invoiceDialog.hideDialog()
                    }
                    // The dialog keeps a 30 margin on both the left and the right screen edge.
                    val marginDialog = invoiceDialog.setLeftScreenMargin(30f).setRightScreenMargin(30f)
                    marginDialog.setDiyView(invoiceInfoView).build()
                }
            }

            override fun onBusinessException(exception: Exception, response: OrderInvoiceInfoResponse?) {
                // On failure, the toast includes Constants.SERVICE_PHONE.
                ToastUtils.showShort("申请失败，开票进程请咨询 ${Constants.SERVICE_PHONE}")
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    /**
     * Opens the order's contract in X5WebViewActivity. A null or empty address from the server
     * shows the no-contract toast instead.
     */
    private fun reviewOrderContract(orderNo: String?) {
        showLoading()
        OrderContractRequest(orderNo).request(null, object : BaseCallback<OrderContractResponse>() {
            override fun onSuccess(response: OrderContractResponse?) {
                val targetUri = response?.data ?: ""
                if (targetUri.isEmpty()) {
                    ToastUtils.showShort("暂无合同")
                } else {
                    val intent = Intent(this@OrderSearchResultActivity, X5WebViewActivity::class.java)
                    intent.putExtra("targetUri", targetUri)
                    intent.putExtra("title", getString(R.string.order_details))
                    startActivity(intent)
                }
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    /**
     * 申请开票
     */
    private fun applyCreateInvoice(orderId: String?){
        showLoading()
        // On success the list is reloaded from page 1, so the row's invoice button reflects the
        // new state.
        ApplyInvoiceRequest().request(ApplyInvoiceRequest.Param(orderId), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort("提交成功，开票进程请咨询 ${Constants.SERVICE_PHONE}")
                isRefresh = true
                pageIndex = 1
                doRefresh()
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }
        })
    }

    /**
     * Checks the report download qualification first. The email dialog opens only if that check
     * succeeds, and a business failure shows the server's message in a single-button dialog
     * instead.
     */
    fun sendMailDialog(orderId: String?) {
        CheckDownloadQualificationRequest().request(CheckDownloadQualificationRequest.Param(orderId), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                val view = LayoutInflater.from(this@OrderSearchResultActivity).inflate(R.layout.dialog_receipt_send_mail, null)
                val diyDialog = ViewDialog(this@OrderSearchResultActivity)
                    .setDiyView(view)
                    .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
                    .setDismissListener(object : DismissListener {
                        override fun doDismiss() {
                            // Hides the soft keyboard for the email field whenever the dialog is
                            // dismissed, by any means.
                            KeyboardUtils.hideSoftInput(view.findViewById<EditText>(R.id.send_mail_et))
                        }
                    })
                diyDialog.build()
                // Prefills the last address saved under the "receipt_send_mail" key.
                view.findViewById<EditText>(R.id.send_mail_et)?.setText(SP.getString("receipt_send_mail", ""))
                view.findViewById<TextView>(R.id.send_mail_cancel)?.setOnClickListener {
                    diyDialog.hideDialog()
                }
                view.findViewById<TextView>(R.id.send_mail_confirm)?.setOnClickListener {
                    // The fast double-tap guard stops one tap from sending two download requests.
                    if (!ClickUtil.isFastDoubleClick()) {
                        // The input is trimmed before both the empty check and the format check.
                        val mail = view?.findViewById<EditText>(R.id.send_mail_et)?.text?.toString()?.trim()
                        if (mail.isNullOrEmpty()) {
                            ToastUtils.showShort("请输入邮箱")
                            return@setOnClickListener
                        }
                        // Only an address that passes StringUtil.checkingEmail is sent. Otherwise
                        // a format error toast is shown and the dialog stays open.
                        if (StringUtil.checkingEmail(mail)) {
                            DownloadQualificationForMobileRequest().request(DownloadQualificationForMobileRequest.Param(orderId, mail), object : BaseCallback<BaseResponse>() {
                                override fun onSuccess(response: BaseResponse?) {
                                    ToastUtils.showShort("发送成功")
                                    // The dialog closes only on success. On failure it stays open
                                    // so the address can be corrected.
                                    diyDialog.hideDialog()
                                    SP.save("receipt_send_mail", mail)
                                }

                                override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                                    ToastUtils.showShort(response?.message)
                                }

                                override fun onLoadEnd(isSuccess: Boolean?) {
                                    // The address is saved in onLoadEnd as well, so it is
                                    // remembered for next time whether or not the send succeeded.
                                    SP.save("receipt_send_mail", mail)
                                }
                            })
                        } else {
                            ToastUtils.showShort("格式不正确")
                        }
                    }
                }
                // The keyboard is requested 300 ms after the dialog is built, not immediately.
                Handler().postDelayed({
                    KeyboardUtils.showSoftInput(view.findViewById<EditText>(R.id.send_mail_et))
                }, 300)
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                XDialog(this@OrderSearchResultActivity)
                    .setTitle(response?.message)
                    .setCancelText("")
                    .setEnterText("确定")
                    .build()
            }
        })
    }

    /**
     * This runs on the main thread because it changes adapter data through doRefresh. Registered
     * by setEventBus(true) in initPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: OrderChangeEvent) {
        // Resets pageIndex so the reload replaces the list instead of appending to it.
        isRefresh = true
        pageIndex = 1
        doRefresh()
    }

    /**
     * Only companyStatus "2" enables the given button with the normal text color. Null, an empty
     * value or any other value disables it and greys the text. A null view is ignored.
     */
    private fun setInvoiceStatus(textView: TextView?) {
        if(!TextUtils.isEmpty(companyStatus) && "2" == companyStatus) {
            textView?.isEnabled = true
            textView?.setTextColor(ColorUtils.getColor(R.color.color_333)) //重新设定文字颜色
        } else {
            textView?.isEnabled = false
            textView?.setTextColor(ColorUtils.getColor(R.color.color_c2c6cc)) //重新设定文字颜色
        }
    }
}
