/*
 * Handles quantity edits on an order confirm line. The chosen quantity is raised to the goods'
 * minimum and sent in a coupon query. On success it is written into the activity's SKU selection
 * and order goods list. On a business error the quantity from before the edit is written back
 * instead. Both paths reset every line's coupon flag and call computePayCart, so the activity's
 * order data must already be loaded.
 */
package com.cynolia.goapp.ui.order.confirm

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.bese.widget.numeditor.NumEditor
import com.rallanor.BaseCallback
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.GoodsQueryCouponRequest
import com.cynolia.goapp.net.response.ConfirmGoodsListItem
import com.cynolia.goapp.net.response.GoodsQueryCouponResponse
import com.cynolia.goapp.util.StockUtils

class EditNumListener(
    private val goods: ConfirmGoodsListItem,
    private val cartItem: ConfirmGoodsListItem,
    private val itemView: View,
    private val orderActivity: OrderConfirmActivity
) : NumEditor.OnEditListener {
    override fun onEdit(pre: Int, dest: Int) {
        var buyNum = dest
        // Only ever raises the quantity: minOrderInt 5 with dest 3 gives buyNum 5, while dest 8
        // keeps 8; a null minimum counts as 0, so nothing is clamped.
        if ((goods.minOrderInt ?: 0) > dest) {
            buyNum = goods.minOrderInt ?: 0
        }

        // The query carries the clamped buyNum rather than dest, so coupons are checked for the
        // quantity that is later stored.
        GoodsQueryCouponRequest(goods.goodsId, buyNum, goods.activityId).request(
            null,
            object : BaseCallback<GoodsQueryCouponResponse>(showProcess = false) {
                override fun onSuccess(response: GoodsQueryCouponResponse?) {
                    response?.let {
                        //活动商品则无需更新库存
                        if (cartItem.activityId == 0) {
                            StockUtils.updateStockUI(
                                isOnSale = true,
                                loginStatus = 3,
                                stock = goods.stock,
                                unit = goods.goodsUnitName,
                                num = buyNum,
                                tv = itemView.findViewById(R.id.item_confirm_cart_goods_stock)
                            )

                            val isAvailable =
                                response.data?.accountCouponList?.isNotEmpty() == true
                            // The first returned coupon is applied; an empty or missing list
                            // clears the coupon through three nulls.
                            if (isAvailable) {
                                val couponItem = response.data?.accountCouponList?.get(0)
                                orderActivity.setCouponStyle(
                                    couponItem?.couponId,
                                    couponItem?.accountCouponId,
                                    couponItem?.denomination
                                )
                            } else {
                                orderActivity.setCouponStyle(null, null, null)
                            }
                        }
                        // Picks the first SKU whose activity kind matches the cart item's: both
                        // zero, or both non-zero or null. For example, cart activityId 7 matches
                        // an SKU with 12 or null but not one with 0.
                        val goodsSkuSelect =
                            orderActivity.goodsSkuSelectList?.firstOrNull { orderConfirmSkuBean ->
                                ((orderConfirmSkuBean.activityId == null || orderConfirmSkuBean.activityId != 0) && (cartItem.activityId == null || cartItem.activityId != 0)) ||
                                        (orderConfirmSkuBean.activityId == 0 && cartItem.activityId == 0)

                            }

                        goodsSkuSelect?.skuNum = buyNum
                        // Matches the order line on both goodsId and activityId, so the same goods
                        // under different activities are kept apart; nothing is written when no
                        // line matches.
                        orderActivity.confirmOrderData?.orderGoodsList?.firstOrNull() { goodsItem ->
                            goodsItem.goodsId == cartItem.goodsId && goodsItem.activityId == cartItem.activityId
                        }?.goodsNum = buyNum.toString()
                        //更换数量 重置可用优惠券选择状态
                        orderActivity.confirmOrderData?.orderGoodsList?.forEach {
                            it.isUseCoupon = 1
                        }
                        orderActivity.computePayCart()
                    }


                }

                override fun onBusinessException(
                    exception: Exception,
                    response: GoodsQueryCouponResponse?
                ) {
                    // Shows the server message, then rolls the SKU and the order line back to pre,
                    // using the same matching as the success path.
                    ToastUtils.showShort(response?.message)
                    val goodsSkuSelect =
                        orderActivity.goodsSkuSelectList?.firstOrNull { orderConfirmSkuBean ->
                            ((orderConfirmSkuBean.activityId == null || orderConfirmSkuBean.activityId != 0) && (cartItem.activityId == null || cartItem.activityId != 0)) ||
                                    (orderConfirmSkuBean.activityId == 0 && cartItem.activityId == 0)

                        }

                    goodsSkuSelect?.skuNum = pre
                    orderActivity.confirmOrderData?.orderGoodsList?.firstOrNull { goodsItem ->
                        goodsItem.goodsId == cartItem.goodsId && goodsItem.activityId == cartItem.activityId
                    }?.goodsNum = pre.toString()
                    //更换数量 重置可用优惠券选择状态
                    orderActivity.confirmOrderData?.orderGoodsList?.forEach {
                        it.isUseCoupon = 1
                    }
                    orderActivity.computePayCart()
                }
            })

    }

}
