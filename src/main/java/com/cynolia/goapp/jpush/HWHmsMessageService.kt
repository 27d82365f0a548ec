/*
 * Handles Huawei HMS push callbacks. Pass-through messages are only logged. A new non-empty token
 * is saved as "device_token" with brand "huawei"; a null or empty token is reported as an error
 * instead.
 */
package com.cynolia.goapp.jpush

import com.bese.util.SP
import com.blankj.utilcode.util.LogUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HWHmsMessageService : HmsMessageService() {

    override fun onMessageReceived(msg: RemoteMessage?) {
        super.onMessageReceived(msg)
        LogUtils.i("HWPush-透传-->", msg)
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // 获取token
        LogUtils.i("HWPush-newToken-->", token)
        if (token != null && token.isNotEmpty()) {
            SP.save("device_token", token)
            SP.save("token_brand", "huawei")
        } else {
            AndroidPushHelper.mtjStatErrorInfo("N-U-L-L", "出错了", "huawei")
        }
    }
}
