/*
 * Binds each ExpressListGoodsListItem of a shipment to one row of adapter_express_goods_list. It
 * loads the picture with Glide and fills in the name, formatted price, count and model text.
 */
package com.cynolia.goapp.ui.order.express

import android.widget.ImageView
import android.widget.TextView

import com.bese.util.StringUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.ExpressListGoodsListItem

class ExpressGoodsAdapter : BaseQuickAdapter<ExpressListGoodsListItem, BaseViewHolder>(R.layout.adapter_express_goods_list) {

    override fun convert(holder: BaseViewHolder, item: ExpressListGoodsListItem) {
        holder.itemView.apply {
            findViewById<ImageView>(R.id.goods_pic)?.apply {
                // The URL is goodsPicDomain followed by goodsPicUri; the safe call makes the whole
                // model null when goodsPicDomain is null.
                Glide.with(this)
                    .load(item.goodsPicDomain?.plus(item.goodsPicUri))
                    .into(this)
            }
            findViewById<TextView>(R.id.goods_name)?.text = item.goodsName
            findViewById<TextView>(R.id.goods_price)?.text = StringUtil.getFormatPriceWithRMB(item.goodsPrice)
            // goodsNum and goodsUnitName are passed in that order as the two format arguments of
            // the express_goods_count string resource.
            findViewById<TextView>(R.id.goods_count)?.text = context.getString(R.string.express_goods_count, item.goodsNum, item.goodsUnitName)
            findViewById<TextView>(R.id.goods_model)?.text = "规格: ${item.goodsModel}"
        }
    }

}
