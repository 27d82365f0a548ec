/*
 * Holds one pending success callback and one cancel callback for the login flow. When login
 * succeeds or is cancelled, it runs the matching callback, then clears both and closes the
 * login-related activities. On success it also registers the device for push and posts a
 * login-state event. On logout it removes the stored token, posts logout and zero cart-count
 * events, and unregisters push.
 */
package com.cynolia.goapp.ui.login

import com.bese.util.SP
import com.cynolia.goapp.BaseApp
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.constant.LoginSuccessEvent
import com.cynolia.goapp.constant.LogoutSuccessEvent
import com.cynolia.goapp.jpush.AndroidPushHelper
import com.cynolia.goapp.util.AppManager
import org.greenrobot.eventbus.EventBus

/**
 * @description: 登陆成功和取消登陆处理器
 */
object LoginController {
    private var run: Runnable? = null
    private var cancelRun: Runnable? = null

    /**
     * 设置登陆成功和取消登陆的回调事件
     */
    fun setRunnable(run: Runnable?, cancelRun: Runnable? = null) {
        this.run = run
        this.cancelRun = cancelRun
    }
    fun setRunnable(run: Runnable?) = setRunnable(run, null)

    /**
     * 登陆成功后执行已设置的runnable，发送登录状态的自定义event，
     * 并清除登陆页面、验证码页面、注册页面、重置密码页面、忘记密码页面
     */
    fun loginOk(loginState: Int?, authStatus: Int?) {
        // The callback runs before reset() clears it; reversing the order would lose it.
        run?.run()
        reset()
        AndroidPushHelper.bindDeviceTokenToUserCenter()
        AndroidPushHelper.subscribeTopic(BaseApp.instance,"allLoginUser")
        var state: Int? = loginState
        // An authStatus of 1 overrides the posted state with 4, e.g. loginOk(2, 1) posts 4 while
        // loginOk(2, null) posts 2.
        authStatus?.let {
            if (it == 1) {
                state = 4
            }
        }
        EventBus.getDefault().post(LoginSuccessEvent(state))
    }

    /**
     * 登出成功
     */
    fun logoutOk() {
        SP.deleteKey("UserToken")
        EventBus.getDefault().post(LogoutSuccessEvent())
        EventBus.getDefault().post(HomeCartNumEvent(0))
        AndroidPushHelper.unbindDeviceTokenToUserCenter()
        AndroidPushHelper.unSubscribeTopic(BaseApp.instance,"allLoginUser")
    }

    /**
     * 取消登陆，界面继续保持不变
     */
    fun loginCancel() {
        cancelRun?.run()
        reset()
    }

    private fun reset() {
        setRunnable(null, null)
        AppManager.finishActivity(LoginActivity::class.java)
        AppManager.finishActivity(VerCodeActivity::class.java)
        AppManager.finishActivity(RegisterFixedActivity::class.java)
        AppManager.finishActivity(LoginResetPsdActivity::class.java)
        AppManager.finishActivity(ForgetPsdActivity::class.java)
    }

}
