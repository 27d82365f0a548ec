/*
 * Adds a nullable AccountInfoData payload to BaseResponse; generated equality compares only that
 * payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class AccountInfoResponse(
    var data: AccountInfoData?
) : BaseResponse()
