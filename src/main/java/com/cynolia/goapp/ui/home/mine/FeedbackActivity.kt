/*
 * Collects user feedback: the screen shows a selectable set of suggestion categories, a text box
 * and a phone field, and submits them through FeedbackRequest. initPage wires the clicks, doLogic
 * fills the category selector, and clickEvent validates the inputs in order (category, suggestion
 * text, phone) before sending. After a successful submit it shows a success toast and closes
 * itself 1.5 seconds later.
 */
package com.cynolia.goapp.ui.home.mine

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bese.util.StringUtil
import com.bese.widget.toast.XToast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.FeedbackRequest
import com.cynolia.goapp.view.SelectLayout

class FeedbackActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun initPage() {
        // Sizes the top spacer view to the status bar height so content starts below it; the null
        // checks skip this when the view or its layout params are absent.
        findViewById<View>(R.id.inquiryStatusBarHeightV)?.layoutParams?.height =
            BarUtils.getStatusBarHeight()
        findViewById<TextView>(R.id.submitButton).setOnClickListener(this)
        findViewById<TextView>(R.id.backTv).setOnClickListener(this)
        findViewById<TextView>(R.id.feedOnlineTv).setOnClickListener(this)
    }

    override fun doLogic() {
        val sl: SelectLayout? = findViewById(R.id.activity_inquiry_sl)
        // These labels must match the strings in clickEvent's mapping, or a selected item falls
        // into the else branch and the type becomes empty.
        sl?.resetChildren(
            R.layout.item_inquiry_sl,
            arrayListOf(
                "产品选型", "采购流程", "促销活动", "网站功能",
                "售后服务", "我要投诉", "其他方面"
            )
        )
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.backTv -> {
                finish()
            }
            R.id.feedOnlineTv -> {
                // Dials a fixed number when the online feedback entry is tapped.
                PhoneUtils.dial("020-55500100")
            }
            R.id.submitButton -> {
                val sl: SelectLayout? = findViewById(R.id.activity_inquiry_sl)
                var type = ""
                // The category check runs only when the selector exists; without it, type stays
                // empty and validation continues.
                if (sl != null) {
                    if (sl.selectedChildren.isNullOrEmpty()) {
                        ToastUtils.showShort("请选择建议类型")
                        return
                    }
                }
                // Map the selected suggestion label to its type code
                findViewById<SelectLayout>(R.id.activity_inquiry_sl)?.selectedChildren?.forEach {
                    // Each selected child overwrites type, so with several selections the last one
                    // wins; codes do not follow list order, as the complaint label maps to 7 and
                    // the final label to 6.
                    when ((it as? TextView)?.text) {
                        "产品选型" -> {
                            type = "1"
                        }
                        "采购流程" -> {
                            type = "2"
                        }
                        "促销活动" -> {
                            type = "3"
                        }
                        "网站功能" -> {
                            type = "4"
                        }
                        "售后服务" -> {
                            type = "5"
                        }
                        "我要投诉" -> {
                            type = "7"
                        }
                        "其他方面" -> {
                            type = "6"
                        }
                        else -> {
                            type = ""
                        }
                    }
                }
                val content = findViewById<EditText>(R.id.suggestEt).text.toString()
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入您的建议")
                    return
                }
                val phone = findViewById<EditText>(R.id.phoneEt).text.toString()
                // Codes 5 and 7 (the after-sales and complaint labels) make the phone mandatory;
                // for other types it is optional but must pass StringUtil.isMobile when filled in.
                if (type == "5" || type == "7") {
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort("请输入手机号码")
                        return
                    }
                    if (!StringUtil.isMobile(phone)) {
                        ToastUtils.showShort("手机号码格式不正确")
                        return
                    }
                } else {
                    if (!TextUtils.isEmpty(phone) && !StringUtil.isMobile(phone)) {
                        ToastUtils.showShort("手机号码格式不正确")
                        return
                    }
                }
                findViewById<SelectLayout>(R.id.activity_inquiry_sl).selectedChildren
                val feedback = FeedbackRequest()
                feedback.request(
                    FeedbackRequest.Param(
                        type = type,
                        suggest = content,
                        mobile = phone
                    ), object : BaseCallback<BaseResponse?>() {
                        override fun onSuccess(response: BaseResponse?) {
                            XToast(this@FeedbackActivity)
                                .setView(R.layout.toast_hint)
                                .setImageDrawable(R.drawable.svg_success)
                                .setText("提交成功")
                                .show()
                            // The delay keeps the screen open long enough for the toast to be seen
                            // before finish.
                            Handler().postDelayed({
                                finish()
                            }, 1500)
                        }
                    })
            }
        }
    }
}
