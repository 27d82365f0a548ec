/*
 * Configures the shared OkHttp client and Retrofit instance once, from values the caller passes
 * in. Every request built later goes through the header interceptor and, when asked, through a
 * logging interceptor.
 */
package com.rallanor

import android.util.Log
import com.rallanor.tool.GsonConverterFactory
import com.rallanor.tool.HeaderAndUAInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Builds the one Retrofit of the app. [init] must run before [retrofit] is read.
 */
object APICreator {

    /**
     * Reading this before init throws, as with any unset lateinit property.
     */
    lateinit var retrofit: Retrofit
        private set

    /** Timeouts are in seconds; with [log] each call's method, URL and HTTP code go to logcat. */
    fun init(baseUrl: String, connectTimeout: Long, readTimeout: Long, writeTimeout: Long, log: Boolean) {
        val client = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .addInterceptor(HeaderAndUAInterceptor())
        if (log) {
            // It is added after HeaderAndUAInterceptor, so it sees the request as that interceptor
            // passes it on. A call that throws in proceed is not logged.
            client.addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request).also { Log.d("APICreator", "${request.method} ${request.url} -> ${it.code}") }
            }
        }
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
