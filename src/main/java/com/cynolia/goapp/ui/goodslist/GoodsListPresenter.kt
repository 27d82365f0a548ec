/*
 * Issues the goods-list network requests and hands each result to the view. loadByKeywords,
 * loadByCategory and loadByCoupon all send SearchGoodsRequest and differ only in which of keyword
 * and couponId they fill, passing null for the rest. All three report through loadSuccess and
 * loadFailed, so the view cannot tell from the callback which mode produced a page. Filters,
 * result count and cart count each use their own request class. The presenter keeps no state
 * beyond the view.
 */
package com.cynolia.goapp.ui.goodslist

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.request.CartNumRequest
import com.cynolia.goapp.net.request.GoodsFilterRequest
import com.cynolia.goapp.net.request.SearchGoodNumRequest
import com.cynolia.goapp.net.request.SearchGoodsRequest
import com.cynolia.goapp.net.response.CartNumResponse
import com.cynolia.goapp.net.response.GoodsFilterResponse
import com.cynolia.goapp.net.response.GoodsListResponse
import com.cynolia.goapp.net.response.SearchGoodNUmResponse

class GoodsListPresenter(val view: GoodsListContact.View) : GoodsListContact.Presenter {
    override fun loadByKeywords(keyword: String?, category: String?, attr: String?, brand: String?, pageNo: Int) {
        // The keyword fills the first argument and the final couponId slot is null.
        SearchGoodsRequest(keyword, category, attr, brand, pageNo,null).request(null, object : BaseCallback<GoodsListResponse>() {
            override fun onSuccess(response: GoodsListResponse?) {
                view.loadSuccess(response?.data)
            }

            override fun onBusinessException(exception: Exception, response: GoodsListResponse?) {
                view.loadFailed(response?.message)
            }
        })
    }

    override fun loadByCategory(category: String?, attr: String?, brand: String?, pageNo: Int) {
        // Category browsing is the same search with a null keyword and no coupon.
        SearchGoodsRequest(null, category, attr, brand, pageNo,null).request(null, object : BaseCallback<GoodsListResponse>() {
            override fun onSuccess(response: GoodsListResponse?) {
                view.loadSuccess(response?.data)
            }

            override fun onBusinessException(exception: Exception, response: GoodsListResponse?) {
                view.loadFailed(response?.message)
            }
        })
    }

    override fun getFilter(categoryId: String?, keywords: String?,couponId: Int?) {
        // Filter options are fetched for whichever of category, keywords or coupon the caller has,
        // with the others left null.
        GoodsFilterRequest(categoryId, keywords,couponId).request(null, object : BaseCallback<GoodsFilterResponse>() {
            override fun onSuccess(response: GoodsFilterResponse?) {
                view.getSuccess(response?.data)
            }

            override fun onBusinessException(exception: Exception, response: GoodsFilterResponse?) {
                view.getFailed(response?.message)
            }
        })
    }

    override fun loadByCoupon(couponId: Int?, category: String?, attr: String?, brand: String?, pageNo: Int) {
        // The coupon id takes the last slot, which is the one left null by keyword and category
        // loads.
        SearchGoodsRequest(null, category, attr, brand, pageNo,couponId).request(null, object : BaseCallback<GoodsListResponse>() {
            override fun onSuccess(response: GoodsListResponse?) {
                view.loadSuccess(response?.data)
            }

            override fun onBusinessException(exception: Exception, response: GoodsListResponse?) {
                view.loadFailed(response?.message)
            }
        })
    }

    override fun loadGoodsNumByKeywords(couponId: Int?,keyword: String?, category: String?, attr: String?, brand: String?, pageNo: Int) {
        // The count request takes the same filters as the list search, in the same order, so the
        // count and the list stay consistent.
        SearchGoodNumRequest(keyword, category, attr, brand, pageNo,couponId).request(null, object : BaseCallback<SearchGoodNUmResponse>() {
            override fun onSuccess(response: SearchGoodNUmResponse?) {
                view.getSearchGoodsNum(response?.data?.showTotal)
            }

            // On failure the view is not called, so it keeps whatever count it last showed.
            override fun onBusinessException(exception: Exception, response: SearchGoodNUmResponse?) {
            }
        })
    }

    override fun getCartCount() {
        // Unlike the other calls, this request is given Any() as its parameter and a BaseCallback
        // built with false.
        CartNumRequest().request(Any(), object : BaseCallback<CartNumResponse>(false) {
            override fun onSuccess(response: CartNumResponse?) {
                // A null response or null data shows as a count of 0 rather than skipping the
                // update.
                val count = response?.data?.shoppingCarCount ?: 0
                view.getCartCountSuccess(count)
            }
        })
    }
}
