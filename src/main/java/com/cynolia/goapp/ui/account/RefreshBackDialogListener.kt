/*
 * Only doEnter is handled, so the dialog's enter button is the one that leaves the page.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import com.bese.widget.dialog.DialogListener

/**
 * The company details can't be edited now: "返回" leaves the page.
 */
class RefreshBackDialogListener(private val activity: EditCompanyActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        activity.finish()
    }
}
