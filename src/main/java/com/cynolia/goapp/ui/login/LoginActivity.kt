/*
 * Runs a phone login screen with two modes: an SMS code mode, which is the default, and a password
 * mode. initPage wires the click handlers and text watchers that enable the login button once the
 * phone has 11+ characters and, in password mode, the password has 6+. doLogic builds the
 * presenter with an optional page_from origin, prefills the last saved account and links the two
 * protocol titles. A button press, once the agreement box is ticked, asks the presenter to send an
 * SMS or to log in. Its sendSms* and login* callbacks then open the code page, show a verify or
 * contact dialog, or save the session and hand off to LoginController.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.bese.util.SP
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.net.response.LoginData
import com.cynolia.goapp.net.response.SendSmsData
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.view.VerifyDialog
import kotlinx.android.synthetic.main.activity_login.*

const val PAGE_FROM = "page_from"

/**
 * Acts as the presenter's view and handles all clicks through clickEvent; loginType and
 * clickFromVerCode carry state between clicks and the presenter's asynchronous callbacks.
 */
class LoginActivity : BaseActivity(),LoginContact.View, View.OnClickListener {
    /**
     * Created in doLogic, so it stays null during initPage; every use goes through a safe call.
     */
    private var loginPresenter: LoginPresenter?=null
    private var verifyDialog: VerifyDialog? = null
    /**
     * Current mode; changeLoginType reads this field rather than its argument, so callers assign
     * it first.
     */
    private var loginType = LoginType.LOGIN_VER
    /**
     * True only while a login retry sent from the verify dialog is pending; loginFailed uses it to
     * decide whether to toast and resets it on every outcome.
     */
    private var clickFromVerCode = false

    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    override fun initPage() {
        icon_close?.setOnClickListener(this)
        btn_login?.setOnClickListener(this)
        tv_login_type?.setOnClickListener(this)
        tv_forget_psd?.setOnClickListener(this)
        input_phone?.setTipText(drawable = getDrawable(R.drawable.icon_phone))
        // Phone watcher: in password mode a password shorter than 6 keeps the button off whatever
        // the phone length; otherwise 11+ characters enable it, so 10 digits stay disabled.
        input_phone?.setTextWatcher(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                if(loginType==LoginType.LOGIN_PSD){
                    val psdLength = input_psd?.getInputText()?.length ?: 0
                    if (psdLength < 6) {
                        setLoginStyle(false)
                        return
                    }
                }
                if (s.length >= 11) {
                    setLoginStyle(true)
                } else {
                    setLoginStyle(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        input_psd?.setTipText(drawable = getDrawable(R.drawable.icon_psd))
        // Password watcher: both rules must hold, for example phone 11 and password 5 gives
        // disabled, and 11 and 6 gives enabled.
        input_psd?.setTextWatcher(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                val phoneLength = input_phone?.getInputText()?.length ?: 0
                if (phoneLength < 11 || s.length < 6) {
                    setLoginStyle(false)
                } else {
                    setLoginStyle(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        input_psd?.setInputEyeResource(R.mipmap.icon_eye_open, R.mipmap.icon_eye_close)
    }

    override fun doLogic() {
        // Looks for page_from first as a string extra and then in the extras bundle, and falls
        // back to the presenter constructor without an origin when both are empty.
        this.loginPresenter = if(TextUtils.isEmpty(intent.getStringExtra("page_from"))){
            if(TextUtils.isEmpty(intent.extras?.getString("page_from"))) {
                LoginPresenter(this)
            }else{
                LoginPresenter(this, intent.extras?.getString("page_from"))
            }
        }else{
            LoginPresenter(this, intent.getStringExtra("page_from"))
        }

        // Sets up the SMS mode views and the initial button state before any text is typed.
        changeLoginType(LoginType.LOGIN_VER)
        // Restores the account that loginSuccess saved, so returning users see their number
        // already filled in.
        val userPhone = SP.getString("user_account", "")
        if (userPhone.isNullOrEmpty().not()) {
            input_phone?.setShowText(userPhone)
        }
        input_phone?.getEditText()?.requestFocus()
        // In this string the first bracketed title spans indices 8 to 16, and the second spans 18
        // to 26; with exclusive ends the spans use 8..17 and 18..27.
        val protocolStr = "登录代表您已同意《医械购服务协议》和《医械购隐私政策》"
        val protocolText = SpannableString(protocolStr)
        // Highlight and link the two protocol titles
        protocolText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0a64bf)), 8, 17,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        protocolText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0a64bf)), 18, 27,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The clickable ranges match the coloured ranges; each opens the web view with its own
        // title and URL.
        protocolText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, X5WebViewActivity::class.java)
                intent.putExtra("title", "医械购服务协议")
                intent.putExtra("targetUri", GoConfig.SERVICE_PROTOCOL_URL)
                startActivity(intent)
            }

            // The empty override skips ClickableSpan's default link colour and underline, so only
            // the ForegroundColorSpan colour shows.
            override fun updateDrawState(ds: TextPaint) {

            }
        }, 8, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        protocolText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@LoginActivity, X5WebViewActivity::class.java)
                intent.putExtra("title", "医械购隐私政策")
                intent.putExtra("targetUri", GoConfig.SECRET_POLICY_URL)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {

            }
        }, 18, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_protocol?.setText(protocolText)
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
        // would not respond.
        tv_protocol?.setMovementMethod(LinkMovementMethod.getInstance())
        // Hides the background highlight that a tapped link would otherwise show.
        tv_protocol?.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Sets the colour, the enabled state and the redraw together, so a disabled button also looks
     * grey.
     */
    private fun setLoginStyle(isEnable: Boolean) {
        btn_login?.setBgColor(ColorUtils.getColor(if (isEnable) R.color.blue_light else R.color.color_dadfe5))
        btn_login?.updateDrawable()
        btn_login?.setEnabled(isEnable)
    }

    /**
     * Swaps the texts and visibility for the chosen mode, then recomputes the button state.
     */
    private fun changeLoginType(type: LoginType) {
        if (type == LoginType.LOGIN_PSD) {
            tv_login?.setText("密码登录")
            btn_login?.setText("登录")
            tv_login_type?.setText("验证码登录/注册")
            tv_login_tip?.visibility = View.GONE
            input_psd?.visibility = View.VISIBLE
            tv_forget_psd?.visibility = View.VISIBLE
        } else {
            tv_login?.setText("登录/注册")
            btn_login?.setText("获取短信验证码")
            tv_login_type?.setText("密码登录")
            tv_login_tip?.visibility = View.VISIBLE
            input_psd?.visibility = View.GONE
            tv_forget_psd?.visibility = View.GONE
        }
        // `&&` binds tighter than `||`, so this reads as (password mode and password < 6) or phone
        // < 11; in SMS mode only the phone length counts.
        if (loginType != LoginType.LOGIN_VER && input_psd.getInputText().length < 6
            || input_phone.getInputText().length < 11
        ) {
            setLoginStyle(false)
            return
        }
        setLoginStyle(true)
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.icon_close -> {
                LoginController.loginCancel()
                onBackPressed()
            }
            R.id.btn_login -> {
                // Nothing is sent until the agreement checkbox is ticked; this early return also
                // skips hiding the keyboard.
                if (!loginChBox.isChecked) {
                    ToastUtils.showShort("请阅读并勾选页面协议")
                    return
                }
                // Password mode checks both fields and logs in without an image code; SMS mode
                // checks only the phone and requests a code, with results coming back through the
                // callbacks below.
                loginPresenter?.let{
                    if (loginType == LoginType.LOGIN_PSD){
                        if (it.checkPhoneFormat(input_phone.getInputText())
                            && it.checkPasswordFormat(input_psd.getInputText())
                        ) {
                            it.requestLogin(
                                input_phone.getInputText(),
                                input_psd.getInputText(), false, ""
                            )
                        }
                    }else{
                        if (it.checkPhoneFormat(input_phone.getInputText())) {
                            it.requestSendSms(input_phone.getInputText(),"1")
                        }
                    }
                }
                KeyboardUtils.hideSoftInput(input_phone)
            }
            // Toggles between the two modes; changeLoginType re-evaluates the button for the
            // fields already filled in.
            R.id.tv_login_type -> {
                if (loginType == LoginType.LOGIN_PSD) {
                    loginType = LoginType.LOGIN_VER
                    changeLoginType(loginType)
                } else {
                    loginType = LoginType.LOGIN_PSD
                    changeLoginType(loginType)
                }
            }

            // Passes the typed phone to the reset page so it can be prefilled.
            R.id.tv_forget_psd -> {
                val intent = Intent(this, ForgetPsdActivity::class.java)
                intent.putExtra("intent_phone", input_phone.getInputText())
                startActivity(intent)
            }
        }
    }

    /**
     * Reports cancellation to LoginController whenever the screen is left by back.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LoginController.loginCancel()
    }

    override fun sendSmsSuccess(data: SendSmsData?) {
        ToastUtils.showShort("验证码发送成功")
        val intent = Intent(this, VerCodeActivity::class.java)
        intent.putExtra("intent_phone", input_phone.getInputText())
        // The countdown comes from the server response and may be null; page_from is forwarded, or
        // set to "LoginActivity" when absent.
        intent.putExtra("count_down_mill",data?.seconds)
        intent.putExtra("page_from",if(TextUtils.isEmpty(this.intent.getStringExtra("page_from"))) "LoginActivity" else this.intent.getStringExtra("page_from"))
        startActivity(intent)
    }

    /**
     * Both rate-limit codes still open the code page, using rest as the remaining countdown so the
     * user can enter a code already sent.
     */
    override fun sendSmsFailed(errCode: String?, errMsg: String?,rest:Int) {
        when (errCode) {
            "PASSPORT.SMS_SEND_LITMIT_TIME_AND_NUBMER" -> {
                ToastUtils.showShort(errMsg)
                val intent = Intent(this, VerCodeActivity::class.java)
                intent.putExtra("intent_phone", input_phone.getInputText())
                intent.putExtra("page_from","LoginActivity")
                intent.putExtra("count_down_mill",rest)
                intent.putExtra("page_from",if(!TextUtils.isEmpty(this.intent.getStringExtra("page_from"))) this.intent.getStringExtra("page_from") else "LoginActivity")
                startActivity(intent)
            }
            "API.SECONDS_IS_LIMITED" -> {
                ToastUtils.showShort(errMsg)
                val intent = Intent(this, VerCodeActivity::class.java)
                intent.putExtra("intent_phone", input_phone.getInputText())
                intent.putExtra("count_down_mill",rest)
                intent.putExtra("page_from",if(!TextUtils.isEmpty(this.intent.getStringExtra("page_from"))) this.intent.getStringExtra("page_from") else "LoginActivity")
                startActivity(intent)
            }
            "API.MOBILE_IS_DISABLE" -> {
                // A disabled number gets a dialog showing the service phone, and confirming dials
                // it through SmsDisabledDialListener.
                XDialog(this).setMessage(errMsg + "\n" + Constants.SERVICE_PHONE)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(SmsDisabledDialListener()).build()
            }
            "PASSPORT.SMS_SEND_LITMIT_MAX_ERROR_NUBMER_DAY" -> {
                XDialog(this).setMessage(errMsg + "\n" + Constants.SERVICE_PHONE)
                    .setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服")
                    .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(SmsLimitDialListener()).build()
            }
            else -> {
                ToastUtils.showShort(errMsg)
            }
        }
    }

    /**
     * Saves the account for prefilling next time, then saves the token and sets the app-wide flags
     * before notifying the controller.
     */
    override fun loginSuccess(data: LoginData?) {
        verifyDialog?.hide()
        SP.save("user_account", input_phone.getInputText())
        SP.save("UserToken", data?.token)
        BaseApp.hasCloseAuthTab = false
        Constants.needReloadShopCart = true
        // Handler() binds to the current thread's looper, so loginOk runs there 50 ms later.
        Handler().postDelayed(Runnable {
            LoginController.loginOk(data?.loginStatus, data?.authStatus)
        }, 50)
    }

    /**
     * Picks the reaction by error code; every branch leaves clickFromVerCode false, except a
     * pending dialog retry, which sets it true again.
     */
    override fun loginFailed(errCode: String?, errMsg: String?) {
        when (errCode) {
            "PASSPORT.PASSWORD_FAIL_IMAGECODE","PASSPORT.PASSWORD_FAIL_LOGIN_LIMIT" -> {
                // The toast appears only when the failed attempt came from the dialog, meaning the
                // entered code was wrong; a first failure just opens the dialog.
                if (clickFromVerCode) {
                    ToastUtils.showShort(errMsg)
                }
                clickFromVerCode = false
                // One dialog is created lazily and reused across failures.
                if (verifyDialog == null) {
                    verifyDialog = VerifyDialog()
                }
                verifyDialog?.showVerifyDialog(this, input_phone.getInputText(),object :VerifyDialog.VerifyListener{
                    // Retries the password login with the flag set to true and the entered code,
                    // and marks the attempt as coming from the dialog.
                    override fun doEnter(code: String?) {
                        loginPresenter?.let{
                            clickFromVerCode = true
                            it.requestLogin(
                                input_phone.getInputText(),
                                input_psd.getInputText(), true, code
                            )
                        }
                    }
                })
            }

            "API.MOBILE_IS_DISABLE" -> {
                verifyDialog?.hide()
                clickFromVerCode = false
                XDialog(this)
                    .setMessage(errMsg + "\n" + Constants.SERVICE_PHONE).setCancelText("取消")
                    .setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setEnterText("联系客服").setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                    .setListener(LoginDisabledDialListener()).build()
            }
            "PASSPORT.PASSWORD_FAIL_LOGIN_LOCK" -> {
                verifyDialog?.hide()
                clickFromVerCode = false
                // A locked password login gets a dialog whose confirm switches to SMS mode.
                XDialog(this)
                    .setMessage(errMsg).setCancelTextColor(ColorUtils.getColor(R.color.color_333))
                    .setListener(object : DialogListener {
                        override fun doEnter(dialog: Dialog?) {
                            loginType = LoginType.LOGIN_VER
                            changeLoginType(loginType)
                        }
                    }).build()
            }
            else -> {
                // Any other code closes a verify dialog that is open and shows the server message.
                verifyDialog?.hide()
                ToastUtils.showShort(errMsg)
                clickFromVerCode = false
            }
        }
    }

    /**
     * LOGIN_VER is the SMS code mode, where the button requests a code; LOGIN_PSD is the password
     * mode.
     */
    private enum class LoginType {
        LOGIN_VER, LOGIN_PSD
    }
}
