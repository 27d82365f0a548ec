/*
 * Registers the phone number passed in by Intent, using a password, company name and contact name
 * typed on this screen. Three text watchers keep the submit button's colour and enabled state in
 * step with the form: it is on only when the password has at least 6 characters and both other
 * fields are non-empty. A submit click runs the password, company and contact checks in that
 * order, then sends the request. registerClickFlag blocks repeat submits until the callback's
 * onLoadEnd resets it. On success the account and token are saved and a dialog sends the user
 * either to company verification or to home.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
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
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.RegisterRequest
import com.cynolia.goapp.net.response.LoginResponse
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.home.HomeActivity

class RegisterFixedActivity : BaseActivity(), View.OnClickListener {

    //注册固定
    private var phoneNumber: String? = null //Intent传入的手机号

    /**
     * True when no registration request is pending; it is cleared just before the request is sent
     * and set back in onLoadEnd.
     */
    private var registerClickFlag = true

    override fun getLayoutRes(): Int {
        return R.layout.activity_register_fixed
    }

    override fun initPage() {
        findViewById<TextView>(R.id.icon_close)?.setOnClickListener(this)
        findViewById<TextButton>(R.id.btn_info_submit)?.setOnClickListener(this)

        // Input caps are 50 characters for the company name and 20 for the contact name.
        findViewById<InputView>(R.id.input_info)?.setInputMaxLength(50)
        findViewById<InputView>(R.id.input_contact_name)?.setInputMaxLength(20)
        findViewById<InputView>(R.id.input_set_psd)?.setTipText(null, getDrawable(R.drawable.icon_psd))
        // The password watcher enables the button only when company and contact are non-empty and
        // the password is at least 6 characters long. For example, with both other fields filled,
        // "abcde" keeps the button grey and the sixth character turns it blue.
        findViewById<InputView>(R.id.input_set_psd)?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val companyInfo = findViewById<InputView>(R.id.input_info).inputText
                val contactName = findViewById<InputView>(R.id.input_contact_name).inputText

                if (!TextUtils.isEmpty(companyInfo) && !TextUtils.isEmpty(contactName) && s.length >= 6) {
                    setBtnStyle(true)
                } else {
                    setBtnStyle(false)
                }
            }
        })

        findViewById<InputView>(R.id.input_info)?.setTipText(null, getDrawable(R.drawable.icon_company))
        // Applies the same rule as the password watcher, but from the company field. Missing views
        // or text count as length 0 through the ?: 0 fallbacks.
        findViewById<InputView>(R.id.input_info)?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val length = findViewById<InputView>(R.id.input_set_psd)?.inputText?.length ?: 0
                if (length >= 6 && ((findViewById<InputView>(R.id.input_contact_name)?.inputText?.length
                                ?: 0) > 0) && s.isNotEmpty()) {
                    setBtnStyle(true)
                } else {
                    setBtnStyle(false)
                }
            }
        })

        findViewById<InputView>(R.id.input_contact_name)?.setTipText(null, getDrawable(R.drawable.icon_user))
        findViewById<InputView>(R.id.input_contact_name)?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Applies the same three-field rule from the contact field. Here findViewById is
                // called without null checks, unlike the company watcher.
                val length = findViewById<InputView>(R.id.input_set_psd).inputText.length >= 6
                if (length && (findViewById<InputView>(R.id.input_info).inputText.isNotEmpty() && s.isNotEmpty())) {
                    setBtnStyle(true)
                } else {
                    setBtnStyle(false)
                }
            }
        })
    }

    /**
     * Enabled uses blue_light and disabled uses color_dae0e6. isEnabled is set together with the
     * colour, so a grey button also receives no clicks.
     */
    private fun setBtnStyle(enable: Boolean) {
        findViewById<TextButton>(R.id.btn_info_submit)?.setBgColor(if (enable) ColorUtils.getColor(R.color.blue_light) else ColorUtils.getColor(R.color.color_dae0e6))
        findViewById<TextButton>(R.id.btn_info_submit)?.updateDrawable()
        findViewById<TextButton>(R.id.btn_info_submit)?.isEnabled = enable
    }

    /**
     * If the "intent_phone" extra is absent, phoneNumber stays null and the submit branch sends no
     * request.
     */
    override fun doLogic() {
        intent?.apply {
            phoneNumber = getStringExtra("intent_phone")
        }
        // Opens the keyboard on the password field, the first field the watchers depend on.
        KeyboardUtils.showSoftInput(findViewById<InputView>(R.id.input_set_psd))
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.icon_close -> {
                goBack()
            }
            R.id.btn_info_submit -> {
                // The checks are nested, so the first one that fails shows its own toast and the
                // later ones do not run. Each click therefore shows at most one toast.
                if (registerClickFlag) {
                    if (checkPsdInput()) {
                        if (checkCompanyInfo()) {
                            if (checkContact()) {
                                KeyboardUtils.hideSoftInput(findViewById<TextButton>(R.id.btn_info_submit))
                                // The flag is cleared before the request goes out, so taps made
                                // while it is pending are ignored.
                                registerClickFlag = false
                                phoneNumber?.let {
                                    requestFixedRegister(it, findViewById<InputView>(R.id.input_set_psd)?.inputText,
                                            findViewById<InputView>(R.id.input_info)?.inputText, findViewById<InputView>(R.id.input_contact_name)?.inputText)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation. On confirm it finishes this screen and opens LoginActivity with
     * page_from set to "RegisterFixedActivity".
     */
    private fun goBack() {
        XDialog(this)
                .setMessage("确定离开当前页面？")
                .setCancelText("取消")
                .setEnterText("确定")
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog) {
                        finish()
                        val intent = Intent(this@RegisterFixedActivity, LoginActivity::class.java)
                        intent.putExtra("page_from", "RegisterFixedActivity")
                        startActivity(intent)
                    }
                })
                .build()
    }

    /**
     * The back key goes through the same confirmation dialog instead of closing the screen at
     * once.
     */
    override fun onBackPressed() {
        goBack()
    }

    /**
     * 检查密码输入
     */
    private fun checkPsdInput(): Boolean {
        // A missing view or text is treated as an empty password. The format rule is left to
        // StringUtil.isValidPwd, which may be stricter than the watchers' 6-character check.
        val psd = findViewById<InputView>(R.id.input_set_psd)?.inputText ?: ""
        return when {
            psd.isEmpty() -> {
                ToastUtils.showShort("请输入密码")
                false
            }
            !StringUtil.isValidPwd(psd) -> {
                ToastUtils.showShort("请输入正确格式的密码")
                false
            }
            else -> true
        }
    }

    /**
     * 检查公司信息
     */
    private fun checkCompanyInfo(): Boolean {
        // The comparison with true makes a null view or null text count as empty.
        return if (findViewById<InputView>(R.id.input_info)?.inputText?.isNotEmpty() == true) {
            true
        } else {
            ToastUtils.showShort("请输入公司名称")
            false
        }
    }

    /**
     * 检查联系人信息
     */
    private fun checkContact(): Boolean {
        // Uses the same null handling as checkCompanyInfo: a missing view or text fails the check
        // and shows the contact toast.
        return if (findViewById<InputView>(R.id.input_contact_name)?.inputText?.isNotEmpty() == true) {
            true
        } else {
            ToastUtils.showShort("请输入联系人姓名")
            false
        }
    }

    private fun requestFixedRegister(phoneNumber: String,
                                     psd: String?,
                                     companyInfo: String?,
                                     contact: String?) {
        RegisterRequest().request(RegisterRequest.Param(phoneNumber, psd, companyInfo, contact), object : BaseCallback<LoginResponse>() {
            // Resets the flag whatever isSuccess is, so the user can submit again after a failed
            // request.
            override fun onLoadEnd(isSuccess: Boolean?) {
                registerClickFlag = true
            }

            override fun onSuccess(response: LoginResponse?) {
                response?.apply {
                    findViewById<TextButton>(R.id.btn_info_submit)?.apply {
                        // After a successful registration the button stops taking clicks, even if
                        // the flag has been reset.
                        this.isClickable = false
                    }
                    // The account and token are saved before the dialog is built, so both dialog
                    // choices see them. data?.token may be null.
                    SP.save("user_account", phoneNumber)
                    SP.save("UserToken", data?.token)
                    // The dialog body is the server's data.message. The title is fixed as a
                    // registration-success text.
                    val msg = XDialog(this@RegisterFixedActivity).setTitleBold(true).setTitle("注册成功").setMessage(data?.message)
                    msg.setEnterText("立即认证").setCancelText("去首页").setListener(object : DialogListener {

                        override fun doEnter(view: Dialog) {
                            // Both choices call LoginController.loginOk with the returned statuses
                            // before starting the next screen. This route opens
                            // EditCompanyActivity with companyStatus "0", iconType "fork" and
                            // pageFrom "register".
                            LoginController.loginOk(data?.loginStatus, data?.authStatus)
                            val intent = Intent(this@RegisterFixedActivity, EditCompanyActivity::class.java)
                            intent.putExtra("companyStatus", "0")
                            intent.putExtra("iconType", "fork")
                            intent.putExtra("pageFrom", "register")
                            startActivity(intent)
                        }

                        override fun doCancel(view: Dialog) {
                            LoginController.loginOk(data?.loginStatus, data?.authStatus)
                            // The cancel route opens HomeActivity on the tab named by the
                            // home_tab1 string.
                            val intent = Intent(this@RegisterFixedActivity, HomeActivity::class.java)
                            intent.putExtra("home_current_page", getString(R.string.home_tab1))
                            startActivity(intent)
                        }
                    }).build()
                }
            }
        })
    }
}
