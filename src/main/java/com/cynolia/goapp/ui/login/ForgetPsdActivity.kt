/*
 * Collects a phone number for password recovery and asks the server to send an SMS verification
 * code to it. The phone field is prefilled from the launching intent or the saved account. A text
 * watcher enables the next button only once the field holds at least 11 characters. Tapping next
 * checks the number format, fetches a vdid value, then sends the SMS request carrying that value.
 * Success opens VerCodeActivity with the number and a countdown, while failures are routed by
 * error code to a toast, the same verification screen, or a dialog offering to dial the service
 * phone.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.button.TextButton
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.inputview.InputView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.net.request.GetSmsVdidRequest
import com.cynolia.goapp.net.request.SendSmsRequest
import com.cynolia.goapp.net.response.GetSmsVdidResponse
import com.cynolia.goapp.net.response.SendSmsData
import com.cynolia.goapp.net.response.SmsCodeResponse

class ForgetPsdActivity : BaseActivity(), View.OnClickListener {
    /**
     * Used only to prefill the phone field; taken from the "intent_phone" extra, else from the
     * saved "user_account" value.
     */
    private var phoneNumber:String? = null
    override fun getLayoutRes(): Int {
       return R.layout.activity_forget_psd
    }

    override fun initPage() {
        findViewById<TextView>(R.id.icon_close).setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_forget_psd_next).setOnClickListener(this)
        findViewById<InputView>(R.id.forget_psd_phone)?.setTipText(drawable = getDrawable(R.drawable.icon_phone))
        findViewById<InputView>(R.id.forget_psd_phone).setTextWatcher(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {
            }

            // Only the length is checked here, not the format: 10 characters give the grey,
            // disabled button, and 11 or more give the blue, enabled one. Format is checked later
            // by checkPhone. Both branches call updateDrawable after setBgColor.
            override fun afterTextChanged(s: Editable?) {
               if(s == null){
                   return
               }
                if(s.length >= 11){
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.isEnabled = true
                }else{
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_forget_psd_next)?.isEnabled = false
                }
            }
        })
    }
/**
 * Read from the "from_page" extra and forwarded unchanged to VerCodeActivity when it is non-null.
 */
private var fromPage:String?=null
    override fun doLogic() {
        intent?.let {
            fromPage = it.getStringExtra("from_page")
            phoneNumber = it.getStringExtra("intent_phone")
        }

        // Falls back to the saved account when the extra is missing or empty; the SP default is an
        // empty string.
        if(phoneNumber.isNullOrEmpty())
            phoneNumber = SP.getString("user_account", "")
        findViewById<InputView>(R.id.forget_psd_phone)?.setShowText(phoneNumber)
        // Focuses the phone field's inner EditText so typing can start on it right away.
        findViewById<InputView>(R.id.forget_psd_phone)?.editText?.requestFocus()
    }

    override fun clickEvent(v: View?) {
        when (v?.id){
            R.id.btn_forget_psd_next -> {
                if(checkPhone())
                    // Sends the current field text, not phoneNumber, so edits made after prefill
                    // are used. The "4" is passed through unchanged as the SMS type.
                    requestSendSms(findViewById<InputView>(R.id.forget_psd_phone).inputText, "4")
            }
            R.id.icon_close -> {
                finish()
            }
        }
    }
    /**
     * Shows a toast and returns false when StringUtil.isMobile rejects the field text, which stops
     * the SMS request.
     */
    private fun checkPhone(): Boolean {
        if (!StringUtil.isMobile(findViewById<InputView>(R.id.forget_psd_phone).inputText)) {
            ToastUtils.showShort("手机号码格式不正确")
            return false
        }
        return true
    }

    private fun requestSendSms(phone:String?,smsType: String){
        // Captures the activity so the nested callbacks can call its methods from inside the
        // anonymous callback objects.
        val activity = this
        // The two requests run in sequence: SendSmsRequest starts only from this success callback.
        // If the response or its data is null, no SMS is sent and nothing is shown.
        GetSmsVdidRequest().request(null, object : BaseCallback<GetSmsVdidResponse?>() {
            override fun onSuccess(response: GetSmsVdidResponse?) {
                response?.data?.let { vdidData ->
                    SendSmsRequest().request(
                            SendSmsRequest.Param(phone, smsType, vdidData.data),
                            object : BaseCallback<SmsCodeResponse?>() {
                                override fun onSuccess(response: SmsCodeResponse?) {
                                    activity.sendSmsSuccess(response?.data)
                                }

                                override fun onBusinessException(e: BaseCallback.Exception, response: SmsCodeResponse?) {
                                    // Falls back to 60 when the error response carries no seconds;
                                    // for example, a missing data object gives a 60 countdown.
                                    val rest = response?.data?.seconds ?: 60
                                    activity.sendSmsFailed(response?.data?.code, response?.data?.message, rest)
                                }
                            })
                }
            }
        })
    }

    /**
     * The countdown extra is data?.seconds as returned, so it may be null when the response has no
     * data.
     */
    fun sendSmsSuccess(data:SendSmsData?){
        ToastUtils.showShort("验证码发送成功")
        val intent = Intent(this, VerCodeActivity::class.java)
        intent.putExtra("intent_phone", findViewById<InputView>(R.id.forget_psd_phone).inputText)
        intent.putExtra("count_down_mill", data?.seconds)
        intent.putExtra("verify_page_type", 1)
        intent.putExtra("page_from", "ForgetPsdActivity")
        fromPage?.let {
            intent.putExtra("from_page", it)
        }

        startActivity(intent)
    }

    /**
     * A non-null code picks the handling branch. A null code only shows errMsg as a toast.
     */
    fun sendSmsFailed(errorCode:String?, errMsg:String?, rest:Int){
        errorCode?.let { code->
            when(code){
                "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER","API.SECONDS_IS_LIMITED"->{
                    ToastUtils.showShort(errMsg)
                    val intent = Intent(this, VerCodeActivity::class.java)
                    intent.putExtra("intent_phone", findViewById<InputView>(R.id.forget_psd_phone).inputText)
                    intent.putExtra("count_down_mill", rest)
                    intent.putExtra("verify_page_type", 1)
                    intent.putExtra("page_from", "ForgetPsdActivity")
                    fromPage?.let {
                        intent.putExtra("from_page", it)
                    }
                    startActivity(intent)
                }
                "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY"->{
                    val dialog = XDialog(this)
                    dialog.setMessage("${errMsg}\n${Constants.SERVICE_PHONE}")
                            .setCancelText("取消")
                            .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                            .setEnterText("联系客服")
                            .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                            .setListener(object : DialogListener {
                                override fun doEnter(view: Dialog?) {
                                    PhoneUtils.dial(Constants.SERVICE_PHONE)
                                }

                            }).build()
                }
                "API.MOBILE_IS_DISABLE"->{
                    val dialog = XDialog(this)
                    dialog.setMessage("${errMsg}\n${Constants.SERVICE_PHONE}")
                            .setCancelText("取消")
                            .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                            .setEnterText("联系客服")
                            .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                            .setListener(object : DialogListener {
                                override fun doEnter(view: Dialog?) {
                                    PhoneUtils.dial(Constants.SERVICE_PHONE)
                                }

                            }).build()
                }
                else->{
                    ToastUtils.showShort(errMsg)
                }
            }

        } ?: let {
            ToastUtils.showShort(errMsg)
        }
    }


}
