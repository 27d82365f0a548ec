/*
 * Lets the user choose online or corporate payment. The choice is reported only by posting a
 * PayTypeEvent on the default EventBus and then finishing; no activity result is set. initPage
 * reads four intent extras, writes the online-payment tip from payProveStr and proofPayStatus, and
 * uses activityId to show the flash-sale tip and lock the corporate option. The two container
 * click listeners are the only paths that post an event.
 */
package com.cynolia.goapp.ui.order.confirm

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.PayTypeEvent

import org.greenrobot.eventbus.EventBus

/**
 * 支付方式选择页面
 */
class PayTypeActivity : BaseActivity() {

    private var payProveStr: String? = null
    private var payType: String? = null
    private var proofPayStatus: String? = null
    private var activityId: Int? = null

    override fun initPage() {
        initTitle(getString(R.string.pay_type_title))
        this.payProveStr = intent.getStringExtra("payProveStr")
        this.payType = intent.getStringExtra("payType")
        this.proofPayStatus = intent.getStringExtra("proofPayStatus")
        //秒杀活动的商品只能线上支付
        activityId = intent.getIntExtra("activityId", 0)

        //单位是否需要代付证明
        if (payProveStr == "有") {
            findViewById<TextView>(R.id.pay_type_online_tips)?.setText("线上支付不支持增值税专用发票。")
            findViewById<TextView>(R.id.pay_type_online_tips)?.setTextColor(ColorUtils.getColor(R.color.color_999))
        } else {
            // Status "1" writes its own text and colour directly and leaves orderMessage empty, so
            // the isNotEmpty check below does not overwrite it. An unlisted status, including
            // null, leaves the tip as the layout defines it.
            var orderMessage: String?
            when (proofPayStatus) {
                //暂无状态
                "0" -> {
                    orderMessage = "您的代付款证明还未上传，支付后请至个人中心>账号管理重新提交材料。"
                }
                //审核中
                "1" -> {
                    orderMessage = ""
                    findViewById<TextView>(R.id.pay_type_online_tips)?.setText("您的代付款证明处于审核中，请耐心等待。")
                    findViewById<TextView>(R.id.pay_type_online_tips)?.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                }
                //审核拒绝
                "3" -> {
                    orderMessage = "您的代付款证明未通过审核，支付后请至个人中心>账号管理重新提交材料。"
                }
                else -> {
                    orderMessage = ""
                }
            }
            if (orderMessage.isNotEmpty()) {
                findViewById<TextView>(R.id.pay_type_online_tips)?.setText(orderMessage)
            }
        }
        // getIntExtra falls back to 0, so activityId is never null here and only its value
        // decides. For example, activityId 12 shows the flash-sale tip and disables the corporate
        // box, while 0 hides the tip and enables it.
        findViewById<TextView>(R.id.flash_sale_pay_type_tip)?.visibility = if (activityId == null || activityId != 0) View.VISIBLE else View.GONE
        //活动商品取消对公支付
        findViewById<CheckBox>(R.id.pay_type_offline_checked)?.isEnabled = activityId == 0
        // Exactly one box starts checked: a null payType, or any value other than this literal,
        // checks the corporate box.
        findViewById<CheckBox>(R.id.pay_type_online_checked)?.isChecked = payType == "线上支付"
        findViewById<CheckBox>(R.id.pay_type_offline_checked)?.isChecked = payType != "线上支付"
        findViewById<LinearLayout>(R.id.activity_pay_type_online_container)?.setOnClickListener {
            findViewById<CheckBox>(R.id.pay_type_online_checked)?.isChecked = true
            EventBus.getDefault().post(PayTypeEvent("线上支付"))
            finish()
        }
        findViewById<LinearLayout>(R.id.activity_pay_type_offline_container)?.setOnClickListener {
            // The enabled state set in initPage is the gate, so for activity goods this tap posts
            // nothing and the screen stays open.
            if (findViewById<CheckBox>(R.id.pay_type_offline_checked)?.isEnabled == true) {
                findViewById<CheckBox>(R.id.pay_type_offline_checked)?.isChecked = true
                EventBus.getDefault().post(PayTypeEvent("对公支付"))
                finish()
            }
        }
    }

    override fun clickEvent(view: View?) {

    }

    override fun doLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pay_type
    }
}
