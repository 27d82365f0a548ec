/*
 * Response type extending BaseResponse whose nullable data holds a HonorPhotoData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class HonorPhotoResponse(
        var data: HonorPhotoData?
) : BaseResponse()
