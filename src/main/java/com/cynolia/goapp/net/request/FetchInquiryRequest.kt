/*
 * Fetches inquiries for one goods item: getCall builds a one-entry query map from goodsId and
 * hands it to NetTool.api.fetchInquiryRequest.
 */
package com.cynolia.goapp.net.request

import android.annotation.SuppressLint
import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.InquiryResponse
import retrofit2.Call

//获取询盘
class FetchInquiryRequest(private var goodsId:String?):BaseRequest<Any,InquiryResponse>() {
    override fun getCall(): Call<InquiryResponse> {
        return NetTool.api.fetchInquiryRequest(this.getParam())
    }

    @SuppressLint("RemoveLikeCall")
    private fun getParam():HashMap<String,String?>{
        return  HashMap<String,String?>().apply {
            // A null goodsId is still stored as the value under the goodsId key.
            this["goodsId"] = goodsId
        }

    }
}
