/*
 * Lets a user set a new password for the phone number passed in through the intent. A text watcher
 * enables the submit button once the input reaches six characters, and a click runs a fuller
 * format check before sending EditPsdRequest. The button stays disabled while the request is in
 * flight. On success the phone is saved in SP, a shared cart-reload flag is set, and the app
 * returns to AccountInfoActivity; a business error re-enables the button. The back key asks for
 * confirmation before the page closes.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.toast.XToast
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.net.request.EditPsdRequest
import com.cynolia.goapp.net.response.LoginResponse
import com.cynolia.goapp.ui.account.AccountInfoActivity
import kotlinx.android.synthetic.main.activity_account_reset_psd.*

class AccountResetPsdActivity : BaseActivity(), View.OnClickListener {
    // Filled from the "intent_phone" extra in doLogic; if the extra is absent it stays null, and a
    // submit click then sends no request.
    private var phone: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_account_reset_psd
    }

    override fun initPage() {
        initTitle(getString(R.string.login_reset_title))
        btn_account_submit_reset?.setOnClickListener(this)
        input_account_reset_psd?.setTipText(drawable = getDrawable(R.drawable.icon_psd))
        // Only length is judged here: 5 characters leaves the button grey and disabled, 6 turns it
        // blue and enables it. The format rules are checked later by checkPsd. A null Editable
        // leaves the button as it was.
        input_account_reset_psd?.setTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length >= 6) {
                        btn_account_submit_reset?.setBgColor(ColorUtils.getColor(R.color.blue_light))
                        btn_account_submit_reset?.updateDrawable()
                        btn_account_submit_reset?.isEnabled = true
                    } else {
                        btn_account_submit_reset?.setBgColor(ColorUtils.getColor(R.color.color_dae0e6))
                        btn_account_submit_reset?.updateDrawable()
                        btn_account_submit_reset?.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun doLogic() {
        intent?.let {
            phone = it.getStringExtra("intent_phone")
        }
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.btn_account_submit_reset -> {
                // The button is disabled right after sending so repeated taps don't send duplicate
                // requests; only onBusinessException turns it back on.
                if (checkPsd()) {
                    phone?.let {
                        requestResetPsd(it, input_account_reset_psd.getInputText())
                        btn_account_submit_reset?.isClickable = false
                        btn_account_submit_reset?.isEnabled = false
                    }
                }
            }
        }
    }

    // 密码校验
    private fun checkPsd(): Boolean {
        // A missing view and a null input text both become an empty string, which the first branch
        // below reports.
        val pwd: String = if (input_account_reset_psd != null) input_account_reset_psd.getInputText().orEmpty() else ""
        var isOk = true
        // Emptiness is checked before format, so an empty field gets its own message rather than
        // the format message. The format rule itself is in StringUtil.isValidPwd.
        when {
            pwd.isEmpty() -> {
                ToastUtils.showShort("请输入密码")
                isOk = false
            }
            !StringUtil.isValidPwd(pwd) -> {
                ToastUtils.showShort("请输入正确格式的密码")
                isOk = false
            }
        }
        return isOk
    }

    private fun goBack() {
        // Only the confirm callback, doEnter, finishes the activity; the dialog sets no cancel
        // handler.
        XDialog(this)
                .setMessage("确定离开当前页面？")
                .setCancelText("取消")
                .setEnterText("确定")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog) {
                        finish()
                    }
                }).build()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the page closes only through the dialog. Other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun requestResetPsd(phone: String, psd: String?) {
        EditPsdRequest().request(
                EditPsdRequest.Param(phone, psd),
                object : BaseCallback<LoginResponse>() {
                    override fun onSuccess(response: LoginResponse?) {
                        //将手机号缓存到本地
                        SP.save("user_account", phone)
                        XToast(this@AccountResetPsdActivity)
                                .setView(R.layout.toast_hint)
                                .setImageDrawable(R.drawable.svg_success)
                                .setText("重置密码成功")
                                .show()
                        // A global flag that other code can read to know the shopping cart should
                        // be reloaded.
                        Constants.needReloadShopCart = true
                        btn_account_submit_reset?.isClickable = false
                        // The delay lets the success toast be seen for 1.5 seconds before
                        // the AccountInfoActivity below is brought back, closing this one.
                        Handler().postDelayed({
                            // With CLEAR_TOP plus SINGLE_TOP, an AccountInfoActivity already in
                            // the task is reused and receives the intent through onNewIntent
                            // instead of being recreated.
                            startActivity(Intent(this@AccountResetPsdActivity, AccountInfoActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                        }, 1500L)
                    }

                    // The toast text comes from the server response's data message, which is null
                    // if the response or its data is null. Re-enabling the button lets the user
                    // correct the password and retry.
                    override fun onBusinessException(exception: BaseCallback.Exception, response: LoginResponse?) {
                        ToastUtils.showShort(response?.data?.message)
                        btn_account_submit_reset?.isClickable = true
                        btn_account_submit_reset?.isEnabled = true
                    }
                }
        )
    }
}
