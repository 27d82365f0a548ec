/*
 * Ties a WaitingDialog to one call. The dialog appears as soon as the callback is created, so
 * create the callback just before enqueuing it; the dialog closes on either outcome.
 */
package com.rallanor

import retrofit2.Call
import retrofit2.Response

/**
 * A callback that shows [dialog] while its call runs and hides it when the outcome arrives,
 * before the hooks run.
 */
open class CallBackWithWD<T>(private val dialog: WaitingDialog) : BaseCallback<T>() {

    init {
        dialog.show()
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        dialog.dismiss()
        super.onResponse(call, response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        dialog.dismiss()
        super.onFailure(call, t)
    }
}
