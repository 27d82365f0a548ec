/*
 * Wraps optional commission list data in a BaseResponse subclass, so callers must handle absent
 * data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerTraderCommissionListResponse(var data: PartnerTraderCommissionListData?): BaseResponse() {
}
