/*
 * Asks NetTool.api.searchSuggest for matches to a keyword string. getCall passes the map built by
 * getParam, so the Param type is Any.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.SearchMatchResponse
import retrofit2.Call

class SearchMatchRequest(var keywords: String?) : BaseRequest<Any, SearchMatchResponse>() {


    override fun getCall(): Call<SearchMatchResponse> {
        return NetTool.api.searchSuggest(getParam())
    }

    /**
     * When keywords is null the map stays empty, and the call is still made with no entries.
     */
    private fun getParam(): HashMap<String, String> {
        var params = HashMap<String, String>()
        with(params) {
            keywords?.let {
                put("keywords", it)
            }
        }
        return params
    }

}
