/*
 * Declares the callbacks a login screen implements so a presenter can report SMS-code and login
 * results back to it.
 */
package com.cynolia.goapp.ui.login

import com.cynolia.goapp.net.response.LoginData
import com.cynolia.goapp.net.response.SendSmsData

interface LoginContact {
    /**
     * 定义View接口，由调用者实现并传入
     */
    interface View {

        fun sendSmsSuccess(data: SendSmsData?)

        fun sendSmsFailed(errCode: String?, errMsg: String?, rest: Int)

        fun loginSuccess(data: LoginData?)

        fun loginFailed(errCode: String?, errMsg: String?)

    }
}
