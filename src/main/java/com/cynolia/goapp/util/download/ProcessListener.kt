package com.cynolia.goapp.util.download

/**
 * Receives download progress from DownloadResponseBody.
 */
interface ProcessListener {
    /**
     * 下载进度回调
     *
     * @param p 当前下载的进度
     */
    fun process(p: Int)
}
