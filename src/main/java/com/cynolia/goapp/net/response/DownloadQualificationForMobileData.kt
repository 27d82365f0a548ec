package com.cynolia.goapp.net.response

/**
 * 下载资质共用Result
 */
class DownloadQualificationForMobileData {
}
