/*
 * Pairs a nullable UploadPhotoData payload with the fields inherited from BaseResponse.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class UploadPhotoResponse(
    var data: UploadPhotoData?
) : BaseResponse()
