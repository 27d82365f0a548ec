/*
 * Defines the contract for the goods list screen. Presenter methods start the list, filter,
 * cart-count and result-count loads, and View methods receive each result or an error message.
 */
package com.cynolia.goapp.ui.goodslist

import com.cynolia.goapp.net.response.GoodsFilterData
import com.cynolia.goapp.net.response.GoodsListData

interface GoodsListContact {

    interface View {
        fun loadSuccess(data: GoodsListData?)
        fun loadFailed(errMsg: String?)
        fun getCartCountSuccess(cartCount:Int)
        /**
         * getSuccess and getFailed carry the filter-data load, kept apart from loadSuccess and
         * loadFailed, which carry the list pages.
         */
        fun getSuccess(content: GoodsFilterData?)
        fun getFailed(errMsg: String?)
        fun getSearchGoodsNum(goodsNum:String?)
    }

    interface Presenter {
        fun loadByKeywords(keyword: String?, category: String?, attr: String?, brand: String?, pageNo: Int)
        fun loadByCategory(category: String?, attr: String?, brand: String?, pageNo: Int)
        fun loadByCoupon(couponId: Int?, category: String?, attr: String?, brand: String?, pageNo: Int)
        fun getFilter(categoryId: String?, keywords: String?,couponId: Int?)
        fun getCartCount()
        /**
         * Takes the same filters as the list loads, but yields only a count for getSearchGoodsNum.
         */
        fun loadGoodsNumByKeywords(couponId: Int?, keyword: String?, category: String?, attr: String?, brand: String?, pageNo: Int)
    }

}
