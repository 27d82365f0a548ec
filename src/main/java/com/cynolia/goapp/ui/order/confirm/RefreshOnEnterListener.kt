/*
 * Dialog handler whose confirm button calls the order confirm screen's doRefresh and does nothing
 * else.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import com.bese.widget.dialog.DialogListener

class RefreshOnEnterListener(private val activity: OrderConfirmActivity): DialogListener {
    override fun doEnter(view: Dialog) {
        activity.doRefresh()
    }
}
