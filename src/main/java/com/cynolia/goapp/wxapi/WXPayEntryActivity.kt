/*
 * Receives WeChat payment results. Both onCreate and onNewIntent hand the intent to the API object
 * from ShareUtil.getWX, which calls onResp. The result is shown as a toast and posted as a
 * PayResultEvent on EventBus so other screens can react, and then the activity closes.
 */
package com.cynolia.goapp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.cynolia.goapp.constant.PayResultEvent
import com.cynolia.goapp.view.ShareUtil
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareUtil.getWX(this)?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareUtil.getWX(this)?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // Only responses of type 5 are handled; responses of any other type are ignored.
        if (resp?.type == 5) {
            LogUtils.e("TAG", "onPayFinish,errCode=${resp.errCode}")
            // errCode 0 posts "9000" and -2 posts "6001"; every other code also posts "6001", so
            // the event carries the same code for a cancel and a failure.
            when (resp.errCode) {
                0 -> {
                    ToastUtils.showShort("支付成功")
                    EventBus.getDefault().post(PayResultEvent("9000"))
                    finish()
                }
                -2 -> {
                    ToastUtils.showShort("支付取消")
                    EventBus.getDefault().post(PayResultEvent("6001"))
                    finish()
                }
                else -> {
                    ToastUtils.showShort("支付失败")
                    EventBus.getDefault().post(PayResultEvent("6001"))
                    finish()
                }
            }
        }
    }

    override fun onReq(req: BaseReq?) {

    }
}
