/*
 * Loads goods details: getCall turns skuIds into a one-entry query map and passes it to
 * NetTool.api.getGoodsDetail.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.GoodsDetailResponse
import retrofit2.Call

class GoodsDetailRequest(var skuIds: String?):BaseRequest<Any,GoodsDetailResponse>() {
    override fun getCall(): Call<GoodsDetailResponse> {
        return NetTool.api.getGoodsDetail(getParam())
    }



    @SuppressLint("RemoveLikeCall")
    private fun getParam():HashMap<String,String?>{
        return  HashMap<String,String?>().apply {
            // The value of skuIds is sent under the key goodsId, not skuIds; a null value is
            // stored as is.
            this["goodsId"] = skuIds
        }

    }
}
