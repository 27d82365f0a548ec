/*
 * Response pairing nullable finance message data with a nullable form token string.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class FinanceMessageResponse(var data:FinanceMessageData?,var formtoken:String?):BaseResponse()
