/*
 * Each instance is tied to one region level through type. That level arrives as the message's
 * what, so the handler can tell the replies apart.
 */
package com.cynolia.goapp.ui.account

import android.os.Handler
import android.os.Message
import com.rallanor.BaseCallback
import com.cynolia.goapp.net.response.RegionListResponse

/**
 * Hands the loaded regions of one level to the address dialog's handler, with the level as the
 * message's what. Failures send nothing.
 */
class AddressLoadCallback(private val handler: Handler, private val type: Int) : BaseCallback<RegionListResponse>() {
    override fun onSuccess(response: RegionListResponse?) {
        // Message.obtain takes a pooled message. A null response or null data sends nothing, so
        // the dialog's level stays as it was.
        response?.data?.let { handler.sendMessage(Message.obtain(handler, type, it)) }
    }
}
