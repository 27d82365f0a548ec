/*
 * Callbacks for download progress and for success, failure, pause or cancellation.
 */
package com.cynolia.goapp.util.download

interface DownloadListener {
    fun onProgress(progress:Int)
    fun onSuccess()
    fun onFailed()
    fun onPaused()
    fun onCanceled()
}
