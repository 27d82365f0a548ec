/*
 * OkHttp interceptor that copies each outgoing request, adds a fixed set of headers and passes it
 * on. The token, form token and device id are read on every call, so values saved after login
 * apply to the next request without rebuilding the client.
 */
package com.rallanor.tool

import android.os.Build
import com.bese.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

class HeaderAndUAInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val build: okhttp3.Request = chain.request().newBuilder()
            .addHeader("user-agent", userAgent)
            .addHeader("source", "8002")
            .addHeader("token", token)
            .addHeader("formtoken", formToken)
            .addHeader("device", "android")
            .addHeader("app-version", AppUtils.getAppVersionName())
            .addHeader("external-id", uniqueDeviceId)
            .addHeader("network-type", NetworkUtils.getNetworkType().name)
            .addHeader("version", "v1")
            .build()

        return chain.proceed(build)
    }

    val uniqueDeviceId: String
        /**
         * 获取设备唯一ID
         */
        get() {
            // Sends an empty id until IF_AGREE_PROTOCOL is true, so no device id is read before
            // that flag is set.
            return if (SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL", false)) DeviceUtils
                .getUniqueDeviceId() else ""
        }

    private val token: String
        private get() {
            return SP.getString("UserToken", "")
        }

    private val formToken: String
        private get() {
            return SP.getString("SubmitFormtoken", "")
        }

    private val userAgent: String
        private get() {
            // Format is goapp/versionName/versionCode (Android;release;brand;model;language).
            return "goapp/" + AppUtils.getAppVersionName().toString() + "/" + AppUtils.getAppVersionCode()
                .toString() +
                    " (Android;" + Build.VERSION.RELEASE + ";" + Build.BRAND + ";" + Build.MODEL + ";" + Locale.getDefault()
                .language + ")"
        }
}
