/*
 * A modal progress spinner for the callbacks that wait on a call. The context must not be null,
 * because a null one throws at construction.
 */
package com.rallanor

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A small spinner on a clear window, shown while a call runs; it cannot be cancelled by the user.
 */
class WaitingDialog(context: Context?) : Dialog(context!!) {
    init {
        setContentView(ProgressBar(getContext()))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
