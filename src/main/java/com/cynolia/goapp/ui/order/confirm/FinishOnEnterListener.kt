/*
 * Dialog handler whose confirm button only closes the order confirm screen; cancel is not
 * overridden.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import com.bese.widget.dialog.DialogListener

class FinishOnEnterListener(private val activity: OrderConfirmActivity) : DialogListener {
    override fun doEnter(dialog: Dialog) {
        activity.finish()
    }

}
