/*
 * Two-button listener of the dialog shown when editing is blocked.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import com.bese.widget.dialog.DialogListener
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.goapp.constant.Constants

/**
 * The company details can't be edited now: "联系客服" dials the service number, "返回" leaves the page.
 */
class RefreshServiceDialogListener(private val activity: EditCompanyActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        // PhoneUtils.dial opens the dialer with the number filled in. The edit page stays open
        // behind it.
        PhoneUtils.dial(Constants.SERVICE_PHONE)
    }

    override fun doCancel(dialog: Dialog?) {
        // The cancel button is the one that closes the edit page.
        activity.finish()
    }
}
