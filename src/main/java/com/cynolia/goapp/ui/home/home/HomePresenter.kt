/*
 * Turns each home-screen load call into one or more network requests and hands the results to the
 * HomeContact.View given at construction. Every request is asynchronous and each callback calls a
 * single view method, so results can arrive in any order. Only loadSecKill and loadHomeList pass
 * failures to the view; the other loads act on success only.
 */
package com.cynolia.goapp.ui.home.home

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.request.AppAdRequest
import com.cynolia.goapp.net.request.AppOpAdRequest
import com.cynolia.goapp.net.request.CertificationDataRequest
import com.cynolia.goapp.net.request.FlushSaleRequest
import com.cynolia.goapp.net.request.HomeCategoryRequest
import com.cynolia.goapp.net.request.HomeFloorRequest
import com.cynolia.goapp.net.response.AppAdResponse
import com.cynolia.goapp.net.response.CertificationDataResponse
import com.cynolia.goapp.net.response.FlushSaleResponse
import com.cynolia.goapp.net.response.HomeCategoryResponse
import com.cynolia.goapp.net.response.HomeFloorResponse

class HomePresenter(val view: HomeContact.View): HomeContact.Presenter {


    /**
     * Starts three independent ad requests at once, for BANNER, ZONE and a third source, each
     * feeding its own view method. None waits for another, and a missing data part reaches the
     * view as null.
     */
    override fun loadOPAd() {
        AppOpAdRequest().request(AppOpAdRequest.Param("BANNER", 10),
            object : BaseCallback<AppAdResponse>(false){
                override fun onSuccess(response: AppAdResponse?) {
                    view.loadBanner(response?.data?.resAdvertisementDtoList)
                }

            })

        AppOpAdRequest().request(AppOpAdRequest.Param("ZONE", 10),
            object : BaseCallback<AppAdResponse>(false){
                override fun onSuccess(response: AppAdResponse?) {
                    view.loadOPAd(response?.data?.resAdvertisementDtoList)
                }

            })

        AppAdRequest().request(AppAdRequest.Param(441, 10),
            object : BaseCallback<AppAdResponse>(false) {
                override fun onSuccess(response: AppAdResponse?) {
                    view.loadServiceAd(response?.data?.resAdvertisementDto)
                }

            }
        )
    }

    override fun loadSecKill() {
        FlushSaleRequest().request(null, object : BaseCallback<FlushSaleResponse>() {
            override fun onSuccess(response: FlushSaleResponse?) {
                view.updateSecKillContent(response)
            }

            // A business failure gives the view the response's status and message, both null when
            // there is no response.
            override fun onBusinessException(e: BaseCallback.Exception, response: FlushSaleResponse?) {
                view.updateSecKillContentError(response?.status, response?.message)
            }

        })
    }

    override fun loadCertificationData() {
        CertificationDataRequest().request(null, object : BaseCallback<CertificationDataResponse>() {
            override fun onSuccess(response: CertificationDataResponse?) {
                // Only success is handled here and in loadData; the view receives whatever came
                // back, and loadData passes response?.data, which may be null.
                view.loadCertificationDataSuccess(response)
            }

        })
    }

    override fun loadData() {
        HomeFloorRequest().request(null, object : BaseCallback<HomeFloorResponse>() {
            override fun onSuccess(response: HomeFloorResponse?) {
                view.loadSuccess(response?.data)
            }
        })
    }

    override fun loadHomeList(nextId: String) {
        // A nextId of "-1" makes the call a no-op: nothing is requested and no view method runs.
        if (nextId == "-1") return
        HomeCategoryRequest(nextId).request(null,
            object : BaseCallback<HomeCategoryResponse>() {
                override fun onSuccess(response: HomeCategoryResponse?) {
                    // A null response on success is ignored, so the view is told nothing in that
                    // case.
                    if (response != null) {
                        view.loadHomeListSuccess(response.data)
                    }
                }

                override fun onNetworkException(e: BaseCallback.Exception, error: Throwable) {
                    // The base handling runs before the view is told. A network failure passes the
                    // error's message, which may be null, and a business failure passes the
                    // response's message.
                    super.onNetworkException(e, error)
                    view.loadHomeListNetError(error.message)
                }

                override fun onBusinessException(e: BaseCallback.Exception, response: HomeCategoryResponse?) {
                    super.onBusinessException(e, response)
                    view.loadHomeListFailed(response?.message)
                }
            })
    }
}
