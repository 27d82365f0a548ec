/*
 * Response type whose data holds the partner customer page, or null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class PartnerCustomerListResponse(var data:PartnerCustomerListData?):BaseResponse() {
}
