package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 单个地址返回值
 */
data class AddressSingleResponse(
    var data: AddressSingleItem?
) : BaseResponse()
