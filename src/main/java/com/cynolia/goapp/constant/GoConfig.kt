/*
 * Holds mutable web page URLs and the current network string, shared app-wide. initENV points
 * every URL it sets at the qa host over http when given PRE. Any other value, including null, PRD
 * or ATL, selects the production host over https. COUPON_URL, MINE_POINTS_URL and
 * POINT_EXCHANGE_RECORD_LIST stay empty until initENV runs, and initENV leaves CC_TALK_URL
 * untouched.
 */
package com.cynolia.goapp.constant

/**
 * 此类,app配置类
 */
object GoConfig {
    //优惠券连接
    var COUPON_URL = ""

    //服务协议
    var SERVICE_PROTOCOL_URL = "https://m.shop.example/mycenter/servicesgreement"

    //隐私政策
    var SECRET_POLICY_URL = "https://m.shop.example/mycenter/privacypolicy"

    var MINE_POINTS_URL = ""

    var POINT_EXCHANGE_RECORD_LIST = ""

    var CC_TALK_URL = ""

    var ABOUT_US_URL = "https://m.shop.example/mycenter/aboutus"


    fun initENV(env: String?) {
        if (PRE == env) {
            COUPON_URL = "http://qa.m.shop.example/mycenter/coupon-center-app"
            SERVICE_PROTOCOL_URL = "http://qa.m.shop.example/mycenter/servicesgreement"
            SECRET_POLICY_URL = "http://qa.m.shop.example/mycenter/privacypolicy"
            MINE_POINTS_URL = "http://qa.m.shop.example/mycenter/points"
            POINT_EXCHANGE_RECORD_LIST = "http://qa.m.shop.example/mycenter/exchangeDetail/"
            ABOUT_US_URL = "http://qa.m.shop.example/mycenter/aboutus"

        } else {
            COUPON_URL = "https://m.shop.example/mycenter/coupon-center-app"
            SERVICE_PROTOCOL_URL = "https://m.shop.example/mycenter/servicesgreement"
            SECRET_POLICY_URL = "https://m.shop.example/mycenter/privacypolicy"
            MINE_POINTS_URL = "https://m.shop.example/mycenter/points"
            POINT_EXCHANGE_RECORD_LIST = "https://m.shop.example/mycenter/exchangeDetail/"
            ABOUT_US_URL = "https://m.shop.example/mycenter/aboutus"
        }
    }

    const val PRE = "pre" //预发布
    const val PRD = "prd" //生产环境
    const val ATL = "atl" //工程分支测试

    //网络
    var NETWORK = "0"
}
