// Stand-in for the com.bese widget library (not served by any registry): what an XDialog reports; callers override only what they need.
package com.bese.widget.dialog;

import android.app.Dialog;

public interface DialogListener {
    default void doEnter(Dialog dialog) {
    }

    default void doCancel(Dialog dialog) {
    }

    default void doDismiss() {
    }
}
