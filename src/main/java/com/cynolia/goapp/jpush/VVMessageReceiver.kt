/*
 * Handles vivo push callbacks. A new registration id is saved as the device token tagged "vivo". A
 * notification tap forwards the message's params to the same router the other receivers use.
 * Pass-through messages are only logged.
 */
package com.cynolia.goapp.jpush

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VVMessageReceiver : OpenClientPushMessageReceiver() {
   override fun onReceiveRegId(ctx: Context?, regId: String?) {
        LogUtils.i("VVPush-ReceiveRegId-->", regId)
        AndroidPushHelper.saveDeviceToken(regId, "vivo")
    }

    override fun onNotificationMessageClicked(ctx: Context?, msg: UPSNotificationMessage?) {
        LogUtils.i("VVPush-ClickMsg-->", msg)
        // When msg is null, null is forwarded in place of params.
        ExtraMessageHelper.noticeMessageRouter(ctx, msg?.params)
    }

    override fun onTransmissionMessage(context: Context?, unvarnishedMessage: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, unvarnishedMessage)
        LogUtils.i("VVPush-TransmissionMessage-->", unvarnishedMessage?.tragetContent)
        LogUtils.i("VVPush-TransmissionMessage2-->", unvarnishedMessage?.message)
    }
}
