/*
 * Collects a reason for closing the account and passes it on to LogoutDescriptionActivity. A
 * listener on the radio group stores the checked id in mSelectedId and the reason text in
 * mLogoutReason. Picking the other option makes the input field editable and focused, while any
 * fixed option locks it again through selectReason. The next-step button checks that something was
 * chosen and, for the other option, reads the field again before calling goToNext.
 */
package com.cynolia.goapp.ui.logout

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.view.DirectGoDialog

/**
 * 注销账号页面
 */
class LogoutActivity : BaseActivity() {

    /**选择了哪个按钮*/
    private var mSelectedId: Int = -1

    /**注销原因*/
    private var mLogoutReason: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.activity_logout
    }

    override fun initPage() {
        initTitle("注销账号")
        findViewById<TextView>(R.id.common_button1)?.visibility = View.VISIBLE
        // The header button opens a DirectGoDialog and passes this screen's name to it.
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener {
            DirectGoDialog(this , "LogoutActivity").show(this.supportFragmentManager , "X5WebView")
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun doLogic() {
        findViewById<RadioGroup>(R.id.reasonsRg)?.setOnCheckedChangeListener { _, checkedId ->
            mSelectedId = checkedId
            when (checkedId) {
                R.id.secureConsiderRb -> {
                    mLogoutReason = findViewById<RadioButton>(R.id.secureConsiderRb)?.text.toString()
                    selectReason()
                }
                R.id.unbindPhoneRb -> {
                    mLogoutReason = findViewById<RadioButton>(R.id.unbindPhoneRb)?.text.toString()
                    selectReason()
                }
                R.id.shoppingDifficultyRb -> {
                    mLogoutReason =
                        findViewById<RadioButton>(R.id.shoppingDifficultyRb)?.text.toString()
                    selectReason()
                }
                R.id.otherTb -> {
                    // The field is read at the moment the option is checked, when it usually holds
                    // no typed text yet. The next-step click reads it again so later typing is
                    // picked up.
                    mLogoutReason = findViewById<EditText>(R.id.inputReasonEt)?.text.toString()
                    findViewById<EditText>(R.id.inputReasonEt)?.isFocusableInTouchMode = true
                    findViewById<EditText>(R.id.inputReasonEt)?.requestFocus()
                    findViewById<EditText>(R.id.inputReasonEt)?.setBackgroundResource(R.drawable.bg_f5f7fa_solid_6_radius)
                }
            }
        }

        findViewById<TextView>(R.id.nextStepTv)?.setOnClickListener {
            if (mSelectedId != -1) {
                when (mSelectedId) {
                    R.id.otherTb -> {
                        mLogoutReason = findViewById<EditText>(R.id.inputReasonEt)?.text.toString()
                        // An empty field stops navigation and shows a prompt. A field holding only
                        // spaces is not empty to TextUtils.isEmpty, so it passes.
                        if (TextUtils.isEmpty(mLogoutReason)) {
                            ToastUtils.showShort("请输入其他原因")
                        }
                        else {
                            goToNext()
                        }
                    }
                    else -> {
                        // Each fixed option already set mLogoutReason from its own label when it
                        // was checked.
                        goToNext()
                    }
                }
            }
            else {
                ToastUtils.showShort("请选择注销原因")
            }
        }

    }

    /**
     * 点击了对应注销原因
     */
    private fun selectReason() {
        // Undoes the other-option setup: the field can no longer take focus by touch, it loses
        // focus, it gets the muted background, and the keyboard closes.
        findViewById<EditText>(R.id.inputReasonEt)?.isFocusableInTouchMode = false
        findViewById<EditText>(R.id.inputReasonEt)?.clearFocus()
        findViewById<EditText>(R.id.inputReasonEt)?.setBackgroundResource(R.drawable.bg_edf0f2_solid_6_radius)
        //收起键盘
        KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.inputReasonEt))
    }

    /**
     * 跳转到下一页
     */
    private fun goToNext() {
        // The reason is sent under the key logout_reason, which LogoutDescriptionActivity reads
        // when it builds the request.
        startActivity(Intent(this, LogoutDescriptionActivity::class.java).apply {
            //传递注销原因
            putExtra("logout_reason", mLogoutReason)
        })
    }

    override fun clickEvent(v: View?) {

    }
}
