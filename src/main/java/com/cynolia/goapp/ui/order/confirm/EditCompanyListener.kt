/*
 * Either dialog button finishes the order confirm screen; confirming first starts
 * EditCompanyActivity, so the company editor takes the screen's place.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.ui.account.EditCompanyActivity

class EditCompanyListener(private val activity: OrderConfirmActivity): DialogListener {
    override fun doEnter(view: Dialog) {
        activity.startActivity(Intent(activity, EditCompanyActivity::class.java))
        activity.finish()
    }

    override fun doCancel(view: Dialog) {
        activity.finish()
    }
}
