/*
 * Shows the payment confirmation screen for one order, driven by the orderId, payPrice and
 * payTypeConfirm intent extras. initPage reads the extras and shows either the online section
 * (Alipay and WeChat checkboxes plus a pay button) or the offline section (bank transfer details).
 * doLogic then fetches the order's pay info, which can replace payPrice, fill the bank fields and
 * start a countdown whose end posts PayReorderEvent back to this activity. The pay button requests
 * an Alipay or WeChat order on a worker thread; the Alipay result and any PayResultEvent both end
 * in getPayResult, which opens PaySuccessActivity when the server answers with code "0". orderId,
 * payPrice and payType are shared across these steps.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bese.util.StringUtil
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.aliapi.PaySuccess
import com.cynolia.goapp.aliapi.PayUtils
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.PayReorderEvent
import com.cynolia.goapp.constant.PayResultEvent
import com.cynolia.goapp.net.request.AliPayRequest
import com.cynolia.goapp.net.request.OfflinePayInfoRequest
import com.cynolia.goapp.net.request.PayStatusRequest
import com.cynolia.goapp.net.request.WXPayRequest
import com.cynolia.goapp.net.response.AliPayResponse
import com.cynolia.goapp.net.response.OfflineInfoResponse
import com.cynolia.goapp.net.response.WXPayResponse
import com.cynolia.goapp.view.CountDownTimerView
import com.cynolia.goapp.view.ShareUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmPayActivity : BaseActivity() {
    private var orderId: String? = null
    private var payPrice: String? = null
    private var payTypeMessage: String? = null
    private  var payTypeConfirm: String? = null
    /**
     * Holds the literal "支付宝" or "微信" and changes only in the checkbox listeners. clickEvent sends
     * any value other than "支付宝" to the WeChat branch. The value is also forwarded to
     * PaySuccessActivity.
     */
    private var payType="支付宝"

    /**
     * Bound in initPage. It is started only when the pay info reports containFlag 1, and it is
     * cancelled in onDestroy.
     */
    private var payTimer: CountDownTimerView? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_confirm_pay
    }

    override fun initPage() {

        setEventBus(true)

        initTitle(getString(R.string.confirm_pay_title))
        payTimer = findViewById(R.id.pay_timer)

        val btnCommit = findViewById<Button?>(R.id.confirm_pay_btn_commit)
        btnCommit?.setOnClickListener(this)
        val intent = intent
        // None of the extras is checked for null. A null payTypeConfirm fails every "线上支付"
        // comparison, so the screen falls back to the offline layout and offline behaviour.
        orderId = intent.getStringExtra("orderId")
        payPrice = intent.getStringExtra("payPrice")
        payTypeConfirm = intent.getStringExtra("payTypeConfirm")
        val confirmPayMoney = findViewById<TextView?>(R.id.confirm_pay_money)
        confirmPayMoney?.text = StringUtil.getFormatPriceWithRMB(payPrice)
        payTypeMessage = if ("线上支付" == payTypeConfirm) {
            getString(R.string.confirm_pay_type_online)
        } else {
            getString(R.string.confirm_pay_type_outline)
        }
        val confirmPayTypeMessage = findViewById<TextView?>(R.id.confirm_pay_type_message)
        confirmPayTypeMessage?.text = payTypeMessage
        // 支付宝
        val aliChecked = findViewById<CheckBox?>(R.id.confirm_pay_ali_checked)
        // Checking one box unchecks the other and makes the checked one unclickable, so after the
        // first choice exactly one box stays checked. Unchecking events are ignored, so payType
        // keeps the last checked method.
        aliChecked?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox?>(R.id.confirm_pay_wechat_checked)?.isChecked = false
                findViewById<CheckBox?>(R.id.confirm_pay_wechat_checked)?.isClickable = true
                findViewById<CheckBox?>(R.id.confirm_pay_ali_checked)?.isClickable = false
                payType = "支付宝"
            }
        }
        // 微信
        val wechatChecked = findViewById<CheckBox?>(R.id.confirm_pay_wechat_checked)
        wechatChecked?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox?>(R.id.confirm_pay_ali_checked)?.isChecked = false
                findViewById<CheckBox?>(R.id.confirm_pay_ali_checked)?.isClickable = true
                findViewById<CheckBox?>(R.id.confirm_pay_wechat_checked)?.isClickable = false
                payType = "微信"
            }
        }

        // Only the exact string "线上支付" selects the online layout. Every other value shows the bank
        // transfer blocks and hides the pay button row.
        if ("线上支付" == payTypeConfirm) {//显示支付方式
            findViewById<TextView?>(R.id.confirm_pay_ali_text)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.confirm_pay_ali_linear)?.visibility = View.VISIBLE
            findViewById<View?>(R.id.confirm_pay_wechat_view)?.visibility = View.VISIBLE
            findViewById<LinearLayout?>(R.id.confirm_pay_wechat_linear)?.visibility = View.VISIBLE
            findViewById<RelativeLayout?>(R.id.confirm_pay_ll_commit)?.visibility = View.VISIBLE

            // This label is built from the extra price. offlinePayInfo rewrites it if the server
            // returns realTotalMoney.
            findViewById<Button?>(R.id.confirm_pay_btn_commit)?.text =
                "立即支付" + StringUtil.getFormatPriceWithRMB(payPrice)
            findViewById<LinearLayout?>(R.id.confirm_pay_offline_linear_top)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.confirm_pay_offline_linear_info)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.confirm_pay_ali_text)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.confirm_pay_ali_linear)?.visibility = View.GONE
            findViewById<View?>(R.id.confirm_pay_wechat_view)?.visibility = View.GONE
            findViewById<LinearLayout?>(R.id.confirm_pay_wechat_linear)?.visibility = View.GONE
            findViewById<RelativeLayout?>(R.id.confirm_pay_ll_commit)?.visibility = View.GONE

            findViewById<LinearLayout?>(R.id.confirm_pay_offline_linear_top)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout?>(R.id.confirm_pay_offline_linear_info)?.visibility =
                View.VISIBLE
        }
    }

    override fun doLogic() {
        // The pay info is fetched in both modes, because it supplies the real total and the
        // countdown as well as the bank details.
        doRefresh()
    }

    private fun doRefresh() {
        offlinePayInfo(orderId)
    }

    override fun clickLeft() {
        back()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown started in offlinePayInfo, whose finish listener would otherwise
        // post PayReorderEvent.
        payTimer?.cancel()

    }

    /**
     * 自动取消订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showReorderDialog(event: PayReorderEvent) {
        // Confirming and dismissing both do the same three things: flag the shopping cart for
        // reload, set result 0 and finish. An empty cancel text is passed for the cancel button.
        XDialog(this)
            .setTitle("该订单已过期，请重新下单\n")
            .setCancelText("")
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    Constants.needReloadShopCart = true
                    setResult(0)
                    finish()
                }

                override fun doDismiss() {
                    Constants.needReloadShopCart = true
                    setResult(0)
                    finish()
                }
            }).build()
    }

    /**
     * 返回
     */
    private fun back() {
        // In online mode leaving needs confirmation, and only doEnter finishes the activity, with
        // result 0. In offline mode it finishes at once with result -1. Both paths flag the cart
        // for reload.
        if ("线上支付" == payTypeConfirm){
            XDialog(this).setTitle(getString(R.string.confirm_pay_tips) + "\n")
                .setListener(object : DialogListener {
                    override fun doEnter(dialog: Dialog?) {
                        Constants.needReloadShopCart = true
                        setResult(0)
                        finish()
                    }

                }).build()
        } else {
            Constants.needReloadShopCart = true
            setResult(-1)
            finish()
        }

    }

    /**
     * 立即支付
     */
    override fun clickEvent(view: View?) {
        when (view?.id) {
            // 立即支付
            R.id.confirm_pay_btn_commit ->
                if (findViewById<CheckBox?>(R.id.confirm_pay_ali_checked)?.isChecked == false && findViewById<CheckBox?>(
                        R.id.confirm_pay_wechat_checked
                    )?.isChecked == false
                ) {
                    ToastUtils.showShort("请选择支付方式")
                    return
                } else {
                    if ("支付宝" == payType) {
                        // Alipay is attempted only if checkAliPayInstalled finds an app for its
                        // URI scheme. Otherwise a toast asks the user to choose another method.
                        if (checkAliPayInstalled(this)) {
                            PayUtils(this).setPaySuccess(object : PaySuccess {
                                override fun onSuccess(orderNo: String) {
                                    Log.e(
                                        "TAG",
                                        "onSuccess: pay success"
                                    )
                                }
                            })
                            // aliPay runs on a new thread. Its success callback starts yet another
                            // thread for PayTask.payV2, because that call blocks until the Alipay
                            // flow returns.
                            val runnable = Runnable { aliPay(orderId) }
                            Thread(runnable).start()
                        } else {
                            ToastUtils.showShort("支付宝暂未安装，请选择其他付款方式")
                        }
                    } else {
                        val mWxApi =
                            WXAPIFactory.createWXAPI(this, null)
                        mWxApi.registerApp("YOUR_WECHAT_APP_ID")
                        // WeChat pay proceeds only when the registered API reports the WeChat app
                        // as installed. Otherwise a toast asks for another method.
                        if (mWxApi.isWXAppInstalled) {
                            PayUtils(this).setPaySuccess(object : PaySuccess {
                                override fun onSuccess(orderNo: String) {
                                    Log.e(
                                        "TAG",
                                        "onSuccess: pay success"
                                    )
                                }
                            })
                            val runnable = Runnable { wxPay(orderId) }
                            Thread(runnable).start()
                        } else {
                            ToastUtils.showShort("微信暂未安装，请选择其他付款方式")
                        }
                    }
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(messageEvent: PayResultEvent){
        // The event message becomes resultStatus, defaulting to an empty string when null.
        // postPayResultWX uses only orderId, so the order status is queried from the server
        // whatever the message says.
        val map = hashMapOf<String,String>()
        map["resultStatus"] =messageEvent.message ?: ""
        postPayResultWX(map,orderId)
    }

    /**
     * 线下支付信息
     */
    private fun offlinePayInfo(orderId: String?) {
        // No failure handler is overridden here. Likewise, a null response or null data leaves the
        // price from the extras and the timer layout as set in the layout file.
        OfflinePayInfoRequest(orderId).request(null,
            object : BaseCallback<OfflineInfoResponse>() {

                override fun onSuccess(response: OfflineInfoResponse?) {
                    val data=response?.data
                    data?.let {
                        // When the server returns a total, it replaces the "payPrice" extra: the
                        // price shown, the button label and the payPrice passed to PaySuccessActivity.
                        it.realTotalMoney?.let { realTotalMoney ->
                            payPrice = realTotalMoney
                            // Both the displayed price and the online button label follow
                            // realTotalMoney. The later success intent carries this same value via
                            // payPrice.
                            findViewById<TextView?>(R.id.confirm_pay_money)?.text =
                                StringUtil.getFormatPriceWithRMB(realTotalMoney)
                            if ("线上支付" == payTypeConfirm) findViewById<Button?>(R.id.confirm_pay_btn_commit)?.text =
                                "立即支付" + StringUtil.getFormatPriceWithRMB(realTotalMoney)
                        }
                        findViewById<TextView?>(R.id.confirm_pay_offline_text_name)?.text =
                            it.cynoliaCompanyName
                        findViewById<TextView?>(R.id.confirm_pay_offline_text_name_number)?.text =
                            it.cynoliaTaxNumber
                        findViewById<TextView?>(R.id.confirm_pay_offline_text_bank)?.text =
                            it.cynoliaOpenBank
                        findViewById<TextView?>(R.id.confirm_pay_offline_text_bank_number)?.text =
                            it.cynoliaBankAccount

                        // containFlag counts as set only when it equals 1; null or any other value
                        // counts as false. The same test decides the tip layout and the countdown.
                        setPayTipLayout(it.containFlag?.equals(1) == true,it.cancelMessage)
                        if (it.containFlag?.equals(1) == true) {
                            findViewById<LinearLayout?>(R.id.layout_pay_timer)?.visibility = View.VISIBLE
                            // The countdown value comes from the server. When it runs out, the
                            // PayReorderEvent it posts is handled by showReorderDialog in this
                            // same activity on the main thread.
                            payTimer?.resetTimer(it.countdown)
                            payTimer?.setOnFinishListener(object : CountDownTimerView.OnFinishListener {
                                override fun onFinish() {
                                    EventBus.getDefault().post(PayReorderEvent())
                                }
                            })
                        } else {
                            findViewById<LinearLayout?>(R.id.layout_pay_timer)?.visibility = View.GONE
                        }

                    }
                }

            })
    }


    /**
     * 设置闪购视图
     */
    private fun setPayTipLayout(isFlushSale:Boolean,cancelMessage:String?) {
        // The tip is hidden only when there is no message and isFlushSale is false. For example,
        // isFlushSale true with an empty message shows the default flash-sale text. isFlushSale
        // false with message "X" shows "X".
        if(cancelMessage.isNullOrEmpty()&&!isFlushSale){
            findViewById<RelativeLayout?>(R.id.layout_pay_tip)?.visibility = View.GONE
        }else{
            findViewById<RelativeLayout?>(R.id.layout_pay_tip)?.visibility = View.VISIBLE
            if(cancelMessage!=null&&cancelMessage.isNotEmpty()){
                findViewById<TextView?>(R.id.pay_tip_desc)?.text =cancelMessage
            }else{
                findViewById<TextView?>(R.id.pay_tip_desc)?.text =getString(R.string.order_has_flash_sale_will_cancel_after_20m)
            }
        }
    }

    /**
     * 支付后结果
     */
    private fun postPayResult(
        result: Map<String, String>,
        orderId: String?
    ) {
        // Called from the payV2 thread, so the toast is posted to the UI thread. Result status
        // "6001" shows a cancellation toast. The server status is still queried below in every
        // case, including this one.
        if (result["resultStatus"] == "6001") runOnUiThread {
            ToastUtils.showShort(
                "操作已经取消"
            )
        }


        getPayResult(orderId)
    }

    private fun postPayResultWX (
        result: Map<String, String>,
        orderId: String?
    ) {
            // Only orderId is used; the result map is not read.
            getPayResult(orderId)
        }

    /**
     * 支付宝支付
     */
    private fun aliPay(orderId: String?) {
        AliPayRequest(orderId).request(null, object : BaseCallback<AliPayResponse>() {

            override fun onSuccess(response: AliPayResponse?) {
                val data = response?.data
                data?.let {
                    Log.e(
                        "TAG",
                        "orderString：" + it.orderString
                    )
                    val runnable = Runnable {
                        // payV2 returns the SDK's result map directly. postPayResult reads only
                        // its resultStatus entry before asking the server for the order status.
                        val aliPay = PayTask(this@ConfirmPayActivity).payV2(it.orderString, true)

                        postPayResult(aliPay,orderId)

                    }
                    val thread = Thread(runnable)
                    thread.start()

                }

            }

            // Server-side rejection of the Alipay order request logs status and message, then
            // toasts the server message. No payment is attempted.
            override fun onBusinessException(exception: BaseCallback.Exception, response: AliPayResponse?) {
                LogUtils.e(
                    "--TAG|支付宝|onFailure: ",
                    "errorCode = " + response?.status + ", failedMsg = " + response?.message
                )
                ToastUtils.showShort(
                    response?.message
                )
            }
        })
    }

    /**
     * 微信支付
     */
    private fun wxPay(orderId: String?) {
        WXPayRequest(orderId).request(null, object : BaseCallback<WXPayResponse>() {

            override fun onSuccess(response: WXPayResponse?) {
                val data=response?.data
                data?.let {
                    // The request fields come from the response data. packageValue is the fixed
                    // "Sign=WXPay", and the signature comes from response.extendData rather than
                    // from data. The WeChat outcome is not returned here; this screen reacts to it
                    // in payResult.
                    val req = PayReq()
                    req.appId = it.appid
                    req.partnerId = it.mch_id
                    req.prepayId = it.prepay_id
                    req.nonceStr = it.nonce_str
                    req.timeStamp = it.timestamp
                    req.packageValue = "Sign=WXPay"
                    req.sign = response?.extendData
                    req.extData = "app data"
                    val runnable = Runnable {
                        // If ShareUtil.getWX returns null, no request is sent and nothing is shown
                        // to the user.
                        val wxApi = ShareUtil.getWX(this@ConfirmPayActivity)
                        wxApi?.sendReq(req)
                    }
                    val thread = Thread(runnable)
                    thread.start()
                }
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: WXPayResponse?) {
                LogUtils.e(
                    "--TAG|微信|onFailure: ",
                    "errorCode = " + response?.status + ", failedMsg = " + response?.message
                )
                // As with Alipay, a rejected WeChat order request only logs and toasts the server
                // message.
                ToastUtils.showShort(
                    response?.message
                )
            }
        })
    }


    /**
     * 获取订单支付结果
     */
    private fun getPayResult(orderId: String?) {
        PayStatusRequest(orderId).request(null,
            object : BaseCallback<BaseResponse?>() {

                override fun onSuccess(response: BaseResponse?) {
                    val message= response?.message

                    // Only code "0" counts as paid. A null response or any other code shows the
                    // failure toast.
                    if (response?.code=="0") {
                        Log.e("TAG", "支付订单结果$message")
                        runOnUiThread{
                            Constants.needReloadShopCart = true

                            // PaySuccessActivity receives payType, the possibly server-updated
                            // payPrice and orderId. This activity is not finished here, so it
                            // stays on the back stack.
                            val intentSuccess =
                                Intent(this@ConfirmPayActivity, PaySuccessActivity::class.java)
                            intentSuccess.putExtra("payType", payType)
                            intentSuccess.putExtra("payPrice", payPrice)
                            intentSuccess.putExtra("orderId", orderId)
                            startActivity(intentSuccess)


                        }

                    } else runOnUiThread {
                        Log.e("TAG", "支付失败")
                        ToastUtils.showShort("支付失败")
                    }
                }

            })
    }


    companion object{
        fun checkAliPayInstalled(context: Context): Boolean {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val componentName = intent.resolveActivity(context.getPackageManager())
            return componentName != null
        }
    }

}
