/*
 * Response wrapper whose data field carries a nullable OfflineInfoData payload.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OfflineInfoResponse(
    var data:OfflineInfoData?
): BaseResponse()
