/*
 * Receives callbacks from the WeChat SDK. The intent that launched or re-launched the activity is
 * handed to the API object from ShareUtil.getWX, which then calls back onReq or onResp.
 */
package com.cynolia.goapp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.cynolia.goapp.view.ShareUtil

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ShareUtil.getWX(this)?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareUtil.getWX(this)?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                //分享成功
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // 取消
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // 失败
            }
        }
        // Closes after every response, whatever its error code, including a null response.
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }
}
