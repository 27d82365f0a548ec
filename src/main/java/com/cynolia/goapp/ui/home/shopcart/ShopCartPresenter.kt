/*
 * Keeps one mixed list of cart items, an empty-cart marker, a history title and browsing-history
 * goods, and answers the view's questions about selection, discounts and totals from that list.
 * The loaders send network requests and pass raw results to the view, while the compound methods
 * merge data into the list. Cart rows are inserted at the front and history rows are appended, so
 * cart entries stay ahead of history. Every selection and price method reads the view's current
 * ShopCartMode (and, for discounts, its login state) on each call, so the same list can give
 * different answers per mode. A successful cart load or deletion also requests the cart count and
 * posts it on EventBus.
 */
package com.cynolia.goapp.ui.home.shopcart

import android.text.TextUtils
import com.bese.util.StringUtil
import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.model.shopcart.type.CartEmpty
import com.cynolia.goapp.model.shopcart.type.CartHistoryTitle
import com.cynolia.goapp.net.request.CartEditGoodsBean
import com.cynolia.goapp.net.request.CartGoodsDeleteRequest
import com.cynolia.goapp.net.request.CartGoodsNumEditRequest
import com.cynolia.goapp.net.request.CartListRequest
import com.cynolia.goapp.net.request.CartNumRequest
import com.cynolia.goapp.net.request.CartSelectEditRequest
import com.cynolia.goapp.net.request.GoodsHistoryRequest
import com.cynolia.goapp.net.response.CartDaddy
import com.cynolia.goapp.net.response.CartItem
import com.cynolia.goapp.net.response.CartListResponse
import com.cynolia.goapp.net.response.CartNumResponse
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.GoodsHistoryResponse
import java.math.BigDecimal
import java.math.RoundingMode
import org.greenrobot.eventbus.EventBus

class ShopCartPresenter(var view: ShopCartContact.View): ShopCartContact.Presenter {

    /**
     * The single backing list for every method; getCompoundedDataList returns this same instance,
     * so changes made through that reference change presenter state.
     */
    private val compoundDataList = ArrayList<CartDaddy>()
    /**
     * 合并数据
     */
    override fun compoundShopCartToDataList(dataList: ArrayList<CartItem>?) {
        // Null and empty input are treated alike; both go to the empty-marker branch.
        if(dataList != null && dataList.size != 0) {
            if(compoundDataList.size == 0) {
                compoundDataList.addAll(dataList)
            }else {
                if(compoundDataList[0] is CartEmpty) {
                    compoundDataList.removeAt(0)
                }
                // Cart items go to index 0 so they land before any history rows already present,
                // after a leading marker is dropped; e.g. [CartEmpty, title, h1] plus [a, b]
                // becomes [a, b, title, h1].
                compoundDataList.addAll(0, dataList)
            }
        }else {
            // At most one marker is kept at the head; e.g. [title, h1] with no cart data becomes
            // [CartEmpty, title, h1], and a list already led by a marker is left as is.
            if(compoundDataList.size == 0) {
                compoundDataList.add(CartEmpty())
            }else if(compoundDataList[0] !is CartEmpty) {
                compoundDataList.add(0, CartEmpty())
            }
        }
    }

    /**
     * History pages are appended at the end, and the title row is added only if none exists yet,
     * so later pages continue below it; null or empty pages change nothing.
     */
    override fun compoundHistoryToDataList(dataList: ArrayList<GoodsHistory>?) {
        if(dataList != null && dataList.size != 0) {
            if(compoundDataList.size != 0) {
                if(compoundDataList.firstOrNull { it is CartHistoryTitle } == null){
                    compoundDataList.add(CartHistoryTitle())
                }
                compoundDataList.addAll(dataList)
            }else {
                //不可能存在购物车列表无数据的情况，数据兜底
                compoundDataList.add(CartHistoryTitle())

                compoundDataList.addAll(dataList)
            }
        }
    }

