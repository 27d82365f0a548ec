/*
 * Listener of the company-name check dialog. Only the cancel action is handled.
 */
package com.cynolia.goapp.ui.account

import android.app.Dialog
import com.bese.widget.dialog.DialogListener

/**
 * The company name is already certified: "返回" leaves the edit page.
 */
class CompanyCheckDialogListener(private val activity: EditCompanyActivity) : DialogListener {
    override fun doCancel(dialog: Dialog?) {
        activity.finish()
    }
}
