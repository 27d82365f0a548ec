/*
 * Order list tab that shows every order. It is registered on EventBus for its lifetime, from
 * onCreate to onDestroy. An OrderListEvent with index 0 is handled on the main thread: it resets
 * paging to page 1 and reloads the list.
 */
package com.cynolia.goapp.ui.order.fragment

import android.os.Bundle
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.OrderListEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderAllFragment : OrderBaseFragment() {

    /**
     * getString needs the fragment to be attached, so an empty string is returned when it is not.
     */
    override fun getEmptyTips(): String = if (isAdded) {
        getString(R.string.order_empty_tips_all)
    } else {
        ""
    }

    /**
     * Supplies no order type for this tab, unlike the order type other tabs may supply.
     */
    override fun getOrderType(): String? {
        return null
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
        // A null event or any other index is ignored.
        if (event?.index == 0) {
            pageIndex = 1
            isRefresh = true
            doRefresh()
        }
    }
}