    /**
     * 判断是否全选购物车全选状态,只考虑实效的商品
     */
    override fun isCheckedAll(): Boolean {
        // Eligible items are picked first, then the answer is true when none of them is unchecked,
        // so no eligible items at all also gives true. In NORMAL mode an item counts only if
        // isOnSale is not "0", activityType is not 1 and progress (null read as 0) is below 100;
        // EDIT mode counts every CartItem.
        return compoundDataList.filter {
            when(it) {
                is CartItem -> {
                    (view.getShopCartMode() == ShopCartMode.NORMAL && it.isOnSale != "0" && it.activityType != 1 && (it.progress) ?: 0 < 100) || view.getShopCartMode() == ShopCartMode.EDIT
                }
                else -> false
            }
        }.filter { it is CartItem && it.isChecked != "1" }.isNullOrEmpty()
    }

    /**
     * 是否有选中的数据,只考虑实效的商品
     */
    override fun isHaveChecked(): Boolean {
        // Uses the same eligibility as isCheckedAll and is true once any eligible item has
        // isChecked "1"; marker, title and history rows never count.
        return compoundDataList.filter {
            when(it) {
                is CartItem -> {
                    (view.getShopCartMode() == ShopCartMode.NORMAL && (it.isOnSale != "0" && it.activityType != 1 && (it.progress) ?: 0 < 100)) || view.getShopCartMode() == ShopCartMode.EDIT
                }
                else -> false
            }
        }.firstOrNull { it is CartItem && it.isChecked == "1" } != null
    }

    override fun getShopCartCheckedList(): ArrayList<CartDaddy> {
        // In NORMAL mode this filter consults only isOnSale and isChecked, not activityType or
        // progress; EDIT mode returns every checked CartItem.
        return compoundDataList.filter {
            when (it) {
                is CartItem -> {
                    if (view.getShopCartMode() == ShopCartMode.NORMAL) {
                        it.isOnSale != "0" && it.isChecked == "1"
                    } else if (view.getShopCartMode() == ShopCartMode.EDIT) {
                        it.isChecked == "1"
                    } else {
                        false
                    }
                }
                else -> false
            }
        } as ArrayList<CartDaddy>
    }

    override fun getDataByPosition(position: Int): CartDaddy? {
        // Positions at or past the end yield null instead of throwing.
        return if(position<compoundDataList.size) {
            compoundDataList[position]
        }else {
            null
        }
    }

    /**
     * 计算折扣
     */
    override fun getPromoteDiscount(): Double {
        // Login state "2" or "3" takes vipPrice as the base price; any other state uses
        // marketPrice.
        val isLogin = (view.getLoginState() == "2" || view.getLoginState() == "3")
        // Only NORMAL-mode items with activityType 2, isOnSale not "0" and progress below 100
        // contribute, so EDIT mode always yields 0.0.
        return compoundDataList.filter {
            when (it) {
                is CartItem -> {
                    (view.getShopCartMode() == ShopCartMode.NORMAL && it.isOnSale != "0" && it.activityType == 2 && (it.progress) ?: 0 < 100)
                }
                else -> false
            }
        }.sumOf {
            (it as? CartItem)?.let {  item ->
                if (item.isChecked == "1" && item.vipPrice != null && item.marketPrice != null && item.promotePrice != null) {
                    val p1 = if (isLogin) item.vipPrice?.toDoubleOrNull()
                        ?: 0.0 else item.marketPrice?.toDoubleOrNull() ?: 0.0
                    val p2 = item.promotePrice?.toDoubleOrNull() ?: 0.0
                    // Each checked item adds (base − promotePrice) × num rounded to two places;
                    // e.g. vipPrice "12.50", promotePrice "10.00", num 3 gives 7.5. Unparseable
                    // prices are read as 0.0.
                    BigDecimal((p1 - p2) * item.num).setScale(2, RoundingMode.HALF_UP).toDouble()
                } else {
                    0.0
                }
            } ?: 0.0
        }
    }

