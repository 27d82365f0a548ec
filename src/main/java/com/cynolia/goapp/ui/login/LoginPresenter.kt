/*
 * Turns login and SMS-code actions into network requests and reports their outcome to the view it
 * was given. Sending a code takes two requests in sequence: the first fetches a value whose data
 * is passed into the SMS request. The format checks show a short toast and return false on bad
 * input.
 */
package com.cynolia.goapp.ui.login

import com.bese.util.StringUtil
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.net.request.GetSmsVdidRequest
import com.cynolia.goapp.net.request.LoginPsdRequest
import com.cynolia.goapp.net.request.SendSmsRequest
import com.cynolia.goapp.net.response.GetSmsVdidResponse
import com.cynolia.goapp.net.response.LoginResponse
import com.cynolia.goapp.net.response.SmsCodeResponse

/**
 * pageFrom is handed to the login request and defaults to "LoginActivity".
 */
class LoginPresenter(val view: LoginContact.View, private val pageFrom: String? = "LoginActivity") {

    /**
     * 发起登陆请求
     */
    fun requestLogin(phone: String?, psd: String?, needVerCode: Boolean, verCode: String?) {
        val setSmsRequest = LoginPsdRequest(pageFrom)
        // The verification flag is sent as the string "1" or "0", not as a boolean.
        val param = LoginPsdRequest.Param(phone, psd, if (needVerCode) "1" else "0", verCode)
        setSmsRequest.request(param, object : BaseCallback<LoginResponse>() {

            override fun onSuccess(response: LoginResponse?) {
                view.loginSuccess(response?.data)
            }

            // Only business exceptions are forwarded to the view here, with the code and message
            // taken from the response data.
            override fun onBusinessException(exception: BaseCallback.Exception, response: LoginResponse?) {
                view.loginFailed(response?.data?.code, response?.data?.message)
            }

        })
    }

    /**
     * 请求发送验证码
     */
    fun requestSendSms(phone: String, smsType: String) {
        val getSmsVdidRequest = GetSmsVdidRequest()
        getSmsVdidRequest.request(null, object : BaseCallback<GetSmsVdidResponse>() {

            override fun onSuccess(response: GetSmsVdidResponse?) {
                // If the first request succeeds without data, no SMS is requested and the view
                // receives no callback at all.
                val data = response?.data ?: return
                val sendSmsRequest = SendSmsRequest()
                sendSmsRequest.request(SendSmsRequest.Param(phone, smsType, data.data), object : BaseCallback<SmsCodeResponse>() {

                    override fun onSuccess(response: SmsCodeResponse?) {
                        view.sendSmsSuccess(response?.data)
                    }

                    override fun onBusinessException(exception: BaseCallback.Exception, response: SmsCodeResponse?) {
                        // When the response carries no seconds value, 60 is passed as the rest
                        // count.
                        val seconds = response?.data?.seconds ?: 60
                        view.sendSmsFailed(response?.data?.code, response?.data?.message, seconds)
                    }

                })
            }

        })
    }

    /**
     * 校验手机号格式
     */
    fun checkPhoneFormat(phone: String): Boolean {
        if (!StringUtil.isMobile(phone)) {
            showToast("手机号码格式不正确", 0)
            return false
        }
        return true
    }

    /**
     * 检查密码格式
     */
    fun checkPasswordFormat(psd: String): Boolean {
        // Length must be 6 to 16 inclusive, with nothing StringUtil.containsCN flags; e.g. 5
        // characters fails, 16 passes, 17 fails.
        if (psd.length < 6 || psd.length > 16 || StringUtil.containsCN(psd)) {
            showToast("密码格式不正确，请重新输入", 0)
            return false
        }
        return true
    }

    private fun showToast(msg: String, type: Int) {
        ToastUtils.showShort(msg)
    }

}
