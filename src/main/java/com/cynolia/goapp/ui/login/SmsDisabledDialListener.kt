/*
 * Dialog confirm handler that opens the dialer with Constants.SERVICE_PHONE for a disabled number
 * on SMS.
 */
package com.cynolia.goapp.ui.login

import android.app.Dialog
import com.bese.widget.dialog.DialogListener
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.goapp.constant.Constants

class SmsDisabledDialListener:DialogListener {
    override fun doEnter(dialog: Dialog?) {
        PhoneUtils.dial(Constants.SERVICE_PHONE)
    }
}
