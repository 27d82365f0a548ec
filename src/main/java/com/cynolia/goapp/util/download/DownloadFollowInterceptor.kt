/*
 * Wraps each OkHttp response body so reading it reports download progress, counted from offset, to
 * the listener.
 */
package com.cynolia.goapp.util.download

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DownloadFollowInterceptor(
    var offset: Long, private val listener: ProcessListener?
) : Interceptor {
    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // offset is read on each call, so updating it affects only later responses.
        return response.newBuilder()
            .body(DownloadResponseBody(response.body, processListener, offset)).build()
    }


    private var processListener: ProcessListener? = listener
}
