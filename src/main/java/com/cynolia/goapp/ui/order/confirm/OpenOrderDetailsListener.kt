/*
 * On confirm, opens order details for the order id from a create-order response; the id extra is
 * null when the response has no data, and the confirm screen stays open.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.net.response.OrderCreateResponse
import com.cynolia.goapp.ui.order.OrderDetailsActivity

class OpenOrderDetailsListener(private val activity: OrderConfirmActivity, private val response: OrderCreateResponse): DialogListener {
    override fun doEnter(view: Dialog) {
        activity.startActivity(
            Intent(activity, OrderDetailsActivity::class.java)
                .putExtra("orderId", response.data?.orderId)
        )
    }
}
