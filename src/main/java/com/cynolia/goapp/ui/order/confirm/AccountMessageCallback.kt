/*
 * Copies the company status from an account message response into a shared mutable holder, with no
 * progress indicator; the holder keeps its old value when the response, its data or its company
 * map is null.
 */
package com.cynolia.goapp.ui.order.confirm

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.response.AccountMessageResponse
import kotlin.jvm.internal.Ref

class AccountMessageCallback(private val companyStatus: Ref.ObjectRef<String?>) :
    BaseCallback<AccountMessageResponse>(showProcess = false) {
    override fun onSuccess(response: AccountMessageResponse?) {
        response?.let {
            if (it.data != null) {
                if (it.data!!.companyMap != null) {
                    companyStatus.element = it.data!!.companyMap!!.companyStatus
                }
            }
        }
    }
}
