/*
 * Extends BaseResponse with an AccountMessageData payload that may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AccountMessageResponse(
    var data: AccountMessageData?
) : BaseResponse()
