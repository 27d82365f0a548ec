/*
 * Shows one order's details and drives every action the user can take on it from this screen.
 * initPage reads the order id and the pay-success flag from the launching intent. doRefresh then
 * fetches the order, and loadPage fills the views, stores the account and invoice state in fields
 * and rebuilds the action buttons for the current order status. The button handlers read those
 * fields later: paying, cancelling, confirming receipt, after-sale, invoicing and buying again.
 * Most request callbacks call doRefresh again, so the page is rebuilt from the server after each
 * action. A CountDownTimer shows the remaining payment time on the pay button, and onDestroy
 * cancels it.
 */
package com.cynolia.goapp.ui.order

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.StringUtil
import com.bese.util.TimeUtil
import com.bese.widget.dialog.CusProgressDialog
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.ViewDialog
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.rallanor.CallBackWithWD
import com.rallanor.WaitingDialog
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.OrderChangeEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartRequest
import com.cynolia.goapp.net.request.ApplyInvoiceRequest
import com.cynolia.goapp.net.request.CheckPayRequest
import com.cynolia.goapp.net.request.CheckPendPayInfoRequest
import com.cynolia.goapp.net.request.OrderCancelRequest
import com.cynolia.goapp.net.request.OrderDetailRequest
import com.cynolia.goapp.net.request.OrderInvoiceInfoRequest
import com.cynolia.goapp.net.request.OrderReceiveDoneRequest
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.CheckPayResponse
import com.cynolia.goapp.net.response.CheckPendPayInfoResponse
import com.cynolia.goapp.net.response.OrderDetailResponse
import com.cynolia.goapp.net.response.OrderDetailsGoodsListItem
import com.cynolia.goapp.net.response.OrderInvoiceInfoData
import com.cynolia.goapp.net.response.OrderInvoiceInfoResponse
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.EditFinanceActivity
import com.cynolia.goapp.ui.account.EditPayActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.aftersale.OrderAfterSaleActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.ui.order.express.OrderExpressActivity
import com.cynolia.goapp.view.AuthTipView
import com.cynolia.goapp.view.LoadDialog
import com.cynolia.goapp.view.OperationButtonLayout

import org.greenrobot.eventbus.EventBus

/**
 * 订单详情页面
 */
class OrderDetailsActivity : BaseActivity() {
    /**
     * Order id taken from the "orderId" extra; it is sent with the detail, pay-check, cancel,
     * receipt, invoice and after-sale requests.
     */
    internal var orderId: String? = null
    /**
     * Starts as the "status" extra, but loadPage overwrites it with the server's orderStatus on
     * every load.
     */
    private var status: String? = null // 订单状态   0：待付款，1：待收货，2：已完结，3：已取消
    /**
     * From the "isPaySuccess" extra; when true, the back action in clickLeft goes to the order
     * list instead of just closing this screen.
     */
    private var isPaySuccess = false
    /**
     * Set to true after an after-sale submission returns with request code 4, or when the server
     * reports orderRefundStatus "1". While true, applyAfterSale shows the service-phone dialog
     * instead of opening the after-sale form.
     */
    private var afterSaleProcessing = false  //是否正在售后中
    /**
     * Goods of the last loaded order; it feeds the list adapter and the "再次购买" button, which turns
     * it into cart entries.
     */
    private var goodsList: ArrayList<OrderDetailsGoodsListItem>? = null
    /**
     * The running payment countdown, if any; it is kept here so that a new countdown or onDestroy
     * can cancel it.
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Remaining payment time from the server, used directly as the CountDownTimer length in
     * milliseconds; it is 0 when the response has no countdown, and then no timer starts.
     */
    private var downTimer: Long = 0
    private var orderNo: String? = null

    /**
     * "2" enables the contract and invoice buttons and hides the auth banner; "0", "1" and "3"
     * each give the banner its own text; null or empty hides the banner.
     */
    private var companyStatus: String? = null //资料认证状态
    /**
     * When "1", initAuthState hides the banner whatever companyStatus is.
     */
    private var loginStatus: String? = null //登录与认证状态
    /**
     * Only "1" lets the special-invoice path go on to fetch invoice info; any other value prompts
     * the user to upload finance data.
     */
    private var financeStatus: String? = null //财务资料状态 1 已提交
    /**
     * Only "1" sends checkApplyInvoicing down the special path; null, empty or any other value
     * uses the general path.
     */
    private var isSpecialInvoice: String? = null  // 开票类型  1 特殊类，其他为通用类
    /**
     * Invoice fields copied from the order's finance data on each load; the general invoice path
     * shows them in the confirm dialog without asking the server again.
     */
    private var orderInvoice: OrderInvoiceInfoData? = null //开票信息数据  跳转
    /**
     * The order's realTotalAmount string, passed unchanged to ConfirmPayActivity as "payPrice".
     */
    private var payPrice: String? = null 

    override fun initPage() {
        initTitle(getString(R.string.order_details_title))
        // The activity itself is registered as the click listener; clickEvent handles this row's
        // id.
        findViewById<LinearLayout>(R.id.order_details_linear_logistics)?.setOnClickListener(this)
        val intent = intent
        orderId = intent.getStringExtra("orderId")
        status = intent.getStringExtra("status")
        isPaySuccess = intent.getBooleanExtra("isPaySuccess", false)
    }

