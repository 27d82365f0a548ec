/*
 * Hides the soft keyboard from the send_mail_et field inside the given view when the dialog calls
 * doDismiss.
 */
package com.cynolia.goapp.ui.order.fragment

import android.view.View
import android.widget.EditText
import com.bese.widget.dialog.DismissListener
import com.blankj.utilcode.util.KeyboardUtils
import com.cynolia.goapp.R

class EmailInputDismissListener (private val emailInputView:View) : DismissListener {
    override fun doDismiss() {
        KeyboardUtils.hideSoftInput(emailInputView.findViewById<EditText>(R.id.send_mail_et))
    }
}
