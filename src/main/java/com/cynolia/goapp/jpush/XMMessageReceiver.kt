/*
 * Handles Xiaomi push callbacks, calling super first in each override. Only a successful
 * "register" command result saves the registration id as a device token tagged "xiaomi" and
 * subscribes the device to the "allDevice" topic. A notification click forwards the message's
 * extra map to ExtraMessageHelper.noticeMessageRouter. The other callbacks only log.
 */
package com.cynolia.goapp.jpush

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 小米推送回调
 */
class XMMessageReceiver : PushMessageReceiver() {

    /**
     * 收到注册结果的时候走这里
     */
    override fun onReceiveRegisterResult(ctx: Context?, msg: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(ctx, msg)
        LogUtils.i("MIPush-receiveRegRes-->", msg)
    }

    /**
     * 收到命令执行结果，注册成功时保存regId并订阅主题
     */
    override fun onCommandResult(ctx: Context?, msg: MiPushCommandMessage?) {
        super.onCommandResult(ctx, msg)
        LogUtils.i("MIPush-CmdRes-->", msg)
        // The result must be a "register" command with resultCode 0 and at least one argument,
        // because the registration id is read from argument 0.
        if (msg?.command == "register" && msg.resultCode == 0L && msg.commandArguments.size > 0) {
            // The cast throws if the first argument is not a String.
            val regId = msg.commandArguments[0] as String
            AndroidPushHelper.saveDeviceToken(regId, "xiaomi")
            // When ctx is null, the token is still saved but no topic is subscribed.
            ctx?.let { AndroidPushHelper.subscribeTopic(it, "allDevice") }
        }
    }

    override fun onReceivePassThroughMessage(ctx: Context?, msg: MiPushMessage?) {
        super.onReceivePassThroughMessage(ctx, msg)
        LogUtils.i("MIPush-ResPass-->", msg)
    }

    override fun onNotificationMessageArrived(ctx: Context?, msg: MiPushMessage?) {
        super.onNotificationMessageArrived(ctx, msg)
        LogUtils.i("MIPush-MsgAvd-->", msg)
    }

    override fun onNotificationMessageClicked(ctx: Context?, msg: MiPushMessage?) {
        super.onNotificationMessageClicked(ctx, msg)
        LogUtils.i("MIPush-MsgClick-->", msg)
        ExtraMessageHelper.noticeMessageRouter(ctx, msg?.extra)
    }

}
