/*
 * Requests special-invoice history by passing requestBody to NetTool.api.getSpecialInvoiceHistory;
 * the reply is typed as SpecialInvoiceHistoryResponse.
 */
package com.cynolia.goapp.net.request

import com.rallanor.BaseRequest
import com.cynolia.goapp.net.NetTool
import com.cynolia.goapp.net.response.SpecialInvoiceHistoryResponse
import retrofit2.Call

class HaveSpecialInvoiceHistory : BaseRequest<Any, SpecialInvoiceHistoryResponse>() {
    override fun getCall(): Call<SpecialInvoiceHistoryResponse> {
        return NetTool.api.getSpecialInvoiceHistory(requestBody)
    }
}
