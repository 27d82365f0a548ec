/*
 * Turns goods-detail screen actions into network requests and sends each callback result back to
 * the view. Each method builds a request object and calls request with either null or a Param, and
 * an anonymous BaseCallback forwards the returned data or the response message to the matching
 * view method. The only state is the view reference. loadSkuNo chains into loadGoodsDetail with
 * the skuId the server returns, so a SKU lookup ends in a detail reload. addToHistory, loadSkuNo
 * and getCartNum override only onSuccess, so this class reports no failure of theirs to the view.
 */
package com.cynolia.goapp.ui.goodsdetail

import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.net.request.AccountInfoRequest
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartRequest
import com.cynolia.goapp.net.request.GoodsDetailRequest
import com.cynolia.goapp.net.request.GoodsHistoryAddRequest
import com.cynolia.goapp.net.request.ManifestAddRequest
import com.cynolia.goapp.net.request.ManifestDeleteRequest
import com.cynolia.goapp.net.request.SkuNoRequest
import com.cynolia.goapp.net.response.AccountInfoResponse
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.GoodsDetailResponse
import com.cynolia.goapp.net.response.LoadSkuNoResponse

import java.util.ArrayList

/**
 * The view is held for the presenter's whole life, and every callback calls it whenever the
 * response arrives.
 */
class GoodsDetailPresenter(val view: GoodsDetailContact.View) : GoodsDetailContact.Presenter {

    override fun addManifest(skuIds: String?) {
        ManifestAddRequest(skuIds).request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                view.addManifestSuccess()
            }

            // The view gets only response?.message, which is null when there is no response body.
            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                view.addManifestFailed(response?.message)
            }

        })
    }

    override fun delManifest(skuIds: String?) {
        ManifestDeleteRequest(skuIds).request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {
                view.delManifestSuccess()
            }

            override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                view.delManifestFailed(response?.message)
            }

        })
    }

    /**
     * The history record is sent without notifying the view, because success is left empty and no
     * failure handler is overridden.
     */
    override fun addToHistory(goodsId: String?) {
        GoodsHistoryAddRequest(goodsId).request(null, object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?) {

            }
        })
    }

    override fun loadGoodsDetail(
        goodsId: String?
    ) {
        GoodsDetailRequest(goodsId).request(null, object : BaseCallback<GoodsDetailResponse>() {
            override fun onSuccess(response: GoodsDetailResponse?) {
                // response?.data may be null, so loadSuccess must accept a null detail.
                view.loadSuccess(response?.data)
            }

            override fun onBusinessException(
                exception: Exception,
                response: GoodsDetailResponse?
            ) {
                view.loadFailed(response?.message)
            }

        })
    }

    /**
     * The four attribute selections identify a SKU on the server; this method does not touch the
     * view itself.
     */
    override fun loadSkuNo(
        primaryAttrValueIds: String?,
        secondAttrValueIds: String?,
        packagingAttrValues: String?,
        skuId: String?
    ) {
        SkuNoRequest().request(
            SkuNoRequest.Param(
                primaryAttrValueIds,
                secondAttrValueIds,
                packagingAttrValues,
                skuId
            )
            , object : BaseCallback<LoadSkuNoResponse>() {
                override fun onSuccess(response: LoadSkuNoResponse?) {
                    // The resolved skuId reloads the detail, so the view hears back through
                    // loadSuccess or loadFailed; a null data or skuId still triggers
                    // loadGoodsDetail(null).
                    loadGoodsDetail(response?.data?.skuId)
                }
            })
    }

    override fun addToShopCart(addCartList: ArrayList<AddCartBean>) {
        // The whole cart list goes in one request, and a single success or failure is reported for
        // all of it.
        AddToCartRequest().request(AddToCartRequest.Param(addCartList)
            , object : BaseCallback<AddToCartResponse>() {
                override fun onSuccess(response: AddToCartResponse?) {
                    view.addToShopCartSuccess()
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: AddToCartResponse?
                ) {
                    view.addFailed(response?.message)
                }
            })
    }

    override fun getCartNum() {
        AccountInfoRequest().request(null, object : BaseCallback<AccountInfoResponse>() {
            override fun onSuccess(response: AccountInfoResponse?) {
                // A null response skips the view call entirely, but it.data is passed on even when
                // it is null.
                response?.let {
                    view.getCartNumSuccess(it.data)
                }
            }

        })
    }
}
