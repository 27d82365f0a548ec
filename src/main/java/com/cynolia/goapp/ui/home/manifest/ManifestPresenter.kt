/*
 * Implements the manifest presenter by turning each request into one network call and routing its
 * result to the view. Each network method follows the same shape: build a request object, call
 * request with its parameters and a BaseCallback, then forward either the response data to a
 * success method or the response status and message to a failed method. No state is kept besides
 * the view reference, so calls may be made in any order.
 */
package com.cynolia.goapp.ui.home.manifest

import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartRequest
import com.cynolia.goapp.net.request.ManifestDeleteRequest
import com.cynolia.goapp.net.request.ManifestListRequest
import com.cynolia.goapp.net.request.ManifestModifyRequest
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.ManifestListResponse

class ManifestPresenter(var view: ManifestContact.View) : ManifestContact.Presenter {
    override fun loadManifestList() {
        val api = ManifestListRequest()
        api.request(null, object :
            BaseCallback<ManifestListResponse?>() {
            override fun onSuccess(response: ManifestListResponse?) {
                view.loadManifestSuccess(response?.data)
            }

            override fun onBusinessException(
                exception: Exception,
                response: ManifestListResponse?
            ) {
                // Status and message may both be null when the response itself is null.
                view.loadManifestFailed(response?.status, response?.message)
            }
        })
    }

    override fun deleteManifest(list: ArrayList<String>?) {
        // A null or empty list sends no request and calls neither view callback.
        if (list.isNullOrEmpty()) return
        // Join the ids into one comma-separated string
        var deleteIds = ""
        list.forEach {
            deleteIds = "$deleteIds$it,"
        }
        // Each id gets a trailing comma, so the last one is dropped: ["12", "34"] builds "12,34,"
        // and becomes "12,34".
        if (deleteIds.length > 1 && deleteIds.endsWith(",")) {
            deleteIds = deleteIds.substring(0, deleteIds.length - 1)
        }
        val api = ManifestDeleteRequest(deleteIds)
        api.request(null, object :
            BaseCallback<BaseResponse?>() {
            override fun onSuccess(response: BaseResponse?) {
                view.deleteManifestSuccess()
            }

            override fun onBusinessException(
                exception: Exception,
                response: BaseResponse?
            ) {
                view.deleteManifestFailed(response?.status, response?.message)
            }
        })
    }

    override fun checkManifest(list: ArrayList<ManifestModifyRequest.ManifestModifyBean>?) {
        // Same guard as deleteManifest: nothing is sent for a null or empty list.
        if (list.isNullOrEmpty()) return
        val api = ManifestModifyRequest()
        api.request(ManifestModifyRequest.Param(list), object :
            BaseCallback<BaseResponse?>() {
            override fun onSuccess(response: BaseResponse?) {
                view.checkManifestSuccess()
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                view.checkManifestFailed(response?.status, response?.message)
            }
        })
    }

    override fun isCheckAll() {

    }

    /**
     * Unlike delete and check, there is no empty guard here; the list goes into the parameters as
     * given.
     */
    override fun addCart(addCartList: ArrayList<AddCartBean>?) {
        val api = AddToCartRequest()
        api.request(
            AddToCartRequest.Param(addCartList), object :
                BaseCallback<AddToCartResponse?>() {
                override fun onSuccess(response: AddToCartResponse?) {
                    // A missing data object or count reports 0 to the view.
                    view.addCartSuccess(response?.data?.num ?: 0)
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: AddToCartResponse?
                ) {
                    view.addCartFailed(response?.status, response?.message)
                }
            })
    }
}
