package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 列表地址返回值
 */
data class AddressListResponse(
    var data: AddressListData?,
    var formtoken: String?
) : BaseResponse()
