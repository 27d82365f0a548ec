/*
 * Handles JPush callbacks. A non-empty registration ID is stored as the device token with brand
 * "other"; a null or empty one is reported as an error. Arrival, alias and tag results are only
 * logged. Opening a notification parses its extras JSON into a MessageItem and passes it to
 * ExtraMessageHelper for routing.
 */
package com.cynolia.goapp.jpush

import android.content.Context

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.cynolia.goapp.net.response.MessageItem

class JPushReceiver : JPushMessageReceiver() {

    override fun onRegister(context: Context?, regId: String?) {
        LogUtils.d("JPush-onRegister-->", regId)
        if (regId != null && regId.isNotEmpty()) {
            AndroidPushHelper.saveDeviceToken(regId, "other")
        } else {
            AndroidPushHelper.mtjStatErrorInfo("N-U-L-L", "出错了", "other")
        }
    }

    override fun onNotifyMessageArrived(context: Context?, msg: NotificationMessage?) {
        LogUtils.d(msg)

        super.onNotifyMessageArrived(context, msg)
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        //别名设置后的回调
        LogUtils.d(message)
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        //标签设置后的回调
        LogUtils.d(message)
    }

    override fun onNotifyMessageOpened(context: Context?, msgData: NotificationMessage?) {
        // 消息点击后的处理
        LogUtils.d(msgData)
        try {
            // Malformed extras JSON throws and is caught below, so a bad payload opens nothing. A
            // null parse result is dropped by the router's own null check.
            val item = GsonUtils.fromJson(msgData?.notificationExtras, MessageItem::class.java)
            ExtraMessageHelper.noticeMessageRouter(context, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
