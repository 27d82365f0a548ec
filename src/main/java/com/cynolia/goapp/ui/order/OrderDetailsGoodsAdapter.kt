/*
 * Shows the goods of one order in a RecyclerView. Each row is inflated from item_order_details and
 * filled by OrderDetailViewHolder.bindData with the name, picture, price, count, spec and an
 * optional flash-sale tag. The list is given once in the constructor and is only read here; a null
 * list counts as empty. Taps on a row go to the OrderClickListener set through
 * setOrderClickListener, with the row's position at tap time, and are ignored while no listener is
 * set.
 */
package com.cynolia.goapp.ui.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bese.util.StringUtil
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.OrderDetailsGoodsListItem

class OrderDetailsGoodsAdapter(private val mContext: Context, private val mData: ArrayList<OrderDetailsGoodsListItem>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setOrderClickListener is called; the click handler uses a safe call, so
     * taps before then do nothing.
     */
    private var mListener: OrderClickListener? = null

    fun setOrderClickListener(listener: OrderClickListener) {
        mListener = listener
    }

    /**
     * Called for a tapped row with the holder's layout position at the moment of the tap.
     */
    interface OrderClickListener {
        fun detailsGoods(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are applied.
        val mView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_order_details, parent, false)
        return OrderDetailViewHolder(mView)
    }

    inner class OrderDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val item_order_details_commodity_pic = itemView.findViewById<ImageView>(R.id.item_order_details_commodity_pic)
        private val item_order_details_commodity_name = itemView.findViewById<TextView>(R.id.item_order_details_commodity_name)
        private val item_order_details_commodity_price = itemView.findViewById<TextView>(R.id.item_order_details_commodity_price)
        private val item_order_details_commodity_count = itemView.findViewById<TextView>(R.id.item_order_details_commodity_count)
        private val item_order_details_commodity_property = itemView.findViewById<TextView>(R.id.item_order_details_commodity_property)
        private val tagLayout = itemView.findViewById<LinearLayout>(R.id.rl_title_tag)

        /**
         * Row views are reused, so every field is set on each call, including the tag area in both
         * branches.
         */
        fun bindData(goodsListItem: OrderDetailsGoodsListItem?) {
            item_order_details_commodity_name.text = goodsListItem?.goodsName
            Glide.with(mContext).load(
                goodsListItem?.goodsPicDomain +
                        goodsListItem?.goodsPicUri
            ).into(item_order_details_commodity_pic)
            item_order_details_commodity_price.text =
                StringUtil.getFormatPriceWithRMB(goodsListItem?.goodsVipPrice)
            item_order_details_commodity_count.text =
                "x${goodsListItem?.goodsNum}${goodsListItem?.goodsUnitName}"
            // Joins the spec label and value with a full-width colon, e.g. label "Color" and value
            // "Red" give "Color：Red".
            item_order_details_commodity_property.text =
                "${goodsListItem?.modelSpecShowChineseName}："+
                        "${goodsListItem?.modelSpecShow}"

            // An actionStatus of exactly 1 shows one seckill_list icon; any other value, or a null
            // item, hides the tag area.
            if (goodsListItem?.actionStatus == 1) {
                tagLayout?.visibility = View.VISIBLE
                // A reused row may still hold the icon from an earlier bind, so it is cleared
                // first; without this, icons would pile up on each rebind.
                tagLayout?.removeAllViews()
                tagLayout?.apply {
                    // The height is fixed by px_28 and the width wraps; with adjustViewBounds the
                    // width then follows the image's aspect ratio.
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        mContext.resources.getDimensionPixelSize(R.dimen.px_28)
                    )
                    ImageView(mContext).apply {
                        setImageResource(R.drawable.seckill_list)
                        setLayoutParams(layoutParams)
                        adjustViewBounds = true
                        addView(this)
                    }
                }
            } else {
                // GONE rather than INVISIBLE, so rows without the tag leave no empty space for it.
                tagLayout?.visibility = View.GONE
            }

        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderDetailViewHolder) {
            holder.bindData(mData?.get(position))
            // The holder is kept as the view's tag so the listener reads the position at tap time
            // rather than one captured at bind time, which can be stale after items move.
            holder.itemView.tag = holder
            holder.itemView.setOnClickListener { v ->
                val vh = v.tag as OrderDetailViewHolder
                val id = vh.layoutPosition
                mListener?.detailsGoods(id)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so onBindViewHolder is never reached with a null list.
        return mData?.size ?: 0
    }
}
