/*
 * Dismiss handler with an empty body, for dialogs that need no action on close.
 */
package com.cynolia.goapp.ui.order.confirm

import com.bese.widget.dialog.DismissListener

class EmptyDismissListener : DismissListener {
    override fun doDismiss() {
    }
}
