/*
 * Runs when a form token request succeeds, and keeps the token under the SubmitFormtoken key.
 */
package com.cynolia.goapp.ui.account

import com.bese.util.SP
import com.rallanor.BaseCallback
import com.cynolia.goapp.net.response.FormTokenResponse

/**
 * Stores the fresh form token that the next submit sends.
 */
class FormTokenCallback : BaseCallback<FormTokenResponse>() {
    override fun onSuccess(response: FormTokenResponse?) {
        // A null response passes null to SP.save.
        SP.save("SubmitFormtoken", response?.formtoken)
    }
}
