/*
 * Screen for setting a new password for a phone number passed in by an earlier page. It reads the
 * phone and origin page from the intent, enables the submit button once six characters are typed,
 * and validates the input before sending the reset request. On success it stores the account and
 * returned token, shows a success toast, blocks further taps, and after 1.5 seconds hands off to
 * LoginController.loginOk, which closes this screen along with the other login pages. Close and
 * back both ask for confirmation and then return to LoginActivity.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.button.TextButton
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.inputview.InputView
import com.bese.widget.toast.XToast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.net.request.ForgetPsdRequest
import com.cynolia.goapp.net.response.LoginResponse

class LoginResetPsdActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the intent in doLogic; when it is null, tapping submit sends no request.
     */
    private var phoneNumber: String? = null
    private var fromPage: String? = null

    override fun initPage() {
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_submit_reset)?.setOnClickListener(this)

        findViewById<InputView>(R.id.input_reset_psd)?.setTipText(null, getDrawable(R.drawable.icon_psd))
        findViewById<InputView>(R.id.input_reset_psd)?.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    // Only length enables the button; the format is checked again in checkPsd on
                    // submit. For example, seven characters in a bad format enable the button but
                    // still fail.
                    if (s.length >= 6){
                        findViewById<TextButton>(R.id.btn_submit_reset)?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                        findViewById<TextButton>(R.id.btn_submit_reset)?.updateDrawable()
                        findViewById<TextButton>(R.id.btn_submit_reset)?.isEnabled = true
                    }else{
                        findViewById<TextButton>(R.id.btn_submit_reset)?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                        findViewById<TextButton>(R.id.btn_submit_reset)?.updateDrawable()
                        findViewById<TextButton>(R.id.btn_submit_reset)?.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun doLogic() {
        intent?.let {
            phoneNumber = it.getStringExtra("intent_phone")
            fromPage = it.getStringExtra("from_page")
        }
        findViewById<InputView>(R.id.input_reset_psd)?.editText?.requestFocus()
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.icon_close -> goBack()
            R.id.btn_submit_reset -> {
                if (checkPsd()) {
                    phoneNumber?.run {
                        requestResetPsd(this, findViewById<InputView>(R.id.input_reset_psd).inputText)
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_login_reset_psd
    }

    private fun goBack() {
        XDialog(this)
                .setMessage("确定离开当前页面？")
                .setCancelText("取消")
                .setEnterText("确定")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog?) {
                        // Marks this screen as the origin under the PAGE_FROM extra.
                        Intent(this@LoginResetPsdActivity, LoginActivity::class.java).apply {
                            putExtra(PAGE_FROM, "LoginResetPsdActivity")
                            startActivity(this)
                        }
                        // Finishing after starting LoginActivity removes this screen from the back
                        // stack.
                        finish()
                    }
                })
                .build()
    }

    /**
     * Back is consumed so the hardware key shows the same confirmation as the close icon instead
     * of leaving directly.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun checkPsd(): Boolean {
        // A missing input view is treated as empty text and fails the first check.
        val inputText = findViewById<InputView>(R.id.input_reset_psd)?.inputText ?: ""
        if (inputText.isEmpty()) {
            ToastUtils.showShort("请输入密码")
            return false
        }
        if (!StringUtil.isValidPwd(inputText)) {
            ToastUtils.showShort("请输入正确格式的密码")
            return false
        }
        return true
    }

    private fun requestResetPsd(phone: String, psd: String?) {
        val forgetPsdRequest = ForgetPsdRequest()
        forgetPsdRequest.request(ForgetPsdRequest.Param(phone, psd), object : BaseCallback<LoginResponse>() {

            override fun onSuccess(response: LoginResponse?) {
                response?.run {
                    // Saves the phoneNumber field, the same value that was sent as phone.
                    SP.save("user_account", phoneNumber)
                    SP.save("UserToken", data?.token)
                    XToast(this@LoginResetPsdActivity).setView(R.layout.toast_hint)
                            .setImageDrawable(R.drawable.svg_success)
                            .setText("重置密码成功")
                            .show()
                    Constants.needReloadShopCart = true
                    // Blocks taps during the 1500 ms delay so a second reset request is not sent.
                    findViewById<TextButton>(R.id.btn_submit_reset)?.isClickable = false
                    // The delay lets the toast show before loginOk closes this activity together
                    // with the other login pages.
                    Handler().postDelayed({
                        LoginController.loginOk(data?.loginStatus, data?.authStatus)
                    }, 1500)
                }
            }

            // Shows the server's message and leaves the input as is so the user can retry.
            override fun onBusinessException(exception: BaseCallback.Exception, response: LoginResponse?) {
                ToastUtils.showShort(response?.data?.message)
            }

        })
    }

}