    override fun doLogic() {
        // The first load of the order; every later reload also goes through doRefresh.
        doRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, so the banner follows the current companyStatus and
        // the global close flag. Before the first response arrives companyStatus is null, so the
        // banner stays hidden.
        initAuthState()
    }

    /**
     * Decides whether the auth banner shows and with which text. It hides the banner when
     * companyStatus is null, empty or "2", when loginStatus is "1", or when the user has closed
     * the banner anywhere in the app (BaseApp.hasCloseAuthTab). Otherwise it maps the status to a
     * banner state. For example, companyStatus "3" with loginStatus "0" and the flag unset shows
     * the reject text and the edit link, with state 2.
     */
    private fun initAuthState() {
        if (TextUtils.isEmpty(companyStatus)||"2"==companyStatus||"1"==loginStatus){
            findViewById<AuthTipView>(R.id.order_detail_auth_view)?.visibility = View.GONE
            return
        }else {
            if (BaseApp.hasCloseAuthTab){
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.visibility = View.GONE
                return
            }
        }
        // The when yields the state to pass to setAuthState: 0 for "0" and "1", and 2 for "3". Any
        // other value yields null, which hides the banner below.
        var setState = when(companyStatus){
            "0" -> {
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setTipText(getString(R.string.auth_state_no_start))
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setClickText(getString(R.string.auth_immediately))
                0
            }
            "1" -> {
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setTipText(getString(R.string.auth_state_waiting))
                // The waiting state has an empty click text, so it only tells the user that review
                // is pending.
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setClickText("")
                0
            }
            "3" -> {
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setTipText(getString(R.string.auth_state_reject))
                findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setClickText(getString(R.string.edit_immediately))
                2
            }
            else -> {
                null
            }
        }
        if (setState==null){
            findViewById<AuthTipView>(R.id.order_detail_auth_view)?.visibility = View.GONE
            return
        }
        findViewById<AuthTipView>(R.id.order_detail_auth_view)?.visibility = View.VISIBLE
        findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setAuthState(setState)
        // The click opens company editing with request code 7, which onActivityResult matches.
        // Closing sets a flag on BaseApp, so every later initAuthState call, on this screen or any
        // other that reads the flag, keeps the banner hidden.
        findViewById<AuthTipView>(R.id.order_detail_auth_view)?.setAuthClickListener(object :
            AuthTipView.AuthClickListener {
            override fun authClick() {
                var intent =  Intent(this@OrderDetailsActivity, EditCompanyActivity::class.java)
                intent.putExtra("pageFrom","OrderDetailActivity")
                startActivityForResult(intent,7)
            }

            override fun closeClick() {
                BaseApp.hasCloseAuthTab = true
            }

        })
    }

