/*
 * Updates a BaseLoadContainer to show the outcome, before BaseCallback's usual hooks run.
 */
package com.rallanor

import com.rallanor.container.BaseLoadContainer
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * A callback that moves [container] out of its loading state: back to the content on success, to
 * the error page on a business or HTTP error, to the network-error page when no answer came.
 */
open class CallBackWithLC<T>(private val container: BaseLoadContainer) : BaseCallback<T>() {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // A non-2xx answer skips this branch. super.onResponse turns it into onFailure, which this
        // class overrides to show the error page.
        if (response.isSuccessful) {
            if (isSuccess(response)) container.showContent() else container.showError()
        }
        super.onResponse(call, response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // An HttpException here means the server answered, but with an error code.
        if (t is HttpException) container.showError() else container.showNetError()
        super.onFailure(call, t)
    }
}
