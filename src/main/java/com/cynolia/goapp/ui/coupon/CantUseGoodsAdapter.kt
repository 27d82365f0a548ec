/*
 * Binds each entry of a coupon's excluded-goods list into a row. It loads the entry's image with
 * Glide and shows its SKU name.
 */
package com.cynolia.goapp.ui.coupon

import android.widget.TextView

import com.bese.view.ImageRectView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CouponDisableGoods

class CantUseGoodsAdapter(list: ArrayList<CouponDisableGoods>?) :
    BaseQuickAdapter<CouponDisableGoods, BaseViewHolder>(
        R.layout.item_can_use_goods, list
    ) {
    /**
     * Both views are looked up with safe calls, so a row layout that lacks either id just skips
     * that field.
     */
    override fun convert(holder: BaseViewHolder, item: CouponDisableGoods) {
        holder.itemView.findViewById<ImageRectView>(R.id.rect_can_use)?.apply {
            Glide.with(this).load(item.imgUrl).into(this)
        }

        holder.itemView.findViewById<TextView>(R.id.tv_can_use_name)?.apply {
            text = item.skuName
        }
    }
}
