/*
 * Binds each goods line of an order into an item_order_details row. It fills in the name, loads
 * the image with Glide from goodsPicDomain plus goodsPicUri, formats the price with the RMB helper
 * and writes the quantity with its unit and the model. Rows whose actionStatus is 1 get a seckill
 * tag image in the tag container, and all other rows hide that container.
 */
package com.cynolia.goapp.ui.order.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bese.util.StringUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.OrderListGoodsItem

class OrderGoodsAdapter(private val fragment: OrderBaseFragment) :
    BaseQuickAdapter<OrderListGoodsItem, BaseViewHolder>(
        R.layout.item_order_details
    ) {


    override fun convert(holder: BaseViewHolder, item: OrderListGoodsItem) {

        holder.itemView.findViewById<TextView>(R.id.item_order_details_commodity_name)?.apply {
            text = item.goodsName
        }

        holder.itemView.findViewById<ImageView>(R.id.item_order_details_commodity_pic)?.apply {
            // The URL is the two fields joined as text, so a null part appears in it as the word
            // "null".
            Glide.with(this).load("${item.goodsPicDomain}${item.goodsPicUri}").into(this)
        }

        holder.itemView.findViewById<TextView>(R.id.item_order_details_commodity_price)?.apply {
            text = StringUtil.getFormatPriceWithRMB(item.goodsPrice ?: "")
        }

        holder.itemView.findViewById<TextView>(R.id.item_order_details_commodity_count)?.apply {
            // For example goodsNum 3 and goodsUnitName "box" show "x3 box".
            text = "x${item.goodsNum} ${item.goodsUnitName}"
        }
        holder.itemView.findViewById<TextView>(R.id.item_order_details_commodity_property)?.apply {
            text = item.goodsModel
        }

        // Rows are recycled, so both branches must set visibility; otherwise a reused row could
        // keep a tag from an earlier item.
        if(item.actionStatus!=1){
            holder.itemView.findViewById<LinearLayout>(R.id.item_order_tag)?.visibility =View.GONE
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.item_order_tag)?.visibility =View.VISIBLE

            // Clearing first keeps a reused row from stacking another tag image on each bind.
            holder.itemView.findViewById<LinearLayout>(R.id.item_order_tag)?.removeAllViews()
            holder.itemView.findViewById<LinearLayout>(R.id.item_order_tag)?.apply {
                var v=ImageView(fragment.mContext)
                v.setImageResource(R.drawable.seckill_list)
                // The height is fixed to the px_28 dimension and the width wraps; adjustViewBounds
                // lets the width follow the image's aspect ratio at that height.
                var p = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, v.context.resources.getDimensionPixelSize(
                        R.dimen.px_28))
                v.layoutParams=p
                v.adjustViewBounds = true
                addView( v)
            }

        }

    }
}
