/*
 * Lets the user change their nickname. The field is prefilled from the "userName" intent extra
 * with the cursor at the end, and a clear button empties it. Saving checks that the name is
 * non-empty and at most 16 characters, then sends NickNameEditRequest. On success it shows a
 * toast, and after 1.5 s it posts AccountRefreshEvent and finishes.
 */
package com.cynolia.goapp.ui.account

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AccountRefreshEvent
import com.cynolia.goapp.net.request.NickNameEditRequest

import org.greenrobot.eventbus.EventBus

class EditNameActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_edit_name

    override fun initPage() {
        initTitle(getString(R.string.account_edit_name_title), showRight = getString(R.string.save))
        // Registers the activity as click listener for the back button, the right button and the
        // clear button; clickEvent below reacts only to the clear button.
        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener(this)

        findViewById<TextView>(R.id.edit_name_clear)?.setOnClickListener(this)

        // A missing extra gives null, which leaves the field empty.
        val userName = intent.getStringExtra("userName")
        findViewById<EditText>(R.id.edit_text_new_name)?.setText(userName)
        findViewById<EditText>(R.id.edit_text_new_name)?.setSelection("${findViewById<EditText>(R.id.edit_text_new_name)?.text}".length)

    }

    override fun doLogic() {}

    override fun clickRight() {
        val userName = "${findViewById<EditText>(R.id.edit_text_new_name)?.text}"

        when {
            "" == userName -> ToastUtils.showShort("请填写您的昵称")
            // length counts UTF-16 units: 16 passes and 17 is rejected, and a character outside
            // the BMP, such as many emoji, counts as 2.
            userName.length > 16 -> ToastUtils.showShort("最多可上传16个字")
            else -> {
                // Hidden again in onLoadEnd, whether the request succeeds or fails.
                showLoading()
                NickNameEditRequest(userName).request(null, object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?) {
                        ToastUtils.showShort("昵称设置成功")
                        // Waits 1500 ms so the toast shows before the refresh event and finish.
                        Handler().postDelayed({
                            EventBus.getDefault().post(AccountRefreshEvent())
                            finish()
                        }, 1500L)
                    }

                    override fun onLoadEnd(isSuccess: Boolean?) {
                        hideLoading()
                    }
                })
            }
        }

    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.edit_name_clear -> {
                findViewById<EditText>(R.id.edit_text_new_name)?.setText("")
            }
        }
    }
}
