/*
 * Wraps a response body so each read through its source adds to a running byte count and reports
 * that count plus oldPoint to the listener in kilobytes. Length and type are taken from the
 * wrapped body.
 */
package com.cynolia.goapp.util.download

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

class DownloadResponseBody(
    /**
     * 响应体,必须持有
     */
    var body: ResponseBody?,
    /**
     * 下载进度的回调
     */
    var listener: ProcessListener?,
    /**
     * 已经下载好的值
     */
    val oldPoint: Long
) : ResponseBody() {
    override fun contentLength(): Long {
        // A missing body reports length 0.
        return body?.contentLength() ?: 0
    }

    override fun contentType(): MediaType? {
        if (body !== null) {
            return body?.contentType()
        }
        return null
    }

    override fun source(): BufferedSource {
        return body?.source()?.let {
            object : ForwardingSource(it) {
                var bytesReaded: Long = 0

                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // Reading -1 at end of stream adds nothing, yet the listener still gets the
                    // unchanged total.
                    bytesReaded += if (bytesRead == -1L) {
                        0
                    } else {
                        bytesRead
                    }
                    if (!(listener == null)) {
                        // Integer division truncates: oldPoint 2048 plus 1000 bytes read gives
                        // 3048 / 1024 = 2.
                        listener?.process(((bytesReaded + oldPoint) / 1024).toInt())
                    }
                    return bytesRead
                }
            }.buffer()
        }!!
    }
}
