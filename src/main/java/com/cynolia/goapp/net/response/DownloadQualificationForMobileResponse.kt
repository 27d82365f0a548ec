package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

/**
 * 下载资质
 */
data class DownloadQualificationForMobileResponse(
    var data: DownloadQualificationForMobileData?
) : BaseResponse()
