/*
 * Wraps the commission list data in a BaseResponse subclass; data may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerCommissionListResponse(var data: PartnerCommissionListData?):BaseResponse()
