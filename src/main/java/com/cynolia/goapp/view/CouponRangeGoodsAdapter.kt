/*
 * Fills each cell of a coupon card's goods preview grid. A cell whose rangeFlag is true shows the
 * local "more" icon, scaled to fit centred inside the cell. Every other cell loads its goods image
 * from imageUrl with Glide. A null rangeFlag counts as false.
 */
package com.cynolia.goapp.view

import android.widget.ImageView
import com.bese.view.ImageRectView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CouponRangeGoods

class CouponRangeGoodsAdapter : BaseQuickAdapter<CouponRangeGoods, BaseViewHolder>(R.layout.item_goods_use_range) {

    override fun convert(holder: BaseViewHolder, item: CouponRangeGoods) {
        holder.itemView.findViewById<ImageRectView?>(R.id.rect_range)?.let {
            if (item.rangeFlag == true) {
                it.setImageResource(R.drawable.iv_more)
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
            } else {
                Glide.with(it).load(item.imageUrl).into(it)
            }
        }
    }

}
