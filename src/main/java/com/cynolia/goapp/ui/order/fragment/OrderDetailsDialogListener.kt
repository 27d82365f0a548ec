/*
 * Dialog listener that, when the dialog is confirmed, opens the order details screen for the order
 * id it was built with, passed as the "orderId" extra.
 */
package com.cynolia.goapp.ui.order.fragment

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.ui.order.OrderDetailsActivity

class OrderDetailsDialogListener(
    private val fragment: OrderBaseFragment,
    private val oId: String
) : DialogListener {
    override fun doEnter(view: Dialog?) {
        fragment.startActivity(
            Intent(
                fragment.context,
                OrderDetailsActivity::class.java
            ).putExtra("orderId", oId)
        )
    }
}
