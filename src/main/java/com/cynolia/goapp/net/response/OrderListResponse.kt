/*
 * Pairs a nullable OrderListData payload with inherited BaseResponse members.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderListResponse(var data: OrderListData?): BaseResponse()