    override fun refreshCartNum() {
        // Only onSuccess is overridden, so a failed request posts no event; a null count is still
        // posted.
        CartNumRequest().request(null, object : BaseCallback<CartNumResponse>() {
            override fun onSuccess(response: CartNumResponse?) {
                EventBus.getDefault().post(HomeCartNumEvent(response?.data?.shoppingCarCount))
            }
        })
    }

    /**
     * 购物车全选或取消全选
     * 1.即将过期/失效不用全选
     * @param isChecked Boolean
     */
    override fun checkAllShopCartOrNot(isChecked: Boolean) {
        compoundDataList.forEach { t ->
            when (t) {
                is CartItem -> {
                    // EDIT mode sets every CartItem; NORMAL mode skips only isOnSale "0", without
                    // the activityType and progress checks used by isCheckedAll.
                    if ((view.getShopCartMode() == ShopCartMode.NORMAL && t.isOnSale != "0") || view.getShopCartMode() == ShopCartMode.EDIT) {
                        if (isChecked) {
                            t.isChecked = "1"
                        } else {
                            t.isChecked = "0"
                        }
                    }
                }
            }
        }
    }

    /**
     * 重置过期状态
     */
    override fun resetOverDueShopCartStatus() {
        compoundDataList.forEach {
            when (it) {
                is CartItem -> {
                    // Only NORMAL mode unchecks items with isOnSale "0"; in EDIT mode nothing
                    // changes.
                    if (view.getShopCartMode() == ShopCartMode.NORMAL) {
                        if (it.isOnSale == "0") {
                            it.isChecked = "0"
                        }
                    }
                }
            }
        }
    }

    /**
     * 购物车-商品是否选中
     */
    override fun checkShopCart(position: Int): CartDaddy? {
        // The size check only guards an empty list; position must still be within range.
        if(compoundDataList.size>0) {
            // data and the toggled element are the same object, so the returned entry carries the
            // new flag. "1" becomes "0" and any other value becomes "1"; rows that are not
            // CartItem come back unchanged.
            val data = compoundDataList[position]
            compoundDataList[position].run {
                if (this is CartItem) {
                    if (this.isChecked == "1") {
                        this.isChecked = "0"
                    } else {
                        this.isChecked = "1"
                    }
                }
            }
            return data
        }else {
            return null
        }
    }

    /**
     * 计算已选商品合计金额
     */
    override fun countSelectedGoodsPrice(): String {
        var isAuth = true
        compoundDataList.forEach {
            // One CartItem with authCompanyStatus 0 anywhere in the list replaces the whole total
            // with the fixed text, whatever is selected.
            if(it is CartItem && it.authCompanyStatus == 0) {
                isAuth = false
            }
        }
        if(!isAuth){
            return "认证可见"
        }
        return compoundDataList.filter {
            when (it) {
                is CartItem -> {
                    // Only NORMAL mode contributes, so EDIT mode yields a formatted zero total.
                    if (view.getShopCartMode() == ShopCartMode.NORMAL) {
                        (it.isOnSale != "0" && it.activityType != 1 && (it.progress) ?: 0 < 100)
                    } else {
                        false
                    }
                }
                else -> false
            }
        }.fold(BigDecimal("0")) { result, daddy ->
            if (daddy is CartItem) {
                // activityType 2 is priced by promotePrice and all others by vipPrice.
                val price = if (daddy.activityType == 2){
                    daddy.promotePrice?.toString()
                }else {
                    daddy.vipPrice?.toString()
                }
                // An item adds to the sum only when checked, priced, and authCompanyStatus is
                // exactly 1.
                if (daddy.isChecked == "1" && !TextUtils.isEmpty(price) && daddy.authCompanyStatus !=null && daddy.authCompanyStatus == 1) {
                    // BigDecimal keeps decimal precision; e.g. price "19.90" with num 2 adds
                    // 39.80, and the sum is scaled to two places with HALF_UP before formatting.
                    result.add(BigDecimal(price).multiply(BigDecimal(daddy.num)))
                } else {
                    result
                }
            } else {
                result
            }
        }.setScale(2, RoundingMode.HALF_UP).toString().let { StringUtil.getFormatPriceWithRMB(it) }
    }

