/*
 * Holds the base URLs and hands out the API interface from APICreator's Retrofit instance.
 */
package com.cynolia.goapp.net

import com.rallanor.APICreator

object NetTool {

    const val BaseUrl = "https://search.service.example/"
    const val BaseTestUrl = "http://test.service.example/"

    /**
     * Each access calls create again rather than reusing one proxy.
     */
    val api: API
        get() = APICreator.retrofit.create(API::class.java)

}
