/*
 * Adds one goods item to the browsing history by passing goodsId straight to
 * NetTool.api.addToHistory; the reply is a plain BaseResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class GoodsHistoryAddRequest(var goodsId: String?) : BaseRequest<Any, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.addToHistory(goodsId)
    }

    data class Param(
        var browseHistoryId: String?,
        var addDate: String?
    )
}
