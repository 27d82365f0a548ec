/*
 * Routes every Retrofit outcome through one path: an HTTP error is turned into onFailure, a 2xx
 * answer is judged by its status field, and each branch ends with onLoadEnd. Subclasses such as
 * CallBackWithLC override onResponse and onFailure, then call through to this class.
 */
package com.rallanor

import com.blankj.utilcode.util.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Sorts the outcome of a call into [onSuccess] (the answer's status passes
 * [BaseResponse.isSuccess]), [onBusinessException] (the server answered with another status) or
 * [onNetworkException] (no answer, or an HTTP error), then calls [onLoadEnd] with the result.
 * With [showProcess] the default error hooks tell the user what went wrong.
 */
open class BaseCallback<T>(private val showProcess: Boolean = true) : Callback<T> {

    /** What went wrong, for the error hooks. */
    class Exception(message: String?) : java.lang.Exception(message)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        /**
         * A non-2xx answer goes through onFailure, so a subclass's onFailure also sees HTTP
         * errors, and the hooks receive an HttpException.
         */
        if (!response.isSuccessful) {
            onFailure(call, HttpException(response))
            return
        }
        val body = response.body()
        if (isSuccess(response)) {
            onSuccess(body)
            onLoadEnd(true)
        } else {
            // A body that is not a BaseResponse, or is null, has no status, so it lands here with
            // a null message and shows no toast.
            onBusinessException(Exception((body as? BaseResponse)?.message), body)
            onLoadEnd(false)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onNetworkException(Exception(t.message), t)
        onLoadEnd(false)
    }

    /** Whether an answer counts as a success, by the one rule of [BaseResponse.isSuccess]. */
    protected fun isSuccess(response: Response<T>): Boolean =
        response.isSuccessful && BaseResponse.isSuccess((response.body() as? BaseResponse)?.status)

    open fun onSuccess(t: T?) {}

    open fun onBusinessException(e: Exception, t: T?) {
        if (showProcess && !e.message.isNullOrEmpty()) ToastUtils.showShort(e.message)
    }

    open fun onNetworkException(e: Exception, t: Throwable) {
        if (showProcess) ToastUtils.showShort(if (t is HttpException) "服务器异常，请稍后重试" else "网络异常，请检查网络后重试")
    }

    open fun onLoadEnd(isSuccess: Boolean?) {}
}