    /**
     * 清空
     */
    override fun clearCompoundedDataList() {
        compoundDataList.clear()
        // The view is told to refresh right after clearing, so the adapter is not left showing
        // removed rows.
        view.notifyAdapterDateSetChanged()
    }

    /**
     * 获取数据
     */
    override fun getCompoundedDataList(): ArrayList<CartDaddy> {
        return compoundDataList
    }

    /**
     * 加载购物车列表
     */
    override fun loadShopCart() {
        // The list is emptied before the request, so it stays empty until the view merges the
        // response.
        if(compoundDataList.size>0){
            clearCompoundedDataList()
        }
        CartListRequest(orderId = null).request(null, object : BaseCallback<CartListResponse>() {
            override fun onSuccess(response: CartListResponse?) {
                // The response data goes to the view unmerged; merging happens through
                // compoundShopCartToDataList.
                view.loadShopCartSuccess(response?.data)
                refreshCartNum()
            }

            override fun onBusinessException(
                exception: Exception,
                response: CartListResponse?
            ) {
                // status and message are null when the response itself is null.
                view.loadShopCartFailed(response?.status,response?.message)
            }
        })
    }

    /**
     * 加载浏览历史
     */
    override fun loadHistory(pageNo: Int) {
        // The 1 asks for on-sale history only (isOnSale).
        GoodsHistoryRequest(pageNo,1).request(null, object : BaseCallback<GoodsHistoryResponse>() {
            override fun onSuccess(response: GoodsHistoryResponse?) {
                // History is passed to the view as is; it enters the list only through
                // compoundHistoryToDataList.
                view.loadHistorySuccess(response?.data)
            }

            override fun onBusinessException(
                exception: Exception,
                response: GoodsHistoryResponse?
            ) {
                view.loadHistoryFailed(response?.status,response?.message)
            }
        })
    }

    /**
     * The local list is not edited here; success calls deleteSuccess and then refreshes the cart
     * count.
     */
    override fun deleteShopCart(checkedList: ArrayList<CartEditGoodsBean>) {
        CartGoodsDeleteRequest().request(param = CartGoodsDeleteRequest.Param(checkedList), callback = object : BaseCallback<BaseResponse>(){
            override fun onSuccess(response: BaseResponse?) {
                view.deleteSuccess()
                refreshCartNum()
            }
            override fun onBusinessException(
                exception: Exception,
                response: BaseResponse?
            ) {
                view.deleteFailed()
            }
        })
    }

    override fun modifyShopCartIsChecked(dataList: ArrayList<CartEditGoodsBean>) {
        // Local isChecked flags are not touched; only the view is told the outcome.
        CartSelectEditRequest().request(param = CartSelectEditRequest.Param(dataList), callback = object : BaseCallback<BaseResponse>(){
            override fun onSuccess(response: BaseResponse?) {
                view.modifyIsCheckedSuccess()
            }
            override fun onBusinessException(
                exception: Exception,
                response: BaseResponse?
            ) {
                view.modifyIsCheckedFailed()
            }
        })
    }

    override fun modifyShopCartNum(data: CartEditGoodsBean) {
        // The bean itself is the request parameter, unlike the wrapped Param of the delete and
        // select edits.
        CartGoodsNumEditRequest().request(data, object : BaseCallback<BaseResponse>(){
            override fun onSuccess(response: BaseResponse?) {
                view.modifyNumSuccess()
            }
            override fun onBusinessException(
                exception: Exception,
                response: BaseResponse?
            ) {
                view.modifyNumFailed()
            }
        })
    }
}
