/*
 * On confirm, opens the address editor marked as coming from order confirmation and passes the
 * activity's current commitAddressId; unlike the company handlers, the confirm screen stays open.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.ui.address.EditAddressActivity

class EditAddressListener(private val activity: OrderConfirmActivity): DialogListener {
    override fun doEnter(view: Dialog) {
        activity.startActivity(
            Intent(
                activity,
                EditAddressActivity::class.java
            ).putExtra("fromPage", "OrderConfirm")
                .putExtra("accountAddressId", activity.commitAddressId)
        )
    }
}
