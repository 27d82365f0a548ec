/*
 * A contract between the home screen's presenter and its view. Presenter declares the loads the
 * screen can request: the page data, the category list fetched by category id, certificates,
 * operating ads and flash sales. View declares the callbacks that deliver each result or failure.
 * Failures of the category list are split into a general failure and a network error.
 */
package com.cynolia.goapp.ui.home.home

import com.cynolia.goapp.net.response.AppAd
import com.cynolia.goapp.net.response.CertificationDataResponse
import com.cynolia.goapp.net.response.FlushSaleResponse
import com.cynolia.goapp.net.response.HomeCategoryData
import com.cynolia.goapp.net.response.HomeFloorData

interface HomeContact {

    /**
     * Each load delivers its outcome through the matching View callbacks instead of returning a
     * value.
     */
    interface Presenter {
        /**
         * Page data load, whose result arrives in loadSuccess.
         */
        fun loadData()

        //循环获取分类页列表
        fun loadHomeList(cateId:String)

        //证书
        fun loadCertificationData()

        //运营广告
        fun loadOPAd()

        //限时抢购
        fun loadSecKill()
    }

    /**
     * Callbacks with nullable parameters can receive null content or null error text.
     */
    interface View {
        //页面数据加载成功
        fun loadSuccess(content: HomeFloorData?)
        //页面分类数据加载成功
        fun loadHomeListSuccess(content: List<HomeCategoryData>)
        //接口加载失败
        fun loadFailed(errMsg:String?)
        //分页加载失败
        fun loadHomeListFailed(errMsg:String?)
        //分页网络异常
        fun loadHomeListNetError(errMsg:String?)
        //广告加载
        fun loadBanner(resAdvertisementDtoList: ArrayList<AppAd>?)
        //运营广告
        fun loadOPAd(resAdvertisementDtoList: ArrayList<AppAd>?)
        //服务广告
        fun loadServiceAd(resAdvertisementDto: AppAd?)

        //证书
        fun loadCertificationDataSuccess(data: CertificationDataResponse?)
        //限时抢购数据
        fun updateSecKillContent(secKillResponse: FlushSaleResponse?)

        //限时抢购数据加载失败
        fun updateSecKillContentError(code: String?,msg: String?)
    }

}
