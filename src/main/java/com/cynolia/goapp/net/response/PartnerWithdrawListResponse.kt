/*
 * Extends BaseResponse with an optional withdrawal list page, so callers must handle null data.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerWithdrawListResponse(var data : PartnerWithdrawListData?) : BaseResponse(){
}
