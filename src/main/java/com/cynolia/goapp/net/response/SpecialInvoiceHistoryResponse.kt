package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

//历史资料
data class SpecialInvoiceHistoryResponse(
    var data: String?
): BaseResponse()
