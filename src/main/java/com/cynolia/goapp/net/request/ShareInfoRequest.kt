/*
 * Fetches share data for one goods item: getCall passes goodsId straight to shareGoods, so a null
 * id is not caught here and goes through as it is.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.ShareInfoResponse

import retrofit2.Call

class ShareInfoRequest(var goodsId: String?) : BaseRequest<Any, ShareInfoResponse>() {
    override fun getCall(): Call<ShareInfoResponse> {
        return NetTool.api.shareGoods(goodsId)
    }
}
