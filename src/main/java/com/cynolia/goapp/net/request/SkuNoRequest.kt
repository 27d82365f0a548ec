/*
 * Looks up a goods SKU number through getGoodsSkuNo; getCall sends the inherited requestBody,
 * whose declared type is the Param below.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.LoadSkuNoResponse

import retrofit2.Call

class SkuNoRequest : BaseRequest<SkuNoRequest.Param, LoadSkuNoResponse>() {
    override fun getCall(): Call<LoadSkuNoResponse> {
        return NetTool.api.getGoodsSkuNo(requestBody)
    }

    /**
     * No field has a default, so callers must supply all four values, passing null where one is
     * absent.
     */
    data class Param(var primaryAttrValueIds: String?, var secondAttrValueIds: String?,
                     var packagingAttrValues: String?, var skuId: String?)
}
