/*
 * Lists orders of type "1" through OrderBaseFragment and reloads from page one when an
 * OrderListEvent with index 2 arrives on the main thread.
 */
package com.cynolia.goapp.ui.order.fragment

import android.os.Bundle
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.OrderListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderNotReceiveFragment : OrderBaseFragment() {

    override fun getOrderType() = "1"

    /**
     * Returns an empty string while detached, because getString needs an attached fragment.
     */
    override fun getEmptyTips() = when {
        !isAdded -> ""
        else -> getString(R.string.order_empty_tips_receive)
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
        // Null events and other indexes are ignored.
        if (event?.index == 2) {
            pageIndex = 1
            isRefresh = true
            doRefresh()
        }
    }

}
