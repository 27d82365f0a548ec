/*
 * Loads the app configuration by sending getRequestBody to NetTool.api.config and reading a
 * ConfigResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.ConfigResponse

import retrofit2.Call

/**
 * Describe 获取所有配置
 */

class ConfigRequest:BaseRequest<Any,ConfigResponse>(){
    override fun getCall(): Call<ConfigResponse> {
        return NetTool.api.config(getRequestBody())
    }
}
