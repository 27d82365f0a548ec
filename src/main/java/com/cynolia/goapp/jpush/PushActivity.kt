/*
 * Turns a push-notification launch into an in-app route. It copies the intent's string extras into
 * a MessageItem, waits 300 ms, passes the item to ExtraMessageHelper.noticeMessageRouter with this
 * activity as the context, and then finishes. If the intent is null, nothing is routed.
 */
package com.cynolia.goapp.jpush

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.blankj.utilcode.util.LogUtils
import com.cynolia.goapp.net.response.MessageItem

class PushActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.i("Push-Receive--->", intent?.getStringExtra("businessType"))
        if (intent != null) {
            val item = MessageItem().apply {
                title = intent?.getStringExtra("title")
                content = intent?.getStringExtra("content")
                category = intent?.getStringExtra("category")
                addTime = intent?.getStringExtra("addTime")
                businessType = intent?.getStringExtra("businessType")
                url = intent?.getStringExtra("url")
                parameter1 = intent?.getStringExtra("parameter1")
                parameter2 = intent?.getStringExtra("parameter2")
                parameter3 = intent?.getStringExtra("parameter3")
            }
            // Handler() binds to the main looper here because onCreate runs there. finish() comes
            // after the router call, so the activity context is still alive when routing uses it.
            Handler().postDelayed({
                ExtraMessageHelper.noticeMessageRouter(this, item)
                finish()
            }, 300)
        }
    }
}
