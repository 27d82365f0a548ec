/*
 * Shows what closing the account means and closes it after the user confirms. The agree button
 * opens an XDialog, and confirming it calls logoutOff. That method sends the reason from the
 * logout_reason extra through LogOffRequest. On success, LoginController.logoutOk clears the
 * login, HomeActivity opens on the tab named by home_tab4, and a success toast is shown.
 */
package com.cynolia.goapp.ui.logout

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.view.DirectGoDialog
import retrofit2.Call

/**
 * 注销账户的权益描述页面
 */
class LogoutDescriptionActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_logout_description
    }

    override fun initPage() {
        initTitle("注销权益说明")
        findViewById<TextView>(R.id.common_button1)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener {
            DirectGoDialog(this , "LogoutDescriptionActivity").show(this.supportFragmentManager , "X5WebView")
        }
    }

    override fun doLogic() {
        //同意注销按钮点击事件
        findViewById<TextView>(R.id.agreeLogoutTv)?.setOnClickListener {
            showDialog()
        }
    }

    private fun showDialog() {
        XDialog(this)
            .setTitle("确定注销账号?")
            .setMessage("账号注销后，您的所有信息将被清空，且不可撤销，请慎重操作。")
            .setEnterText("立即注销")
            .setCancelText("我再想想")
            .setListener(object : DialogListener {
                // Only the enter button starts the request; no cancel handler is set here.
                override fun doEnter(dialog: Dialog) {
                    logoutOff()
                }
            })
            .build()
    }

    /**
     * 注销账户
     */
    private fun logoutOff() {
        // If the extra is missing, the reason is null and Param carries a null remark.
        LogOffRequest().request(LogOffRequest.Param(intent?.getStringExtra("logout_reason")) , object : BaseCallback<BaseResponse>(){
            override fun onSuccess(response: BaseResponse?) {
                LoginController.logoutOk()
                ActivityUtils.startActivity(Intent(this@LogoutDescriptionActivity , HomeActivity::class.java).apply {
                    // The tab is picked by its label text from home_tab4, not by a position index.
                    putExtra("home_current_page" , getString(R.string.home_tab4))
                })
                ToastUtils.showShort("注销成功")
            }
        })
    }

    override fun clickEvent(v: View?) {

    }

    class LogOffRequest : BaseRequest<LogOffRequest.Param, BaseResponse>() {

        /**
         * Holds the reason as remark, which is the request's only field.
         */
        data class Param(var remark: String?)

        override fun getCall(): Call<BaseResponse> {
            /**
             * Builds the Retrofit call to logoff using the body that the base class produces.
             */
            return NetTool.api.logoff(getRequestBody())
        }
    }
}
