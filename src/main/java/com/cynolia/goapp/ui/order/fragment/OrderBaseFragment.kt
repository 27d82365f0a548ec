/*
 * Shows one tab of the order list as a paged list with pull-to-refresh and load-more, and runs the
 * order actions that its rows trigger: add to cart, confirm receipt, cancel, invoice, payment
 * check and mailing qualification files. doRefresh is the single loader: pageIndex and isRefresh
 * are shared between the refresh and load-more listeners, the action callbacks that reload from
 * page 1, and the OrderChangeEvent handler. Each action sends one request and, on the result,
 * shows a toast or dialog, reloads the list or opens another screen. Subclasses supply the order
 * type sent with each list request and the empty-list text.
 */
package com.cynolia.goapp.ui.order.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bese.util.ClickUtil
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.dialog.CusProgressDialog
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.ViewDialog
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.rallanor.WaitingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CompanyAuthStatusEvent
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.OrderChangeEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartRequest
import com.cynolia.goapp.net.request.ApplyInvoiceRequest
import com.cynolia.goapp.net.request.CheckDownloadQualificationRequest
import com.cynolia.goapp.net.request.CheckPayRequest
import com.cynolia.goapp.net.request.DownloadQualificationForMobileRequest
import com.cynolia.goapp.net.request.OrderCancelRequest
import com.cynolia.goapp.net.request.OrderInvoiceInfoRequest
import com.cynolia.goapp.net.request.OrderListRequest
import com.cynolia.goapp.net.request.OrderReceiveDoneRequest
import com.cynolia.goapp.net.response.CheckPayResponse
import com.cynolia.goapp.net.response.OrderInvoiceInfoResponse
import com.cynolia.goapp.net.response.OrderListResponse
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.LoadingDialog
import com.cynolia.goapp.view.SmartFooter

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class OrderBaseFragment : BaseFragment(){
    /**
     * 1-based page to request next; doRefresh assumes 20 orders per page when it works out
     * hasNextPage.
     */
    var pageIndex = 1
    /**
     * True while a pull-to-refresh (or a reload after an invoice request or an order-change event)
     * is running; load-more does nothing until onLoadEnd clears it.
     */
    var isRefresh: Boolean = false

    /**
     * Recomputed after each successful page; it gates load-more and drives the no-more-data
     * footer.
     */
    var hasNextPage: Boolean = true

    private var emptyView: EmptyView? = null

    private var financeStatus: String? = null
    /**
     * Updated from every successful list response.
     */
    internal var companyStatus: String? = null
    internal var lastClickTime: Long = 0
    internal val FAST_CLICK_DELAY_TIME = 1000
    /**
     * Created with this fragment so rows can reach the action methods below; its countdown timer
     * is stopped in onDestroy.
     */
    internal val orderAdapter = OrderAdapter(this)


    override fun getLayoutRes(): Int {
        return R.layout.fragment_order_list
    }

    override fun initPage() {
        emptyView = EmptyView(context)

        // Turning off change animations lets rows updated through item-change notifications rebind
        // in place without the default cross-fade.
        requireView().findViewById<RecyclerView>(R.id.order_list)
            ?.itemAnimator.let {
                (it as SimpleItemAnimator).supportsChangeAnimations = false
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.order_smart)?.apply {
            setEnableLoadMoreWhenContentNotFull(true)
            setOnRefreshListener {
                // A pull always restarts from page 1, so the success handler replaces the adapter
                // data instead of appending.
                pageIndex = 1
                isRefresh = true
                doRefresh()
            }
            setOnLoadMoreListener {
                // Skipped while a refresh is in flight or when the last response showed no further
                // page, so pages are never requested twice or past the end.
                if (!isRefresh && hasNextPage) {
                    pageIndex++
                    doRefresh()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.order_list)?.apply {
            adapter = orderAdapter
        }

        // Opens the details screen with the tapped row's id and status, read from the adapter data
        // at that position.
        orderAdapter.setOnItemClickListener { adapter, view, position ->
            val orderId = orderAdapter.data[position].orderId
            val orderStatus = orderAdapter.data[position].orderStatus
            startActivity(Intent(activity,OrderDetailsActivity::class.java).apply {
                putExtra("orderId",orderId)
                putExtra("status",orderStatus)
            })
        }
    }

    override fun doLogic() {
        doRefresh()
    }

    /**
     * Loads the page in pageIndex for getOrderType() and either replaces the list (page 1) or
     * appends to it, then updates paging flags, the row listener, the countdown and the empty
     * view.
     */
    fun doRefresh() {
        OrderListRequest(pageIndex, getOrderType(), null)
            .request(null, object : BaseCallback<OrderListResponse>() {
                override fun onSuccess(response: OrderListResponse?) {
                    // A null response or null data returns early and leaves the list unchanged;
                    // the spinners are still stopped in onLoadEnd.
                    val data = response?.data ?: return

                    EventBus.getDefault().post(CompanyAuthStatusEvent(data.companyStatus, data.loginStatus))
                    financeStatus = data.financeStatus
                    companyStatus = data.companyStatus
                    // Example with totalRecord 45: page 2 gives 45 > 40, so another page exists;
                    // page 3 gives 45 > 60, false, so load-more stops. A null total counts as 0
                    // and always ends paging.
                    this@OrderBaseFragment.hasNextPage =
                        (data.totalRecord ?: 0) > this@OrderBaseFragment.pageIndex * 20
                    // Both the custom footer and the refresh layout get the flag so the footer
                    // text and the load-more gesture agree.
                    requireView().findViewById<SmartFooter>(R.id.smart_footer)?.setNoMoreData(!this@OrderBaseFragment.hasNextPage)
                    requireView().findViewById<SmartRefreshLayout>(R.id.order_smart)?.setNoMoreData(!this@OrderBaseFragment.hasNextPage)

                    if (pageIndex == 1) orderAdapter.setList(data.orderList)
                    else data.orderList?.let { orderAdapter.addData(it) }
                    // 只给第一条待发货/已发货的订单显示阴影
                    for (item in orderAdapter.data) {
                        if ("1" == item.orderStatus || "2" == item.orderStatus) {
                            item.isShowOutboundShadow = true
                            break
                        }
                    }
                    // Replaced on every successful load so row clicks use the newest response
                    // data.
                    orderAdapter.mListener = OrderListClickListener(this@OrderBaseFragment, data)
                    // TextUtils.isEmpty is true for null, so a subclass returning null or empty,
                    // or "0", starts the adapter's countdown.
                    if (TextUtils.isEmpty(getOrderType()) || "0" == getOrderType()) {
                        orderAdapter.startTimerDown()
                    }
                    // The empty view is attached after every success so an empty result shows the
                    // subclass's tip instead of a stale error view.
                    emptyView?.let {
                        it.setDrawable(R.drawable.icon_empty_info)
                        it.setDesc(getEmptyTips())
                        orderAdapter.setEmptyView(it.build())
                    }
                }

                override fun onNetworkException(exception: BaseCallback.Exception, t: Throwable) {
                    // Undoes the load-more increment, so the next pull-up retries the same page;
                    // on page 1 nothing changes. Example: a failed load of page 3 sets pageIndex
                    // back to 2, and the next load-more asks for 3 again.
                    if (pageIndex > 1) pageIndex--
                    if (orderAdapter.data.size <= 0) {
                        emptyView?.let {
                            orderAdapter.setEmptyView(it.buildNetErrorView {
                                startActivity(Intent(activity, HomeActivity::class.java).apply {
                                    putExtra("home_current_page",
                                        if (isAdded) getString(R.string.home_tab1) else "首页")
                                })
                                // Closes the hosting activity after starting the home screen.
                                activity?.finish()
                            })
                        }
                    }
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: OrderListResponse?) {
                    // Same rollback as for network errors, but an empty list gets the normal empty
                    // tip rather than the network error view.
                    if (pageIndex > 1) pageIndex--
                    if (orderAdapter.data.size <= 0) {
                        emptyView?.let {
                            it.setDrawable(R.drawable.icon_empty_info)
                            it.setDesc(getEmptyTips())
                            orderAdapter.setEmptyView(it.build())
                        }
                    }
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    // Clearing isRefresh here re-enables load-more; both finish calls are made
                    // because the request may have come from either gesture.
                    isRefresh = false
                    refreshComplete()
                }
            })
    }

    private fun refreshComplete() {
        requireView().findViewById<SmartRefreshLayout>(R.id.order_smart)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.order_smart)?.finishLoadMore()
    }

    /*
     * 加购
     */
    internal fun addToCart(addCartList: ArrayList<AddCartBean>) {
        // The loading dialog is shown here; hiding it is left to AddToCartCallback, which receives
        // its own WaitingDialog.
        LoadingDialog.show(context)
        AddToCartRequest().request(AddToCartRequest.Param(addCartList), AddToCartCallback(
            WaitingDialog(context)))
    }

    /****
     * 确认收货，完成后刷新列表
     */
    internal fun confirmOrder(orderId: String?) {
        // No loading dialog is shown on this path.
        OrderReceiveDoneRequest().request(OrderReceiveDoneRequest.Param(orderId),
            object : BaseCallback<BaseResponse>() {
                // Confirming receipt reports the server message either way and then reloads the
                // list from page 1 in onLoadEnd, whatever the result.
                override fun onSuccess(response: BaseResponse?) {
                    ToastUtils.showShort(response?.message)
                }
                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    ToastUtils.showShort(response?.message)
                }
                override fun onLoadEnd(isSuccess: Boolean?) {
                    pageIndex = 1
                    doRefresh()
                }

            })
    }

    /****
     * 取消订单
     */
    internal fun cancelOrder(orderId: String?) {
        LoadingDialog.show(context)
        // Success does not reload directly: it posts OrderChangeEvent, and onMessageEvent below
        // handles that event with a reload from page 1.
        OrderCancelRequest(orderId).request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort("取消成功")
                EventBus.getDefault().post(OrderChangeEvent())
            }
            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                // Only this business status also reloads the list from page 1; every business
                // error shows the server message.
                if (response?.status == "6006") { pageIndex = 1; doRefresh() }
                ToastUtils.showShort(response?.message.toString())
            }
            override fun onLoadEnd(isSuccess: Boolean?) {
                LoadingDialog.hide()
            }
        })
    }

    /***
     * 申请开票
     */
    internal fun gotoApplyInvoice(orderId: String?) {
        LoadingDialog.show(context)
        // Fetches the order's invoice details and shows them in a confirmation dialog; confirming
        // calls applyCreateInvoice.
        OrderInvoiceInfoRequest(orderId).request(null, object : BaseCallback<OrderInvoiceInfoResponse>() {
            override fun onSuccess(response: OrderInvoiceInfoResponse?) {
                // Returns without a dialog if the fragment has lost its context by the time the
                // response arrives.
                val context = context ?: return
                val data = response?.data ?: return
                val dialog = ViewDialog(context)

                // Stays "-" for any openInvoiceMode other than "1", "2" or "4", and no optional
                // row is shown then.
                var invoiceType: String? = "-"
                val mode = data.openInvoiceMode
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_fr_list_context_invoice, null)
                // All five optional rows start hidden; the when below shows only the rows its mode
                // needs: receiver name, phone and address for "1", the email rows for "2" and "4".
                view.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility = View.GONE
                when (mode) {
                    "1" -> {
                        invoiceType = data.invoiceTypeMes
                        view.findViewById<TextView>(R.id.dialog_list_invoice_receive_name)?.text = data.invoiceUserName
                        view.findViewById<TextView>(R.id.dialog_list_invoice_phone)?.text = data.invoiceUserPhone
                        view.findViewById<TextView>(R.id.dialog_list_invoice_address)?.text = data.invoiceUserAddress
                        view.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility = View.VISIBLE
                    }

                    "2", "4" -> {
                        invoiceType = data.invoiceTypeMes
                        view.findViewById<TextView>(R.id.dialog_list_invoice_mail)?.text = data.invoiceMailBox
                        view.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility = View.VISIBLE
                    }
                }
                view.findViewById<TextView>(R.id.dialog_list_invoice_type)?.text = invoiceType
                view.findViewById<TextView>(R.id.dialog_list_invoice_client)?.text = data.invoiceClient
                view.findViewById<TextView>(R.id.dialog_list_invoice_tax_num)?.text = data.taxNum

                view.findViewById<TextView>(R.id.dialog_custom_left)?.setOnClickListener { dialog.hideDialog() }
                view.findViewById<TextView>(R.id.dialog_custom_right)?.setOnClickListener {
                    // The create request is sent before the dialog is hidden; the dialog does not
                    // wait for its result.
                    applyCreateInvoice(orderId)
                    dialog.hideDialog()
                }
                dialog.setLeftScreenMargin(30F)
                    .setRightScreenMargin(30F)
                    .setDiyView(view)
                    .build()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: OrderInvoiceInfoResponse?) {
                // Every business error shows the same fixed message with Constants.SERVICE_PHONE
                // instead of the server's message.
                ToastUtils.showShort("申请失败，开票进程请咨询 ${Constants.SERVICE_PHONE}")
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                LoadingDialog.hide()
            }
        })
    }

    /***
     * 创建申请开票订单
     */
    private fun applyCreateInvoice(orderId: String?) {
        LoadingDialog.show(context)
        ApplyInvoiceRequest().request(ApplyInvoiceRequest.Param(orderId), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                ToastUtils.showShort("提交成功，开票进程请咨询 ${Constants.SERVICE_PHONE}")
                // Setting isRefresh blocks load-more until this reload's onLoadEnd clears it.
                isRefresh = true
                pageIndex = 1
                doRefresh()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                ToastUtils.showShort(response?.message)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                LoadingDialog.hide()
            }
        })
    }

    /****
     * 去付款
     */
    internal fun checkPay(orderId: String?, payPrice: String?, paymentMode: String?) {
        // This path hides the progress dialog in onSuccess and onBusinessException, and again in
        // onLoadEnd so it closes on every outcome.
        CusProgressDialog.show(requireContext())
        // On success it opens ConfirmPayActivity with the order id, price and a payment label.
        CheckPayRequest().request(CheckPayRequest.Param(orderId), object : BaseCallback<CheckPayResponse>() {
            override fun onSuccess(response: CheckPayResponse?) {
                CusProgressDialog.hide()
                startActivity(Intent(context, ConfirmPayActivity::class.java).apply {
                    putExtra("orderId", orderId)
                    putExtra("payPrice", payPrice)
                    // Only paymentMode "0" selects the first label; any other value, null
                    // included, selects the second.
                    putExtra("payTypeConfirm", if (paymentMode == "0") "线上支付" else "对公支付")
                })
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: CheckPayResponse?) {
                CusProgressDialog.hide()
                // Code "600": data is the blocking order's id; its details open. Other errors
                // toast and reload.
                if (response?.code == "600") {
                    // toString on a null data gives the text "null", which is what
                    // OrderDetailsDialogListener then receives.
                    val data = response?.data.toString()
                    // An empty cancel text leaves the dialog with only the confirm button.
                    XDialog(requireContext())
                        .setTitle(response?.message)
                        .setCancelText("")
                        .setEnterText("我知道了")
                        .setListener(OrderDetailsDialogListener(this@OrderBaseFragment, data)).build()
                } else {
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

    /****
     * 资质文件发送到邮箱
     */
    internal fun sendMailDialog(orderId: String?) {
        // First asks the server whether the files can be sent; only on success is the email dialog
        // shown, otherwise the server message appears in a one-button dialog.
        CheckDownloadQualificationRequest().request(CheckDownloadQualificationRequest.Param(orderId),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?) {
                    // The response can arrive after the fragment is detached; then no dialog is
                    // built.
                    val context = context ?: return
                    val view = LayoutInflater.from(context)
                        .inflate(R.layout.dialog_receipt_send_mail, null)
                    val dialog = ViewDialog(context).setDiyView(view)
                        .setBackgroundColor(ColorUtils.getColor(R.color.trans_100))
                        .setDismissListener(EmailInputDismissListener(view))
                    dialog.build()
                    // Prefills the address saved after the last send attempt, or an empty field
                    // the first time.
                    view.findViewById<EditText>(R.id.send_mail_et)?.setText(SP.getString("receipt_send_mail", ""))
                    view.findViewById<TextView>(R.id.send_mail_cancel)?.setOnClickListener {
                        dialog.hideDialog()
                    }
                    view.findViewById<TextView>(R.id.send_mail_confirm)?.setOnClickListener {
                        // Repeated fast taps on confirm are dropped so one tap sends one request.
                        if (ClickUtil.isFastDoubleClick()) return@setOnClickListener
                        // The address is trimmed, so input of only spaces counts as empty.
                        val input = view.findViewById<EditText>(R.id.send_mail_et)?.text?.toString()?.trim()
                        if (input.isNullOrEmpty() || input.isEmpty()) {
                            ToastUtils.showShort("请输入邮箱")
                            return@setOnClickListener
                        }
                        // Format is checked locally before any request is sent.
                        if (!StringUtil.checkingEmail(input)) {
                            ToastUtils.showShort("格式不正确")
                            return@setOnClickListener
                        }
                        DownloadQualificationForMobileRequest().request(DownloadQualificationForMobileRequest.Param(orderId, input),
                            object : BaseCallback<BaseResponse>() {
                                override fun onSuccess(response: BaseResponse?) {
                                    ToastUtils.showShort("发送成功")
                                    // The dialog closes only when sending succeeds; on a business
                                    // error it stays open for correction.
                                    dialog.hideDialog()
                                    SP.save("receipt_send_mail", input)
                                }

                                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                                    ToastUtils.showShort(response?.message)
                                }

                                override fun onLoadEnd(isSuccess: Boolean?) {
                                    // Saving here as well keeps the typed address for the next
                                    // prefill without relying on onSuccess.
                                    SP.save("receipt_send_mail", input)
                                }
                            })
                    }
                    // The keyboard request is deferred 300 ms, after build() has run, so the field
                    // exists in the dialog when focus is asked for.
                    Handler().postDelayed({
                        KeyboardUtils.showSoftInput(view.findViewById<EditText>(R.id.send_mail_et))
                    }, 300L)
                }

                override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                    // Uses the top activity, not this fragment's context, to host the dialog.
                    XDialog(ActivityUtils.getTopActivity())
                        .setTitle(response?.message)
                        .setCancelText("")
                        .setEnterText("确定")
                        .build()
                }
            })
    }

    /*-- 收到订单变化的通知，刷新 --*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: OrderChangeEvent) {
        // Same reset as a pull-to-refresh: back to page 1, with load-more blocked until the reload
        // ends.
        isRefresh = true
        pageIndex = 1
        doRefresh()
    }

    override fun onDestroy() {
        // Stops the adapter's countdown before the fragment is torn down.
        orderAdapter.cancelTimer()
        super.onDestroy()
    }

    /**
     * Sent with every list request; null, empty or "0" also turns on the adapter's countdown.
     */
    abstract fun getOrderType(): String?
    abstract fun getEmptyTips(): String
}
