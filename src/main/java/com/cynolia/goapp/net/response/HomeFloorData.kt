/*
 * Holds the home floor payload, all nullable: banners, two category lists, a gold service list,
 * login and auth statuses, and screen customization.
 */
package com.cynolia.goapp.net.response

class HomeFloorData {
    var bannerList: ArrayList<HomeBanner>? = null
    var categoryOne: ArrayList<HomeCategory>? = null         //审核前
    var categoryOneList: ArrayList<HomeTopCategory>? = null  //审核后
    var appGoldList: ArrayList<HomeTopCategory>? = null      //金牌服务
    var loginStatus: Int? = null
    var authStatus: Int? = null
    var screenCustomize: ScreenCustomize? = null
}
