/*
 * Holds the steps of one back-end call. request stores the parameter, asks the subclass for its
 * Call and enqueues it with a BaseCallback. The Call's body is usually that parameter, serialized
 * as JSON by getRequestBody. getProcessMultiPart wraps a file upload so that its progress reaches
 * the main thread.
 */
package com.rallanor

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.rallanor.upload.ProcessCallback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSink
import okio.source
import retrofit2.Call
import retrofit2.Callback
import java.io.File

/**
 * One call to the back end. P is the parameter handed to [request], T the parsed answer.
 * Subclasses build the retrofit call in [getCall]; a call that sends a JSON body takes it from
 * [getRequestBody] (also readable as [requestBody]).
 */
abstract class BaseRequest<P, T> {

    private var param: P? = null

    abstract fun getCall(): Call<out T?>

    /** The kept parameter as a JSON body; no parameter sends an empty object. */
    open fun getRequestBody(): RequestBody =
        (param?.let { gson.toJson(it) } ?: "{}").toRequestBody(JSON)

    val requestBody: RequestBody
        /**
         * The JVM name avoids a clash with the getRequestBody function, which the property getter
         * would otherwise share.
         */
        @JvmName("requestBodyOfParam") get() = getRequestBody()

    /**
     * A multipart form part "file" holding the file; while it is written out, [callback] hears the
     * percentage sent, on the main thread, together with [key].
     */
    fun getProcessMultiPart(file: File, callback: ProcessCallback?, key: String): MultipartBody.Part {
        val progressBody = object : RequestBody() {
            override fun contentType(): MediaType = IMAGE
            override fun contentLength(): Long = file.length()
            override fun writeTo(sink: BufferedSink) {
                val total = contentLength()
                var sent = 0L
                var lastPercent = -1
                file.source().use { source ->
                    val buffer = okio.Buffer()
                    while (true) {
                        // Each pass moves at most 8192 bytes from the file into the buffer and
                        // then all of them into the sink, so the buffer is empty again before the
                        // next read.
                        val read = source.read(buffer, 8192)
                        if (read == -1L) break
                        sink.write(buffer, read)
                        sent += read
                        // For a 20000-byte file the reports are 40, 81 and 100. An empty file ends
                        // at the first read and reports nothing.
                        val percent = if (total > 0) (sent * 100 / total).toInt() else 100
                        if (callback != null && percent != lastPercent) {
                            lastPercent = percent
                            mainHandler.post { callback.onProgress(percent, key) }
                        }
                    }
                }
                sink.flush()
            }
        }
        return MultipartBody.Part.createFormData("file", file.name, progressBody)
    }

    /** Keeps [param] for the body, sends the call and hands the outcome to [callback]. */
    @Suppress("UNCHECKED_CAST")
    fun request(param: P?, callback: BaseCallback<out T?>) {
        // The parameter is stored before getCall runs, because the call's body is built from it.
        this.param = param
        (getCall() as Call<Any?>).enqueue(callback as Callback<Any?>)
    }

    companion object {
        private val gson = Gson()
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val IMAGE = "image/jpeg".toMediaType()
        /**
         * Created on first use. Posting to it runs the progress callback on the main thread,
         * whichever thread writes the body.
         */
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
