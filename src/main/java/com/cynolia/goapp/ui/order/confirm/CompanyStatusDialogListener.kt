/*
 * Dialog handler that sends the order confirm screen to a company page chosen from a status read
 * out of a shared holder. It finishes that screen whichever button is pressed, so the holder must
 * be filled before the dialog is answered.
 */
package com.cynolia.goapp.ui.order.confirm

import android.app.Dialog
import android.content.Intent
import com.bese.widget.dialog.DialogListener
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.ShowCompanyActivity
import kotlin.jvm.internal.Ref

class CompanyStatusDialogListener(
    private val companyStatus: Ref.ObjectRef<String?>,
    private val activity: OrderConfirmActivity
) : DialogListener {
    override fun doEnter(view: Dialog) {
        if (companyStatus.element == null) {
            activity.startActivity(Intent(activity, EditCompanyActivity::class.java))
        } else {
            // Status "1" or "2" opens ShowCompanyActivity; null, handled above, or any other value
            // opens the editor, e.g. "3" goes to EditCompanyActivity.
            if ("1" == companyStatus.element || "2" == companyStatus.element) {
                activity.startActivity(Intent(activity, ShowCompanyActivity::class.java))
            } else {
                activity.startActivity(Intent(activity, EditCompanyActivity::class.java))
            }
        }
        activity.finish()
    }

    override fun doCancel(view: Dialog) {
        activity.finish()
    }
}
