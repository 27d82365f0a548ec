/*
 * Checks the account phone number by SMS before moving on to password reset. doLogic reads the
 * phone from SP and shows it masked. Tapping the get-code text first fetches an id with
 * GetSmsVdidRequest, then sends the SMS and starts a countdown. Tapping verify sends
 * VerifySmsCodeRequest with type "5"; on success it opens AccountResetPsdActivity with the phone
 * and finishes. Some failures bring up an image-code VerifyDialog that resubmits with the image
 * code, and the mutable fields hold the state shared across these callbacks.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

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
import com.cynolia.goapp.net.request.VerifySmsCodeRequest
import com.cynolia.goapp.net.response.GetSmsVdidResponse
import com.cynolia.goapp.net.response.LoginData
import com.cynolia.goapp.net.response.LoginResponse
import com.cynolia.goapp.net.response.SendSmsData
import com.cynolia.goapp.net.response.SmsCodeResponse
import com.cynolia.goapp.view.VerifyDialog

class AccountVerifyPhoneActivity : BaseActivity(), View.OnClickListener {
    /**
     * Drives the get-code countdown; it is set in startTimer and cancelled in onDestroy.
     */
    private var mTimer: CountDownTimer? = null
    private var phone: String? = null
    private var verifyDialog: VerifyDialog? = null
    /**
     * True only while the pending verify request came from the image-code dialog; it decides
     * whether a failure toast appears when that dialog is shown again.
     */
    private var clickFromVerCode = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_account_verify_phone
    }

    override fun initPage() {
        initTitle(getString(R.string.login_forget_next_title))
        findViewById<TextView>(R.id.tv_ver_code_get)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_verify)?.setOnClickListener(this)
        // The SMS code is capped at 6 characters, and the watcher below unlocks verify only at
        // that length.
        findViewById<InputView>(R.id.input_account_ver_code)?.setInputMaxLength(6)
        findViewById<InputView>(R.id.input_account_ver_code)?.setTipText(null, getDrawable(R.drawable.icon_sms))
        findViewById<InputView>(R.id.input_account_ver_code)?.setTextWatcher(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Example: 5 digits keep the button grey and disabled; the 6th digit turns it blue
                // and enables it.
                if (s.length >= 6) {
                    findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                    findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_verify)?.isEnabled = true
                } else {
                    findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                    findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                    findViewById<TextButton>(R.id.btn_verify)?.isEnabled = false
                }
            }
        })
    }

    override fun doLogic() {
        phone = SP.getString("user_account", "")
        findViewById<TextView>(R.id.tv_phone)?.text = StringUtil.phoneHideCenter(phone ?: "")
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            R.id.btn_verify -> {
                // The first submit never includes an image code (needVerCode false, empty code);
                // the image-code path starts only from verifySmsCodeFailed.
                phone?.let { requestVerifySms(it, findViewById<InputView>(R.id.input_account_ver_code).getInputText(), "5", false, "") }
            }
            R.id.tv_ver_code_get -> {
                if (StringUtil.isMobile(phone)) {
                    phone?.let { requestSendSms(it, "5") }
                }
            }
        }
    }

    private fun startTimer(mill: Int) {
        // mill is in seconds and is turned into milliseconds, with one tick per second; e.g. 60
        // gives 60000 ms.
        mTimer = object : CountDownTimer(mill * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_ver_code_get).isEnabled = false
                // Integer division shows whole seconds left, e.g. 59999 ms shows 59, and the text
                // stays disabled until onFinish.
                findViewById<TextView>(R.id.tv_ver_code_get).text = (millisUntilFinished / 1000).toString()
                findViewById<TextView>(R.id.tv_ver_code_get).setTextColor(ContextCompat.getColor(this@AccountVerifyPhoneActivity, R.color.color_999))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_ver_code_get).isEnabled = true
                findViewById<TextView>(R.id.tv_ver_code_get).text = "获取验证码"
                findViewById<TextView>(R.id.tv_ver_code_get).setTextColor(ContextCompat.getColor(this@AccountVerifyPhoneActivity, R.color.color_0a64bf))
            }
        }.start()
    }

    private fun requestSendSms(phone: String, smsType: String) {
        // Sending takes two requests in sequence: the id from this response (its data.data)
        // becomes the third SendSmsRequest parameter. If the response or its data is null, no SMS
        // is sent and nothing is shown.
        GetSmsVdidRequest().request(null, object: BaseCallback<GetSmsVdidResponse>(){
            override fun onSuccess(response: GetSmsVdidResponse?) {
                response?.data?.let { it ->
                    SendSmsRequest().request(SendSmsRequest.Param(phone, smsType, it.data), object : BaseCallback<SmsCodeResponse>(){
                        override fun onSuccess(response: SmsCodeResponse?) {
                            sendSmsSuccess(response?.data)
                        }

                        override fun onBusinessException(exception: Exception, response: SmsCodeResponse?) {
                            // If the server gives no seconds, the countdown falls back to 60.
                            sendSmsFailed(response?.data?.code, response?.data?.message, response?.data?.seconds ?: 60)
                        }
                    })
                }
            }
        })
    }

    private fun requestVerifySms(phone: String?, smsCode: String?, smsType: String?, needVerCode: Boolean, verCode: String?) {
        val pageFrom = intent.getStringExtra("page_from")
        // The page_from extra is passed to the request, or the class name when the extra is
        // missing or empty; needVerCode is sent as 1 or 0.
        VerifySmsCodeRequest(if (TextUtils.isEmpty(pageFrom)) "AccountVerifyPhoneActivity" else pageFrom).request(VerifySmsCodeRequest.Param(phone, smsType, if (needVerCode) 1 else 0, smsCode, verCode), object: BaseCallback<LoginResponse>(){
            override fun onSuccess(response: LoginResponse?) {
                verifySmsCodeSuccess(response?.data)
            }

            override fun onBusinessException(exception: Exception, response: LoginResponse?) {
                verifySmsCodeFailed(response?.data?.code, response?.data?.message)
            }
        })
    }

    /**
     * On success the old code is cleared and the countdown runs for the server's seconds, or 60
     * when they are absent.
     */
    internal fun sendSmsSuccess(data: SendSmsData?) {
        ToastUtils.showShort("验证码发送成功")
        findViewById<LinearLayout>(R.id.send_tip)?.visibility = View.VISIBLE
        findViewById<InputView>(R.id.input_account_ver_code)?.clearInput()
        startTimer(data?.seconds ?: 60)
    }

    internal fun sendSmsFailed(errorCode: String?, errMsg: String?, rest: Int) {
        // Rate-limit codes still show the tip and start the countdown from the server's remaining
        // seconds. Daily-limit and disabled-number codes show a dialog whose enter button dials
        // the service phone. Any other code only shows its message.
        when (errorCode) {
            "API.SECONDS_IS_LIMITED", "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" -> {
                ToastUtils.showShort(errMsg)
                findViewById<LinearLayout>(R.id.send_tip).visibility = View.VISIBLE
                startTimer(rest)
            }

            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY", "API.MOBILE_IS_DISABLE" -> { //接口错误码
                XDialog(this).setMessage(errMsg + "\n" + Constants.SERVICE_PHONE)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            PhoneUtils.dial(Constants.SERVICE_PHONE)
                        }
                    }).build()
            }

            else -> {
                ToastUtils.showShort(errMsg)
            }
        }
    }

    private fun verifySmsCodeSuccess(response: LoginData?) {
        // Hides the image-code dialog if an earlier failure opened it, before leaving for the
        // reset page.
        verifyDialog?.hide()
        startActivity(Intent(this@AccountVerifyPhoneActivity, AccountResetPsdActivity::class.java).apply { putExtra("intent_phone", phone) })
        // Finishing removes this page from the back stack, so Back from the reset page does not
        // return here.
        finish()
    }

    private fun verifySmsCodeFailed(errorCode: String?, errorMsg: String?) {
        // A disabled number gets the service dialog. A missing or wrong image code opens
        // VerifyDialog. Every other failure shows its message and resets the image-code state.
        when (errorCode) {
            "API.MOBILE_IS_DISABLE" -> {
                verifyDialog?.hide()
                clickFromVerCode = false
                XDialog(this).setMessage(errorMsg + "\n" + Constants.SERVICE_PHONE)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            PhoneUtils.dial(Constants.SERVICE_PHONE)
                        }
                    }).build()
            }
            "PASSPORT.FAIL_OUT_LIMIT_NEED_IMGCODE", "PASSPORT.FAIL_IMAGE_CODE" -> {
                // The toast shows only when the failing request came from the dialog, so the first
                // prompt opens silently but a wrong image code shows the server message.
                if (clickFromVerCode)
                    ToastUtils.showShort(errorMsg)
                // The flag is reset before the dialog is shown; doEnter sets it again on the next
                // submit.
                clickFromVerCode = false
                // The dialog is created once and reused for later prompts.
                if (verifyDialog == null) {
                    verifyDialog = VerifyDialog()
                }
                verifyDialog?.showVerifyDialog(this, phone, object : VerifyDialog.VerifyListener{
                    override fun doEnter(code: String?) {
                        clickFromVerCode = true
                        // Resubmits with the SMS code currently in the field, needVerCode true and
                        // the entered image code; the reply comes back through the same success
                        // and failure handlers.
                        requestVerifySms(phone, findViewById<InputView>(R.id.input_account_ver_code).getInputText(), "5", clickFromVerCode, code)
                    }
                })
            }
            else -> {
                ToastUtils.showShort(errorMsg)
                verifyDialog?.hide()
                clickFromVerCode = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from touching views after the activity is destroyed.
        mTimer?.cancel()
        mTimer = null
    }
}
