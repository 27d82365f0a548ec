/*
 * Holds app-wide constants and a few mutable globals: filter keys and a default show count,
 * onActivityResult request codes, and runtime values such as needReloadShopCart, hasNewVersion,
 * SERVICE_PHONE and the login tips. These mutable values start as false or an empty string until
 * other code assigns them.
 */
package com.cynolia.goapp.constant

/** 一些常量 */
object Constants {

    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val WEI_XIN_APP_ID = "YOUR_WECHAT_APP_ID"


    const val DEFAULT_FILTER_SHOW_COUNT = 6


    const val FILTER_CATEGORY = "Category"
    const val FILTER_BRAND = "Brand"
    const val FILTER_ATTRIBUTE = "Attribute"

    var needReloadShopCart = false // 是否需要重新刷新购物车列表

    const val REQUEST_CODE_AFTER_SALE = 4  //  售后的onActivityResult请求码
    const val REQUEST_CODE_PAY = 5  //  收银台的onActivityResult请求码
    const val REQUEST_GO_TO_AUTH = 7  //  跳转到认证页onActivityResult请求码

    // 应用更新变量
    var hasNewVersion = false //是否有新版本

    //客服电话
    var SERVICE_PHONE = ""
    var noLoginTip = ""//没有登录的提示
    var loginTip = "" //登录的提示
}
