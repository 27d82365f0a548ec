/*
 * Response whose data holds one nullable honor info payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class HonorInfoResponse(var data: HonorInfoData?) : BaseResponse()
