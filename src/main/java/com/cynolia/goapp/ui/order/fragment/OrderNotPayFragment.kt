/*
 * Lists orders of type "0" and, while registered with EventBus between onCreate and onDestroy,
 * reloads from page 1 whenever an OrderListEvent with index 1 is delivered on the main thread.
 */
package com.cynolia.goapp.ui.order.fragment

import android.os.Bundle
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.OrderListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderNotPayFragment : OrderBaseFragment() {

    override fun getOrderType(): String {
        return "0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderListEvent?) {
        if (event?.index == 1) {
            pageIndex = 1
            isRefresh = true
            doRefresh()
        }
    }

    override fun getEmptyTips(): String {
        // getString needs the fragment attached, so a detached fragment gets an empty tip instead.
        return if (isAdded){
            getString(R.string.order_empty_tips_pay)
        }else{
            ""
        }
    }
}
