/*
 * Upload callback for one picked certificate picture. Each instance holds the certificate type and
 * the local path, and pairs them with the server's reply so the submit list can carry both.
 */
package com.cynolia.goapp.ui.account

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.response.AccountCertificate
import com.cynolia.goapp.net.response.UploadPhotoResponse

/**
 * Adds an uploaded certificate picture to the pictures the page submits, under the certificate
 * type it was picked for; filePath is the picked file (the one the picker list holds). A refused upload gets a
 * fresh form token.
 */
class ZipPhotoCallback(
    private val type: String?,
    private val filePath: String,
    private val activity: EditCompanyActivity
) : BaseCallback<UploadPhotoResponse>() {
    override fun onSuccess(response: UploadPhotoResponse?) {
        // A reply without data adds nothing, so that picture isn't part of the submit.
        val data = response?.data ?: return
        activity.submitList.add(AccountCertificate().apply {
            picDomain = data.httpUrl
            picUri = data.filePath
            picName = data.fileName
            certificateType = type
            // selectUri keeps the local path, so the entry can be found again by the file that was
            // picked.
            selectUri = filePath
        })
    }

    override fun onBusinessException(e: BaseCallback.Exception, response: UploadPhotoResponse?) {
        super.onBusinessException(e, response)
        // super runs first, so its default handling of the error happens before the form token is
        // refreshed.
        activity.refreshFormToken()
    }
}
