/*
 * Upload status listener whose methods all default to no-ops; implementers override only what they
 * need.
 */
package com.rallanor.upload

interface ProcessCallback {


    fun onPaused() {

    }

    fun onCanceled() {

    }

    fun onFailed() {

    }

    fun onSuccess() {

    }

    /**
     * 进程回调
     */
    fun onProgress(progress: Int, flag: String = "--") {
    }
}
