/*
 * Runs the screen where the user types a six-digit SMS code for a phone number passed in by
 * intent, either to log in or register, or to continue a forgotten-password flow. doLogic reads
 * the intent extras, labels the verify button and resumes any countdown. A resend tap first
 * fetches an id with GetSmsVdidRequest, then sends SendSmsRequest with it. A verify tap sends
 * VerifySmsCodeRequest; success stores the account and token and calls LoginController, or opens
 * the password reset page. Failure codes lead to registration, a support-call dialog, or an
 * image-code dialog whose confirm sends the verification again. The page type, phone number,
 * timer, image-dialog flag and dialog are shared by all these paths.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.button.TextButton
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.inputview.InputView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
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

class VerCodeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Values of the "verify_page_type" extra; code elsewhere tests only for LoginPageType, so
         * any other value takes the non-login SMS type and password-reset path.
         */
        const val LoginPageType = 0
        const val ForgetPsdPageType = 1
    }

    /**
     * Defaults to login when the extra is missing.
     */
    private var verCodePageType = LoginPageType
    private var fromPage: String? = null
    /**
     * Holds seconds, not milliseconds: startTimer multiplies it by 1000, so 60 gives a 60000 ms
     * countdown; 0 means no countdown is resumed.
     */
    private var countDownMill = 0
    private var phoneNumber: String? = null
    private var mTimer: CountDownTimer? = null
    /**
     * True only while the latest verification came from the image-code dialog; the image-code
     * failure branch uses it to decide whether to show the server's error message.
     */
    private var clickFromVerCode = false
    /**
     * Created the first time an image code is required and reused afterwards; success and the
     * other failure branches hide it.
     */
    private var verifyDialog: VerifyDialog? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_vercode
    }

    /**
     * Wires the three click targets to clickEvent and sets up the code input, which takes at most
     * six characters.
     */
    override fun initPage() {
        findViewById<TextView>(R.id.tv_ver_code_get)!!.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_verify)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.icon_close)!!.setOnClickListener(this)
        findViewById<InputView>(R.id.input_ver_code)?.apply {
            this.setInputMaxLength(6)
            this.setTipText(null, getDrawable(R.drawable.icon_sms))
            this.setTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                // Enables the verify button and colors it blue only once six or more characters
                // are typed; with five digits it is greyed and disabled, so verify can't be tapped
                // with a short code.
                override fun afterTextChanged(s: Editable) {
                    if (s.length >= 6) {
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.isEnabled = true
                    } else {
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.updateDrawable()
                        this@VerCodeActivity.findViewById<TextButton>(R.id.btn_verify)?.isEnabled = false
                    }
                }
            })
            this.setInputListener(object : InputView.InputListener {
                override fun focusListener(hasFocus: Boolean) {
                    // Colors the underline view blue while the code input has focus and grey
                    // otherwise.
                    this@VerCodeActivity.findViewById<View>(R.id.line_phone)?.let {
                        it.setBackgroundColor(if (hasFocus) ColorUtils.getColor(R.color.blue_light) else ColorUtils.getColor(R.color.color_ced3d9))
                    }
                }
            })
        }
    }

    /**
     * Reads the phone number and countdown passed by the previous screen; a missing phone number
     * shows an empty label instead of failing.
     */
    override fun doLogic() {
        intent?.let {
            verCodePageType = it.getIntExtra("verify_page_type", LoginPageType)
            fromPage = it.getStringExtra("from_page")
            phoneNumber = it.getStringExtra("intent_phone")
            countDownMill = it.getIntExtra("count_down_mill", 0)
            findViewById<TextView>(R.id.tv_ver_code_phone)?.text =
                StringUtil.phoneWithSpace(phoneNumber ?: "")
        }

        // Only page types 0 and 1 relabel the button; any other value keeps the label from the
        // layout.
        if (verCodePageType == LoginPageType) findViewById<TextButton>(R.id.btn_verify)?.text =
            "登录/注册" else if (verCodePageType == ForgetPsdPageType) findViewById<TextButton>(R.id.btn_verify)?.text =
            "下一步"

        // A nonzero count means a code was just sent before this page opened, so resend stays
        // locked for the remaining seconds.
        if (countDownMill != 0) startTimer(countDownMill)

        findViewById<InputView>(R.id.input_ver_code)?.editText?.requestFocus()
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.icon_close -> finish()
            R.id.tv_ver_code_get -> {
                //获取验证码
                phoneNumber?.let {
                    // Login pages send SMS type "1", every other page type sends "4"; with no
                    // phone number the tap does nothing.
                    requestSendSms(it, if (verCodePageType == LoginPageType) "1" else "4")
                }
            }
            R.id.btn_verify -> {
                //校验验证码
                if (checkVerCodeInput()) {
                    KeyboardUtils.hideSoftInput(findViewById<InputView>(R.id.input_ver_code))
                    phoneNumber?.let {
                        // The two calls differ only in SMS type; no image code is sent yet, so
                        // needVerCode is false and the code string is empty.
                        if (verCodePageType == LoginPageType) requestVerifySms(
                            it,
                            findViewById<InputView>(R.id.input_ver_code).getInputText(),
                            "1",
                            false,
                            ""
                        ) else requestVerifySms(
                            it,
                            findViewById<InputView>(R.id.input_ver_code).getInputText(),
                            "4",
                            false,
                            ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Counts down in one-second steps, keeping the resend label disabled and grey and showing
     * whole seconds left (59500 ms left shows 59), then restores the blue clickable label at the
     * end. The timer is kept in mTimer so onDestroy can cancel it.
     */
    private fun startTimer(mill: Int) {
        mTimer = object : CountDownTimer(mill * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_ver_code_get)?.apply {
                    this.isEnabled = false
                    this.text = "${millisUntilFinished / 1000}"
                    this.setTextColor(ContextCompat.getColor(this@VerCodeActivity, R.color.color_999))
                }
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_ver_code_get)?.apply {
                    this.isEnabled = true
                    this.text = "获取验证码"
                    this.setTextColor(
                        ContextCompat.getColor(
                            this@VerCodeActivity,
                            R.color.color_0a64bf
                        )
                    )
                }
            }
        }
        mTimer?.start()
    }

    /**
     * Reads the current input text each time; fewer than six characters gives a toast and false.
     */
    private fun checkVerCodeInput(): Boolean {
        return if (findViewById<InputView>(R.id.input_ver_code).getInputText().length >= 6) true else {
            ToastUtils.showShort("请输入正确的验证码")
            false
        }
    }

    /**
     * 验证短信，登录/注册
     */
    private fun requestVerifySms(
        phone: String?,
        smsCode: String,
        smsType: String,
        needVerCode: Boolean,
        verCode: String?
    ) {
        // Tags the request with the "page_from" extra, or with "VerCodeActivity" when that extra
        // is absent or empty.
        VerifySmsCodeRequest(
            if (TextUtils.isEmpty(
                    intent.getStringExtra(
                        "page_from"
                    )
                )
            ) "VerCodeActivity" else intent.getStringExtra("page_from")
        ).request(
            VerifySmsCodeRequest.Param(
                phone,
                smsType,
                if (needVerCode) 1 else 0,
                smsCode,
                verCode
            ),
            object : BaseCallback<LoginResponse>() {
                // Passes the data on even when it is null; verifySmsCodeSuccess then saves a null
                // token.
                override fun onSuccess(response: LoginResponse?) {
                    verifySmsCodeSuccess(response?.data)
                }

                // Only business errors are routed to verifySmsCodeFailed, using the code and
                // message carried in the response data.
                override fun onBusinessException(exception: Exception, response: LoginResponse?) {
                    verifySmsCodeFailed(
                        response?.data?.code,
                        response?.data?.message
                    )
                }
            })
    }

    /**
     * 获取短信验证码
     */
    private fun requestSendSms(phone: String, smsType: String) {
        // Sending takes two chained requests: the id returned here (data.data) is a parameter of
        // SendSmsRequest. If the response or its data is null, nothing further happens and no
        // countdown starts.
        GetSmsVdidRequest().request(null, object : BaseCallback<GetSmsVdidResponse>() {
            override fun onSuccess(response: GetSmsVdidResponse?) {
                response?.let {
                    it.data?.let { data ->
                        SendSmsRequest().request(SendSmsRequest.Param(phone, smsType, data.data), object : BaseCallback<SmsCodeResponse>() {
                            override fun onSuccess(response: SmsCodeResponse?) {
                                sendSmsSuccess(response?.data)
                            }

                            override fun onBusinessException(exception: Exception, response: SmsCodeResponse?) {
                                // Passes the server's remaining seconds, or 60 when none came
                                // back, so the rate-limit branches can lock resend for that long.
                                sendSmsFailed(response?.data?.code, response?.data?.message, response?.data?.seconds ?: 60)
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Handles both page types: hides any image-code dialog and marks the shop cart for reload
     * before branching.
     */
    private fun verifySmsCodeSuccess(data: LoginData?) {
        verifyDialog?.hide()
        //验证成功, 标记需要刷新购物车
        Constants.needReloadShopCart = true

        if (verCodePageType == LoginPageType) {
            // Stores the phone number and token under these keys before LoginController is told
            // the login worked.
            SP.save("user_account", phoneNumber)
            SP.save("UserToken", data?.token)
            //延迟50毫秒后通知登录成功
            Handler().postDelayed({
                LoginController.loginOk(data?.loginStatus, data?.authStatus)
            }, 50)
        } else {
            //跳转到重置密码页面
            startActivity(Intent(this, LoginResetPsdActivity::class.java).apply {
                this.putExtra("intent_phone", phoneNumber)
            })
        }
    }

    /**
     * Routes verification failures by server error code; each branch except the image-code one
     * also resets clickFromVerCode.
     */
    private fun verifySmsCodeFailed(errorCode: String?, errorMsg: String?) {
        when (errorCode) {
            "PASSPORT.PASSPORT_FAIL_NOT_REGISTER",
            "PASSPORT.FAIL_CODE_LOGIN_NOT_REGISTER" -> {//去注册
                verifyDialog?.hide()
                clickFromVerCode = false
                // On the login page an unregistered number goes straight to registration; on other
                // pages the user is asked first and registration opens only on confirm.
                if (verCodePageType == LoginPageType) {
                    startActivity(Intent(this, RegisterFixedActivity::class.java).apply {
                        this.putExtra("intent_phone", phoneNumber)
                    })
                } else {
                    XDialog(this)
                        .setTitle("该手机号尚未注册，是否前往注册？")
                        .setCancelText("取消")
                        .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                        .setEnterText("去注册")
                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                        .setListener(object : DialogListener {
                            override fun doEnter(view: Dialog?) {
                                startActivity(
                                    Intent(
                                        this@VerCodeActivity,
                                        RegisterFixedActivity::class.java
                                    ).apply {
                                        this.putExtra("intent_phone", phoneNumber)
                                    }
                                )
                            }
                        })
                        .build()
                }
            }
            "API.MOBILE_IS_DISABLE" -> {
                verifyDialog?.hide()
                clickFromVerCode = false
                // Shows the server message with the service phone number, and the confirm button
                // dials that number.
                XDialog(this)
                    .setMessage("${errorMsg}\n${Constants.SERVICE_PHONE}")
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(view: Dialog?) {
                            PhoneUtils.dial(Constants.SERVICE_PHONE)
                        }
                    })
                    .build()
            }
            "PASSPORT.FAIL_OUT_LIMIT_NEED_IMGCODE",
            "PASSPORT.FAIL_IMAGE_CODE" -> {//需要图形验证码
                // A first image-code demand only opens the dialog; if the failing request came
                // from the dialog itself, such as a wrong image code, the message is shown before
                // the dialog is shown again.
                if (clickFromVerCode) ToastUtils.showShort(errorMsg)
                clickFromVerCode = false
                if (verifyDialog == null) verifyDialog = VerifyDialog()
                verifyDialog?.showVerifyDialog(this, phoneNumber, object : VerifyDialog.VerifyListener {
                    // Marks the next request as dialog-driven, then verifies again with the
                    // current SMS input plus the image code and needVerCode true.
                    override fun doEnter(code: String?) {
                        clickFromVerCode = true
                        requestVerifySms(
                            phoneNumber,
                            findViewById<InputView>(R.id.input_ver_code).getInputText(),
                            if (verCodePageType == LoginPageType) "1" else "4",
                            true,
                            code
                        )
                    }
                })
            }
            else -> {
                // Any other code just shows the server message and closes the image-code dialog.
                ToastUtils.showShort(errorMsg)
                verifyDialog?.hide()
                clickFromVerCode = false
            }
        }
    }

    /**
     * With null data nothing happens: no toast, no countdown. Otherwise the countdown uses the
     * server's seconds (60 when absent) and the old code is cleared.
     */
    internal fun sendSmsSuccess(data: SendSmsData?) {
        data?.let {
            ToastUtils.showShort("验证码发送成功")
            startTimer(it.seconds ?: 60)
            findViewById<InputView>(R.id.input_ver_code)?.clearInput()
        }
    }

    internal fun sendSmsFailed(errorCode: String?, errMsg: String?, rest: Int) {
        when (errorCode) {
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" -> {
                ToastUtils.showShort(errMsg)
                startTimer(rest)
            }
            "API.SECONDS_IS_LIMITED" -> {
                ToastUtils.showShort(errMsg)
                startTimer(rest)
            }
            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY" -> {
                // The daily limit and disabled-number cases start no countdown, so resend stays
                // available; the dialog offers to dial the service phone.
                XDialog(this)
                    .setMessage("${errMsg}\n${Constants.SERVICE_PHONE}")
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(view: Dialog?) {
                            PhoneUtils.dial(Constants.SERVICE_PHONE)
                        }
                    })
                    .build()
            }
            "API.MOBILE_IS_DISABLE" -> {
                XDialog(this)
                    .setMessage("${errMsg}\n${Constants.SERVICE_PHONE}")
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(object : DialogListener {
                        override fun doEnter(view: Dialog?) {
                            PhoneUtils.dial(Constants.SERVICE_PHONE)
                        }
                    })
                    .build()
            }
            null -> ToastUtils.showShort(errMsg)
            else -> ToastUtils.showShort(errMsg)
        }
    }

    /**
     * Cancels the timer so no tick or finish callback updates views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mTimer != null) mTimer?.cancel()
        mTimer = null
    }
}
