/*
 * Response whose one nullable data property holds the flush sale event state.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class FlushSaleResponse(var data: FlushSaleData?):BaseResponse() {


}
