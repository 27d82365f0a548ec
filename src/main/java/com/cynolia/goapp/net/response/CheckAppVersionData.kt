package com.cynolia.goapp.net.response

/**
 * Every field is nullable; isCpm, updateType and isOpen are raw ints, not booleans.
 */
class CheckAppVersionData {
    var platformId: String? = null// 平台ID
    var versionId: String? = null// 更新版本ID
    var versionNo: String? = null// 更新版本号
    var apkUrl: String? = null// app下载地址
    var content: String? = null// 更新内容
    var client: Int? = null// 客户端
    var isCpm: Int? = null// 是否强制更新
    var updateType: Int? = null// 更新类型
    var isOpen: Int? = null// 是否弹出更新框
}
