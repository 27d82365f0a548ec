/*
 * Fetches search recommendations from NetTool.api.searchRecommend with no arguments. The Param
 * type is Any because getRequestBody() is not used.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.SearchRecommendResponse
import retrofit2.Call

class SearchRecommendRequest : BaseRequest<Any, SearchRecommendResponse>() {


    override fun getCall(): Call<SearchRecommendResponse> {
        return NetTool.api.searchRecommend()
    }

}
