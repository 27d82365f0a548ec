/*
 * Response whose data holds one home floor payload, which may be null.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class HomeFloorResponse(var data: HomeFloorData?) : BaseResponse()
