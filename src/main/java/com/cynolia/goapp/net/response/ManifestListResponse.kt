/*
 * Response type extending BaseResponse whose nullable data holds a ManifestListData.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class ManifestListResponse(
        var data: ManifestListData?
) : BaseResponse()
