/*
 * Extends ExtraData with four nullable String settings, all null until they are assigned.
 */
package com.cynolia.goapp.net.response

class ConfigData : ExtraData() {
    var affimApp: String? = null
    var phone: String? = null
    var noLoginTip: String? = null// 未登陆状态下弹窗
    var loginTip: String? = null// 登陆了没补全资质
}