    /**
     * Results count only with RESULT_OK. Code 4 comes from the after-sale form and code 7 from
     * company editing. Android delivers this callback before onResume, so initAuthState also runs
     * again right after it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                4 -> {
                    // The same relabelling loadPage does for orderRefundStatus "1", applied at
                    // once so the user sees it without a refresh.
                    afterSaleProcessing = true
                    // getChildWithText finds the button by its exact label. If no button has that
                    // label, the result is null and the safe calls do nothing.
                    val button = findViewById<OperationButtonLayout>(R.id.order_detail_obl)?.getChildWithText("申请售后")
                    button?.text = "售后处理中"
                    button?.setTextColor(ContextCompat.getColor(this, R.color.color_ff6600))
                }
            }
            if (requestCode == 7){
                // The local status becomes "1" (waiting) without a new request, so the banner
                // switches to the waiting text at once.
                if (data?.getBooleanExtra("hasCommitAuth",false)==true){
                    companyStatus = "1"
                    initAuthState()
                }
            }
        }
    }

    override fun clickLeft() {
        // After a payment this screen was opened from the pay flow, so back goes to the order list
        // (page 0) with the flag, and this screen closes either way.
        if (isPaySuccess) {
            val intent = Intent(this, MineOrdersActivity::class.java)
            intent.putExtra("page", 0)
            intent.putExtra("isPaySuccess", isPaySuccess)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            // The row text is compared against the literal "暂无物流信息". showExpressState replaces
            // that text only when expressFlag is not null, so a null flag leaves the layout's text
            // in place. If that text matches, a toast shows instead of opening the express page.
            R.id.order_details_linear_logistics -> if (findViewById<TextView>(R.id.order_details_text_logistics)?.text.toString() == "暂无物流信息") {
                ToastUtils.showShort("暂无物流信息")
            } else {
                val intent = Intent(this, OrderExpressActivity::class.java)
                intent.putExtra("orderId", orderId)
                startActivity(intent)
            }
        }
    }

    /**
     * 请求详情数据
     */
    internal fun doRefresh() {
        // Shared reload for the whole page: it is called on start, after cancel or pay-check
        // errors, after receipt, after a successful invoice request and when the countdown ends.
        // Each success rebuilds every view through loadPage.
        val request = OrderDetailRequest(orderId)
        request.request(null, object : CallBackWithWD<OrderDetailResponse>(WaitingDialog(this)) {
            override fun onSuccess(res: OrderDetailResponse?) {
                super.onSuccess(res)
                loadPage(res)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a countdown from calling onFinish, and with it doRefresh, after
        // the screen is gone.
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }


    /**
     * 根据订单状态做动态处理
     */
    internal fun loadPage(res: OrderDetailResponse?) {
        // A null response or null data returns without touching any view or field, so the page
        // keeps what the last load showed.
        res?.let {
            val data = it.data?:return
            this.companyStatus = data.companyStatus
            this.loginStatus = data.loginStatus
            this.isSpecialInvoice = data.orderDetail?.isSpecialInvoice
            this.financeStatus = data.financeStatus
            status = data.orderDetail?.orderStatus // 订单状态（0-待付款，1-待收货，2-已完结，3-已取消）
            // A missing countdown becomes 0, which is not above 1, so startTimerDown is not called
            // below.
            downTimer = data.orderDetail?.countdown?:0
            goodsList = data.orderDetail?.goodsList
            orderNo = data.orderDetail?.orderNo
            val orderStatus = data.orderDetail?.orderStatus
            // Invoicing is offered only when showApplyInvoice is exactly "1"; null or any other
            // value hides the button.
            var isShowInvoice = "1" == data.orderDetail?.showApplyInvoice
            val isApplyInvoice = data.orderDetail?.isApplyInvoice
            var isConfirm = false
            // Only confirm == 1 shows the "确认收货" button in the awaiting-receipt state.
            if (data.orderDetail?.confirm == 1) {
                isConfirm = true
            }

            //授权状态栏
            initAuthState()

            val cdText = findViewById<TextView>(R.id.order_details_text_down_tip)
            cdText?.text = data.orderDetail?.cancelMessage?:""
            // The cancel message row is hidden when the message is null or empty, and shown with
            // the text otherwise.
            cdText?.visibility = if(data.orderDetail?.cancelMessage.isNullOrEmpty()) View.GONE else View.VISIBLE

            // 物流状态
            showExpressState(data.expressFlag, if (data.expressPackageNum == null) 1 else data.expressPackageNum)

            //设置操作按钮
            val buttonLayout = findViewById<OperationButtonLayout>(R.id.order_detail_obl)
            if (buttonLayout != null) {
                // loadPage runs on every refresh, so the old buttons are cleared first; without
                // this each reload would add a second set.
                buttonLayout.removeAllButtons()
                when (orderStatus) {
                    "0" -> {
                        //待付款
                        findViewById<TextView>(R.id.order_details_text_status)?.text = "待付款"
                        findViewById<LinearLayout>(R.id.order_details_linear_logistics)?.visibility =
                            View.GONE

                        // The label "立即付款" must stay exactly as it is: startTimerDown finds this
                        // button by that text to show the countdown on it.
                        val button1 = OperationButtonLayout.Button("立即付款") {
                            checkPay()
                        }
                        button1.highlight = true
                        buttonLayout.addButton(button1)
                        // Cancelling needs a confirm dialog; only its enter action sends the
                        // cancel request.
                        buttonLayout.addButton(OperationButtonLayout.Button("取消订单") {
                            XDialog(this)
                                .setTitle(getString(R.string.order_cancel_msg))
                                .setTitleBold(false)
                                .setEnterText(getString(R.string.order_cancel_true))
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        cancelOrder(orderId)
                                    }
                                }).build()
                        })
                    }
                    "1" -> {
                        //待收货
                        findViewById<TextView>(R.id.order_details_text_status)?.text = "待收货"
                        findViewById<LinearLayout>(R.id.order_details_linear_logistics)?.visibility =
                            View.VISIBLE
                        // 确认收货
                        if (isConfirm) {
                            buttonLayout.addButton(OperationButtonLayout.Button("确认收货") {
                                receipt()
                            })
                        }
                        // After-sale is always offered in this state. The orderRefundStatus check
                        // further down may relabel it once the buttons exist.
                        buttonLayout.addButton(OperationButtonLayout.Button("申请售后") {
                            applyAfterSale()
                        })

                        if (isShowInvoice){
                            buttonLayout.addButton(OperationButtonLayout.Button("申请开票") {
                                checkApplyInvoicing()
                            })
                            // Enabled only when companyStatus is "2", otherwise disabled and
                            // greyed.
                            setInvoiceStatus(buttonLayout.getChildWithText("申请开票"))
                        }
                        buttonLayout.addButton(OperationButtonLayout.Button("查看合同") {
                            viewContract()
                        })
                        // Same rule: the contract button is clickable only for companyStatus "2".
                        setContractStatus(buttonLayout.getChildWithText("查看合同"))
                    }
                    "2" -> {
                        //已完结
                        findViewById<TextView>(R.id.order_details_text_status)?.text = "已完结"
                        findViewById<LinearLayout>(R.id.order_details_linear_logistics)?.visibility =
                            View.VISIBLE

                        buttonLayout.addButton(OperationButtonLayout.Button("申请售后") {
                            applyAfterSale()
                        })
                        if (isShowInvoice){
                            buttonLayout.addButton(OperationButtonLayout.Button("申请开票") {
                                checkApplyInvoicing()
                            })
                            // setContractStatus and setInvoiceStatus have identical bodies, so
                            // either one gives this button the same enabled state for
                            // companyStatus "2".
                            setContractStatus(buttonLayout.getChildWithText("申请开票"))
                        }
                        buttonLayout.addButton(OperationButtonLayout.Button("查看合同") {
                            viewContract()
                        })
                        setInvoiceStatus(buttonLayout.getChildWithText("查看合同"))
                        buttonLayout.addButton(OperationButtonLayout.Button("再次购买") {
                            // Each goods item becomes one AddCartBean carrying its goodsId,
                            // goodsNum and activityId. For example, an order with two items sends
                            // a two-entry list; a null goodsList sends an empty list.
                            addToCart(goodsList.orEmpty().mapTo(ArrayList()) { g ->
                                AddCartBean().apply { goodsId = g.goodsId; num = g.goodsNum; activityId = g.activityId }
                            })
                        })
                    }
                    "3" -> {
                        //已取消
                        findViewById<TextView>(R.id.order_details_text_status)?.text = "已取消"
                        findViewById<LinearLayout>(R.id.order_details_linear_logistics)?.visibility =
                            View.GONE
                        // A cancelled order has no actions, so the whole button row is hidden.
                        buttonLayout.visibility = View.GONE
                    }
                    else -> {

                        buttonLayout.visibility = View.GONE
                    }
                }
            }

            //售后处理中，申请售后按钮显示处理中状态
            if ("1" == data.orderDetail?.orderRefundStatus) {
                afterSaleProcessing = true
                val button = findViewById<OperationButtonLayout>(R.id.order_detail_obl)?.getChildWithText("申请售后")
                button?.text = "售后处理中"
                button?.setTextColor(ContextCompat.getColor(this, R.color.color_ff6600))
            }

            //初始化商品列表
            val orderDetailsGoodsAdapter = OrderDetailsGoodsAdapter(this, goodsList)
            orderDetailsGoodsAdapter.setOrderClickListener(object : OrderDetailsGoodsAdapter.OrderClickListener {
                override fun detailsGoods(position: Int) {
                    try {
                        val intent = Intent(this@OrderDetailsActivity, GoodsDetailActivity::class.java)
                        val goodsId = data.orderDetail?.goodsList?.get(position)?.goodsId
                        intent.putExtra("GoodsId", goodsId)
                        val goodsName = data.orderDetail?.goodsList?.get(position)?.goodsName
                        intent.putExtra("goodsNameIntent", goodsName)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            findViewById<RecyclerView>(R.id.order_details_rv)?.adapter = orderDetailsGoodsAdapter

            //支付倒计时
            if (data.orderDetail?.containFlag == 1) {
                //需要倒计时
                if (downTimer > 1) {
                    startTimerDown()
                }
            }

            //金额展示
            findViewById<TextView>(R.id.order_details_commodity_total_price)?.text =StringUtil.getFormatPriceWithRMB(data.orderDetail?.totalAmount)
            //优惠金额
            if (data.orderDetail?.couponAmount != "0.00" && data.orderDetail?.couponAmount != "0.0"
            ) {
                findViewById<LinearLayout>(R.id.order_details_commodity_coupon_price_ll)?.visibility  =View.VISIBLE
                val  commodityCouponPrice = findViewById<TextView>(R.id.order_details_commodity_coupon_price)
                commodityCouponPrice?.text="-"+ StringUtil.getFormatPriceWithRMB(data.orderDetail?.couponAmount)
            } else {
                findViewById<LinearLayout>(R.id.order_details_commodity_coupon_price_ll)?.visibility = View.GONE
            }
            //运费
            findViewById<TextView>(R.id.order_details_commodity_transport_price)?.text = "+"+StringUtil.getFormatPriceWithRMB(data.orderDetail?.deliverAmount)
            //实付总额
            findViewById<TextView>(R.id.order_details_commodity_pay_price)?.text = StringUtil.getFormatPriceWithRMB(data.orderDetail?.realTotalAmount)

            // Kept so that checkPay can forward the amount to the pay screen.
            payPrice = data.orderDetail?.realTotalAmount

            // 订单备注信息
            if (data.orderDetail?.orderRemark != null && data.orderDetail?.orderRemark != "") {
                findViewById<LinearLayout>(R.id.order_details_order_remark_linear)?.visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.order_details_order_remark)?.text = data.orderDetail?.orderRemark
            } else {
                findViewById<LinearLayout>(R.id.order_details_order_remark_linear)?.visibility =
                    View.GONE
            }

            //订单号、下单时间
            findViewById<TextView>(R.id.order_details_order_number)?.text = data.orderDetail?.orderNo
            findViewById<TextView>(R.id.order_details_order_time)?.text = data.orderDetail?.orderAddTimeForAPP
            //付款方式   paymentMode    0 线上支付 其他 对公支付
            if ("0" == data.orderFinance?.paymentMode) {
                findViewById<TextView>(R.id.order_details_order_pay_style)?.text = "线上支付"
            } else {
                findViewById<TextView>(R.id.order_details_order_pay_style)?.text = "对公支付"
            }
            //开票方式
            val openInvoiceMode = data.orderFinance?.openInvoiceMode

            //收货人及地址信息
            val deliveryUserName = data.orderFinance?.deliveryUserName
            val deliveryUserPhone = data.orderFinance?.deliveryUserPhone
            val deliveryUserAddress = data.orderFinance?.deliveryUserAddress
            val invoiceUserName = data.orderFinance?.invoiceUserName//接收人姓名
            val invoiceMail = data.orderFinance?.invoiceMailBox //邮箱
            val invoiceAddress = data.orderFinance?.invoiceUserAddress//收货地址
            val invoiceUserPhone = data.orderFinance?.invoiceUserPhone //联系电话
            val invoiceType = data.orderFinance?.invoiceTypeMes //开票类型
            val invoiceClient = data.orderFinance?.invoiceClient //开票公司

            findViewById<TextView>(R.id.order_details_address_name)?.text = deliveryUserName
            findViewById<TextView>(R.id.order_details_address_phone)?.text = deliveryUserPhone
            findViewById<TextView>(R.id.order_details_address_area)?.text = deliveryUserAddress

            //开票信息
            //缓存发票信息
            var invoiceData: OrderInvoiceInfoData = OrderInvoiceInfoData()
            invoiceData.invoiceMailBox = invoiceMail
            invoiceData.invoiceUserName = invoiceUserName
            invoiceData.invoiceUserAddress = invoiceAddress
            invoiceData.invoiceUserPhone = invoiceUserPhone
            invoiceData.invoiceTypeMes = invoiceType
            invoiceData.invoiceClient = invoiceClient
            invoiceData.openInvoiceMode = openInvoiceMode
            invoiceData.taxNum = data.orderFinance?.taxNum
            orderInvoice = invoiceData

            findViewById<TextView>(R.id.order_details_invoice_type)?.text = invoiceType

            // A null openInvoiceMode hides the whole invoice info block. The mode strings "2" and
            // "4" show the email row, and every other mode shows the contact, phone and address
            // rows.
            if (openInvoiceMode==null){
                //不开票
                findViewById<LinearLayout>(R.id.order_details_invoice_email_ll)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.order_details_invoice_contact_ll)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.order_details_invoice_phone_ll)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.order_details_invoice_address_ll)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.order_details_invoice_linear_info_all)?.visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.order_details_invoice_linear_info_all)?.visibility = View.VISIBLE
                //openInvoiceMode 为 2 或 4 时展示邮箱，其他展示联系人、电话、地址
                if (openInvoiceMode == "2" || openInvoiceMode == "4") {
                    findViewById<LinearLayout>(R.id.order_details_invoice_email_ll)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.order_details_invoice_contact_ll)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.order_details_invoice_phone_ll)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.order_details_invoice_address_ll)?.visibility = View.GONE

                    findViewById<TextView>(R.id.order_details_invoice_top)?.text = invoiceClient
                    findViewById<TextView>(R.id.order_details_invoice_email)?.text = invoiceMail
                }else {
                    findViewById<LinearLayout>(R.id.order_details_invoice_email_ll)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.order_details_invoice_contact_ll)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.order_details_invoice_phone_ll)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.order_details_invoice_address_ll)?.visibility = View.VISIBLE

                    findViewById<TextView>(R.id.order_details_invoice_top)?.text = invoiceClient
                    findViewById<TextView>(R.id.order_details_invoice_contact)?.text = invoiceUserName
                    findViewById<TextView>(R.id.order_details_invoice_phone)?.text = invoiceUserPhone
                    findViewById<TextView>(R.id.order_details_invoice_address)?.text = invoiceAddress
                }
            }

          //发货方式
            val dangci = data.orderDetail?.deliveryMethod
            if (dangci!=null){
                findViewById<LinearLayout>(R.id.order_details_order_delivery_style_container)?.visibility = if (dangci==0) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.order_details_order_delivery_style)?.text =  if (dangci==1) "一次性发货" else "分批次发货"
            }

        }
    }


    //物流状态
    private fun showExpressState(expressFlag: Int?, expressPackageNum: Int?) {
        // A null flag leaves the logistics text as it was. 0 means waiting to ship, 1 shipped, 2
        // splits into packages (a count of 3 gives "…拆分为3个包裹…"), and any other value shows
        // signed-for.
        if (expressFlag != null)
            findViewById<TextView>(R.id.order_details_text_logistics)?.text = when (expressFlag) {
                0 -> "您的包裹待发货"
                1 -> "您的包裹已发货"
                2 -> "该订单已被拆分为${expressPackageNum}个包裹，点击查看物流详细信息"
                else -> "您的包裹已签收"
            }
    }

    /**
     * Enables the given button with normal text colour only when companyStatus is "2"; otherwise
     * it is disabled and greyed. A null view is ignored.
     */
    private fun setContractStatus(textView: TextView?) {
        if (!TextUtils.isEmpty(companyStatus) && "2" == companyStatus) {
            textView?.isEnabled = true
            textView?.setTextColor(ContextCompat.getColor(this, R.color.color_333))
        } else {
            textView?.isEnabled = false
            textView?.setTextColor(ContextCompat.getColor(this, R.color.color_c2c6cc))
        }
    }

    /**
     * Same rule as setContractStatus: enabled only for companyStatus "2", greyed otherwise, and a
     * null view is ignored.
     */
    private fun setInvoiceStatus(textView: TextView?) {
        if (!TextUtils.isEmpty(companyStatus) && "2" == companyStatus) {
            textView?.isEnabled = true
            textView?.setTextColor(ContextCompat.getColor(this, R.color.color_333))
        } else {
            textView?.isEnabled = false
            textView?.setTextColor(ContextCompat.getColor(this, R.color.color_c2c6cc))
        }
    }



    /**
     * 立即付款
     */
    private fun checkPay() {
        // Checks with the server that the order can still be paid before opening the pay screen.
        // The progress dialog is hidden in onSuccess, in onBusinessException and in onLoadEnd, so
        // it is hidden however the request ends.
        CusProgressDialog.show(this)
        CheckPayRequest().request(CheckPayRequest.Param(orderId), object : BaseCallback<CheckPayResponse>() {
            override fun onSuccess(res: CheckPayResponse?) {
                CusProgressDialog.hide()
                // The pay type comes from the label loadPage set. Only "线上支付" passes through as
                // online; any other text is sent as "对公支付".
                val paymentType = findViewById<TextView>(R.id.order_details_order_pay_style)?.text.toString()
                startActivity(Intent(this@OrderDetailsActivity, ConfirmPayActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("payPrice", payPrice)
                    .putExtra("payTypeConfirm",if (paymentType == "线上支付") "线上支付" else "对公支付"))
            }

            override fun onBusinessException(
                e: BaseCallback.Exception,
                err: CheckPayResponse?
            ) {
                CusProgressDialog.hide()
                // Code "600" shows the server message in a dialog with no cancel button, and the
                // page reloads when the user dismisses it. Other errors show a toast and reload at
                // once.
                if ("600" == err?.code) {
                    XDialog(this@OrderDetailsActivity).setTitle(err?.message)
                        .setCancelText("")
                        .setEnterText("我知道了")
                        .setListener(object : DialogListener {
                            override fun doEnter(dialog: Dialog?) {
                                doRefresh()
                            }
                        }).build()
                } else {
                    ToastUtils.showShort(err?.message)
                    doRefresh()
                }
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                CusProgressDialog.hide()
            }
        })
    }

    /**
     * 取消订单
     */
    internal fun cancelOrder(orderId: String?) {
        // On success a toast shows, an OrderChangeEvent goes out on the default EventBus for its
        // subscribers, and the screen closes after 1500 ms so the toast can be read. A business
        // error shows the message and reloads the page.
        val orderCancelRequest = OrderCancelRequest(orderId)
        orderCancelRequest.request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(res: BaseResponse?) {
                ToastUtils.showShort("取消成功")
                EventBus.getDefault().post(OrderChangeEvent())
                Handler().postDelayed({
                    finish()
                }, 1500)
            }

            override fun onBusinessException(
                e: BaseCallback.Exception,
                err: BaseResponse?
            ) {
                ToastUtils.showShort(err?.message)
                doRefresh()
            }
        })
    }


    /**
     * 申请售后
     */
    private fun applyAfterSale() {
        // The form is opened with the extra key "OrderId" and request code 4, which
        // onActivityResult uses to mark after-sale as in progress.
        if (!afterSaleProcessing) {
            val intent = Intent(this, OrderAfterSaleActivity::class.java)
            intent.putExtra("OrderId", orderId)
            startActivityForResult(intent, 4)
        } else {
            // While after-sale is in progress, a first dialog offers customer service. Its enter
            // action opens a second dialog showing the number, and that one's enter action dials
            // the number with hyphens removed: a value like "400-800-1234" becomes "4008001234".
            XDialog(this)
                .setMessage("当前订单有正在进行的售后服务，如需要查询售后进度，请拨打" + Constants.SERVICE_PHONE + "联系我们")
                .setTitleBold(false)
                .setEnterText(getString(R.string.call_custom_service))
                .setCancelText(getString(R.string.cancel))
                .setListener(object : DialogListener {
                    override fun doEnter(dialog: Dialog?) {
                        XDialog(this@OrderDetailsActivity)
                            .setMessage(Constants.SERVICE_PHONE)
                            .setEnterText(getString(R.string.call))
                            .setCancelText(getString(R.string.cancel))
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    PhoneUtils.dial(Constants.SERVICE_PHONE.replace("-", ""))
                                }
                            }).build()
                    }
                }).build()
        }
    }

    /**
     * 查看合同 [Dialog展示]
     */
    private fun viewContract() {
        // Shows only a dialog titled with R.string.pdf_title and a confirm button; no contract
        // data is requested here.
        XDialog(this).setTitle(getString(R.string.pdf_title))
            .setTitleBold(false)
            .setEnterText("确定")
            .build()
    }


    /**
     * 重新购买 请求加入购物车
     */
    private fun addToCart(addCartList: ArrayList<AddCartBean>) {
        // On success it sets the shared Constants.needReloadShopCart flag, opens HomeActivity with
        // the tab extra set to the home_tab3 string, and closes this screen. Failures are left to
        // CallBackWithWD.
        val request = AddToCartRequest()
        val param = AddToCartRequest.Param(addCartList)
        request.request(param, object : CallBackWithWD<AddToCartResponse>(WaitingDialog(this)) {
            override fun onSuccess(res: AddToCartResponse?) {
                super.onSuccess(res)
                Constants.needReloadShopCart = true
                startActivity(
                    Intent(this@OrderDetailsActivity, HomeActivity::class.java)
                    .putExtra("home_current_page", getString(R.string.home_tab3)))
                finish()
            }
        })
    }


    /**
     * 申请开票
     */
    private fun checkApplyInvoicing(){
        // Special invoicing ("1") needs financeStatus "1" before it fetches invoice data from the
        // server; otherwise it offers to open finance editing. The general path shows loading
        // first, and checkPendingPay hides it in onLoadEnd.
        if (!TextUtils.isEmpty(isSpecialInvoice)&& "1" == isSpecialInvoice) {
            //特殊开票
            if("1"==financeStatus){
                getOrderInvoiceInfo(orderId)
            }else{
                XDialog(this)
                    .setTitle(getString(R.string.financial_no_submit_tip))
                    .setTitleBold(false)
                    .setEnterText(getString(R.string.now_upload_tips))
                    .setCancelText(getString(R.string.cancel))
                    .setListener(object :DialogListener{
                        override fun doEnter(dialog: Dialog?) {
                            startActivity(Intent(this@OrderDetailsActivity, EditFinanceActivity::class.java))
                        }
                    }).build()
            }
        }else{
            //普通开票
            showLoading()
            checkPendingPay()
        }

    }


    /**
     *
     * 校验 是否可申请开票
     */
    private fun checkPendingPay() {
        // Checks the account's payment-proof review status before general invoicing. "0" (not
        // uploaded) and "3" (rejected) offer the upload screen, and "1" (in review) only informs.
        // "2" (approved) shows the invoice dialog with the orderInvoice copy from the last load. A
        // null or other status shows nothing, and loading is hidden in every case.
        val request = CheckPendPayInfoRequest()
        request.request(null, object : BaseCallback<CheckPendPayInfoResponse>() {
            override fun onSuccess(res: CheckPendPayInfoResponse?) {
                val pendData = res?.data
                //0 未上传 1 审核中 2 审核成功 3 审核失败
                when (pendData?.pendingPaymentMap?.pendingPaymentStatus) {
                    "0" -> {
                        XDialog(this@OrderDetailsActivity)
                            .setTitle(getString(R.string.proofPayStatus_not_upload))
                            .setTitleBold(false)
                            .setEnterText(getString(R.string.now_upload_tips))
                            .setCancelText(getString(R.string.cancel))
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    startActivity(
                                        Intent(
                                            this@OrderDetailsActivity,
                                            EditPayActivity::class.java
                                        )
                                    )
                                }
                            }).build()
                    }
                    "1" -> {
                        XDialog(this@OrderDetailsActivity)
                            .setTitle(getString(R.string.proofPayStatus_review_ing))
                            .setTitleBold(false)
                            .setEnterText(getString(R.string.confirm))
                            .build()
                    }
                    "2" -> {
                        showCreateInvoiceDialog(orderInvoice)
                    }
                    "3" -> {
                        XDialog(this@OrderDetailsActivity)
                            .setTitle(getString(R.string.proofPayStatus_review_failed))
                            .setTitleBold(false)
                            .setEnterText(getString(R.string.now_upload_tips))
                            .setCancelText(getString(R.string.cancel))
                            .setListener(object : DialogListener {
                                override fun doEnter(dialog: Dialog?) {
                                    startActivity(
                                        Intent(
                                            this@OrderDetailsActivity,
                                            EditPayActivity::class.java
                                        )
                                    )
                                }
                            }).build()
                    }
                }
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }

        })
    }

    /**
     * 请求 确认收货
     */
    private fun receipt() {
        // Receipt is confirmed through a dialog; only its enter action sends the request.
        XDialog(this)
            .setTitle("确定您已收到该订单的全部商品？")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    confirmOrder(orderId)
                }
            })
            .build()
    }
    //确认收货
    private fun confirmOrder(orderId:String?){
        // The server's message is toasted on both success and business error. onLoadEnd reloads
        // the page either way, so the buttons follow the server's new state.
        val request = OrderReceiveDoneRequest()
        val param =OrderReceiveDoneRequest.Param(orderId)
        request.request(param, object :BaseCallback<BaseResponse>(){
            override fun onSuccess(res: BaseResponse?) {
                ToastUtils.showShort(res?.message)
            }

            override fun onBusinessException(e: BaseCallback.Exception, err: BaseResponse?) {
                ToastUtils.showShort(err?.message)
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                doRefresh()
            }
        })
    }


    /**
     * 获取特殊商品开票信息
     */
    private fun getOrderInvoiceInfo(orderId: String?) {
        // Special invoicing takes its invoice data from this request rather than from the cached
        // orderInvoice. If the response has null data, showCreateInvoiceDialog does nothing; a
        // business error shows a toast with the service phone.
        val request = OrderInvoiceInfoRequest(orderId)
        request.request(null, object : BaseCallback<OrderInvoiceInfoResponse>() {
            override fun onSuccess(res: OrderInvoiceInfoResponse?) {
                showCreateInvoiceDialog(res?.data)
            }

            override fun onBusinessException(
                e: BaseCallback.Exception,
                err: OrderInvoiceInfoResponse?
            ) {
                ToastUtils.showShort("申请失败，开票进程请咨询 ${Constants.SERVICE_PHONE}")
            }

        })
    }

    /**
     * 展示申请开票弹窗
     */
    private fun showCreateInvoiceDialog(orderInvoice: OrderInvoiceInfoData?) {
        // A null argument means no dialog. Every optional row is hidden first, then the rows for
        // the mode are shown. "1" shows recipient name, phone and address; "2" and "4" show the
        // email rows; any other mode shows only type, client and tax number. The right button
        // sends the invoice request and closes the dialog, and the left button only closes it.
        orderInvoice?.let {
            val dialogManager = ViewDialog(this)
            val openInvoiceType = it.openInvoiceMode

            val infoLayout = LayoutInflater.from(this@OrderDetailsActivity)
                .inflate(R.layout.dialog_fr_list_context_invoice, null)
            infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility =
                View.GONE
            infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility =
                View.GONE
            infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility =
                View.GONE
            infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility = View.GONE
            infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility =
                View.GONE

            // "-" stays for modes other than "1", "2" and "4". For those three modes a null
            // invoiceTypeMes shows as an empty string.
            var invoiceType = "-"
            when (openInvoiceType) {
                "1" -> {
                    //纸质普票-无邮箱
                    invoiceType = it.invoiceTypeMes ?: ""
                    infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_receive_name)?.text =
                        it.invoiceUserName
                    infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_phone)?.text =
                        it.invoiceUserPhone
                    infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_address)?.text =
                        it.invoiceUserAddress
                    infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_name)?.visibility =
                        View.VISIBLE
                    infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_phone)?.visibility =
                        View.VISIBLE
                    infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_receive_address)?.visibility =
                        View.VISIBLE

                }
                "2", "4" -> {
                    //电子普票和电子专票-有邮箱
                    invoiceType = it.invoiceTypeMes ?: ""
                    infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_mail)?.text =
                        it.invoiceMailBox
                    infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_email)?.visibility =
                        View.VISIBLE
                    infoLayout.findViewById<LinearLayout>(R.id.fr_invoice_email_desc)?.visibility =
                        View.VISIBLE

                }
                else ->{

                }
            }

            infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_type)?.text = invoiceType
            infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_client)?.text =
                it.invoiceClient
            infoLayout.findViewById<TextView>(R.id.dialog_list_invoice_tax_num)?.text =
                it.taxNum
            infoLayout.findViewById<TextView>(R.id.dialog_custom_left)?.setOnClickListener {
                dialogManager.hideDialog()
            }
            infoLayout.findViewById<TextView>(R.id.dialog_custom_right)?.setOnClickListener {
                requestCreateInvoice(orderId)
                dialogManager.hideDialog()
            }

            dialogManager.setLeftScreenMargin(30f).setRightScreenMargin(30f)
                .setDiyView(infoLayout).build()

        }
    }

    /**
     * 申请开发票
     */
    private fun requestCreateInvoice(orderId: String?) {
        // A success shows a toast and reloads the page; a failure shows only a toast. onLoadEnd
        // hides the loading that the general invoice path showed in checkApplyInvoicing.
        val request = ApplyInvoiceRequest()
        val param = ApplyInvoiceRequest.Param(orderId)
        request.request(param, object : BaseCallback<BaseResponse>() {
            override fun onLoadEnd(isSuccess: Boolean?) {
                hideLoading()
            }

            override fun onSuccess(res: BaseResponse?) {
                ToastUtils.showShort("提交成功，开票进程请咨询 ${Constants.SERVICE_PHONE}")
                doRefresh()
            }

            override fun onBusinessException(e: BaseCallback.Exception, err: BaseResponse?) {
                ToastUtils.showShort("申请失败，开票进程请咨询 ${Constants.SERVICE_PHONE}")
            }
        })
    }


    /**
     * 倒计时  仅为 替换 ”立即付款“按钮
     */
    private fun  startTimerDown(){
        // The pay button is looked up once, before the timer starts. If no button has that label,
        // as in any state other than "0", the ticks change nothing, but onFinish still reloads the
        // page.
        val  payText = findViewById<OperationButtonLayout>(R.id.order_detail_obl)?.getChildWithText("立即付款")
         // The timer is built from the countdown loaded by the last refresh and ticks once a
         // second; a running timer is cancelled before a new one starts, and the newest one is
         // kept in mTimer for cancelling in onDestroy.
         mTimer?.cancel()
         mTimer = object :CountDownTimer(downTimer,1000){
            // At zero the label becomes "付款" and the page reloads to get the order's state after
            // the payment window.
            override fun onFinish() {
                payText?.text = "付款"
                doRefresh()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Ticks of 1 ms or less leave the label unchanged.
                if (millisUntilFinished >1) {
                    val timeRest = TimeUtil.getTimeRest(millisUntilFinished)
                    // 剩余时间超过 3 个字符时去掉前 3 个字符
                    payText?.text = "付款 " + if ((timeRest?.length ?: 0) > 3) timeRest?.substring(3) else timeRest
                }
            }


        }.start()
    }


    /**
     * Layout inflated for this screen; the view ids looked up throughout come from it.
     */
    override fun getLayoutRes(): Int = R.layout.activity_order_details
}
