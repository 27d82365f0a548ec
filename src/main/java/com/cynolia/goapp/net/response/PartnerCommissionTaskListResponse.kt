/*
 * Response type whose data carries the commission task list, or null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerCommissionTaskListResponse(var data:PartnerCommissionTaskListData?):BaseResponse() {
}
