/*
 * Pairs a goods-detail screen with its presenter. Each Presenter request has matching View
 * callbacks: goods loading, manifest add and delete, cart add and cart count. Failures deliver a
 * nullable error message. loadSkuNo has no dedicated success callback here, and addFailed is its
 * only other failure path.
 */
package com.cynolia.goapp.ui.goodsdetail

import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.response.AccountInfoData
import com.cynolia.goapp.net.response.GoodsDetailData

interface GoodsDetailContact {
    interface View {
        fun loadSuccess(content: GoodsDetailData?)
        fun loadFailed(errMsg: String?)
        fun addFailed(errMsg: String?)
        fun addManifestSuccess()
        fun addManifestFailed(errMsg: String?)
        fun delManifestSuccess()
        fun delManifestFailed(errMsg: String?)
        fun addToShopCartSuccess()
        fun getCartNumSuccess(data: AccountInfoData?)
    }

    interface Presenter {
        fun loadGoodsDetail(goodsId: String?)
        fun loadSkuNo(primaryAttrValueIds: String?, secondAttrValueIds: String?, packagingAttrValues: String?, skuId: String?)
        fun addManifest(skuIds: String?)
        fun delManifest(skuIds: String?)
        fun addToHistory(goodsId: String?)
        fun addToShopCart(addCartList: ArrayList<AddCartBean>)
        fun getCartNum()
    }
}
