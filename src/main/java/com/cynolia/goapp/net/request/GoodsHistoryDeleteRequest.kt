/*
 * Removes a browsing-history entry by sending requestBody to NetTool.api.deleteHistory.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.NetTool
import retrofit2.Call

class GoodsHistoryDeleteRequest : BaseRequest<GoodsHistoryDeleteRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return NetTool.api.deleteHistory(requestBody)
    }

    /**
     * Identifies the entry by its history id and the date it was added.
     */
    data class Param(
        var browseHistoryId: String?,
        var addDate: String?
    )
}
