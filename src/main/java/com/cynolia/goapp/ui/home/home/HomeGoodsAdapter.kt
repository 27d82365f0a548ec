/*
 * Binds a list of home-category goods to grid cells, where each cell shows a picture, a name,
 * package text, up to four badge images and a price block, and opens the goods detail screen when
 * tapped. onBindViewHolder reads one item from dataList by position. It then resets and sets every
 * badge and price view, because the same VH is reused for other items as the grid scrolls. The
 * badge pass counts how many of the first three badges are visible, and that count decides whether
 * the fourth may appear. The price block is chosen from priceStatus first, then from actionStatus
 * and authCompanyStatus.
 */
package com.cynolia.goapp.ui.home.home

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bese.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.HomeCategoryGoodsItem
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity

import java.util.ArrayList

/**
 * dataList is read directly at bind time and at tap time, so a caller that changes it must notify
 * the adapter for the grid to match.
 */
class HomeGoodsAdapter(
    var dataList: ArrayList<HomeCategoryGoodsItem>,
    var loginStatus: Int?
) : RecyclerView.Adapter<HomeGoodsAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_goods_grid, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Returns the item at index with no bounds check, so an index outside 0 until dataList.size
     * throws.
     */
    fun getItem(index: Int): HomeCategoryGoodsItem {
        return dataList[index]
    }

    /**
     * Looks up every child view once per inflated cell. The four label views are nullable, so a
     * layout without one of them still binds, and the badge code skips any that is missing.
     */
    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var goodsPic: ImageView = itemView.findViewById(R.id.item_goods_grid_img)
        var label01: ImageView? = itemView.findViewById(R.id.item_goods_grid_label01)
        var label02: ImageView? = itemView.findViewById(R.id.item_goods_grid_label02)
        var label03: ImageView? = itemView.findViewById(R.id.item_goods_grid_label03)
        var label04: ImageView? = itemView.findViewById(R.id.item_goods_grid_label04)
        var goodsName: TextView = itemView.findViewById(R.id.item_goods_grid_name)
        var goodsPackageUnit: TextView = itemView.findViewById(R.id.item_goods_grid_package)
        var goodsMarketPrice: TextView = itemView.findViewById(R.id.item_goods_grid_price_market)
        var goodsVipPrice: TextView = itemView.findViewById(R.id.item_goods_grid_price_vip)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = dataList[position]

        // The image URL is imgDomain followed by imgUrl; without a domain a null model is passed
        // instead of a bare relative path.
        Glide.with(holder.itemView).load(
            if (item.imgDomain != null) {
                item.imgDomain + item.imgUrl
            } else {
                null
            }
        ).into(holder.goodsPic)


        holder.goodsName.text = item.skuName
        // Counts the badges made visible among label01 to label03; a label view absent from the
        // layout adds nothing to the count.
        var tagCount = 0
        if (holder.label01 != null) {
            // Hidden first so that a recycled cell never keeps a badge from its previous item; the
            // same reset precedes every badge below.
            holder.label01?.visibility = View.GONE
            if (item.tagId == "1" || item.tagId == "2") {
                holder.label01?.visibility = View.VISIBLE
                tagCount += 1 // 算一个标签
            }
            // tagId "1" and "2" pick the two badge images; any other value sets resource 0 on a
            // view that stays hidden.
            holder.label01?.setImageResource(
                when (item.tagId) {
                    "1" -> R.drawable.new_list
                    "2" -> R.drawable.hot_list
                    else -> 0
                }
            )
        }
        if (holder.label02 != null) {
            holder.label02?.visibility = View.GONE
            // actionStatus 1 and 2 both show this badge and both count it; they differ only in the
            // image chosen below.
            if (item.actionStatus == 1) {
                holder.label02?.visibility = View.VISIBLE
                tagCount += 1 // 算一个标签
            } else if (item.actionStatus == 2) {
                holder.label02?.visibility = View.VISIBLE
                tagCount += 1 // 算一个标签
            }
            holder.label02?.setImageResource(
                when (item.actionStatus) {
                    1 -> R.drawable.seckill_next_list
                    2 -> R.drawable.seckill_list
                    else -> 0
                }
            )
        }

        if (holder.label03 != null) {
            holder.label03?.visibility = View.GONE
            // The coupon badge needs both a priced item (priceStatus 1) and haveCoupon 1; its
            // image is the same in every case.
            if (item.priceStatus == 1 && item.haveCoupon == 1) {
                holder.label03?.visibility = View.VISIBLE
                tagCount += 1
            }
            holder.label03?.setImageResource(
                R.drawable.ic_tag_coupon
            )
        }

        if ( holder.label04 != null ){
            holder.label04?.visibility = View.GONE
            // The shipment badge shows only while fewer than three other badges are visible. For
            // example, tagId "2", actionStatus 1 and a coupon give tagCount 3, so it stays hidden,
            // while any two of those give 2 and it appears.
            if ( item.isNowShipment == 1 && tagCount < 3 ){
                holder.label04?.visibility = View.VISIBLE
            }
            holder.label04?.setImageResource(
                R.drawable.ic_daily_send
            )

        }

        // A null packageDesc leaves only the label text with nothing after it.
        holder.goodsPackageUnit.text = "包装：${item.packageDesc ?: ""}"

        val marketPriceText = StringUtil.getFormatPriceWithRMB(item.marketPrice)
        val vipPriceText = StringUtil.getFormatPriceWithRMB(item.vipPrice)
        val promotePriceText = StringUtil.getFormatPriceWithRMB(item.promotePrice)
        // priceStatus 1 shows a struck-through market price plus a second price line; 0 hides the
        // market price and shows the member label followed by the ask-for-price text.
        when (item.priceStatus) {
            1 -> {
                holder.goodsMarketPrice.visibility = View.VISIBLE
                holder.goodsMarketPrice.text =
                    SpannableStringBuilder()
                        .append("市场价：")
                        .append(
                            marketPriceText, StrikethroughSpan(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                // During a flash sale (actionStatus 1 or 2), the second line shows promotePrice
                // behind a label coloured with color_ff6600, and the price part is drawn 1.33
                // times the base size.
                if (item.actionStatus == 1 || item.actionStatus == 2) {
                    holder.goodsVipPrice.text =
                        SpannableStringBuilder()
                            .append("秒杀价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(promotePriceText, RelativeSizeSpan(1.33f),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // Outside a sale, vipPrice is shown only when authCompanyStatus is 1; any
                    // other value, null included, shows the certification-required text in its
                    // place.
                    val tagPrice: String = if (item.authCompanyStatus == 1){
                        vipPriceText
                    }else{
                        "认证可见"
                    }


                    holder.goodsVipPrice.text =
                        SpannableStringBuilder()
                            .append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            .append(tagPrice, RelativeSizeSpan(1.33f),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            0 -> {
                holder.goodsMarketPrice.visibility = View.GONE
                holder.goodsVipPrice.text =
                    SpannableStringBuilder()
                        .append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                        .append("可询价", RelativeSizeSpan(1.33f),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // On tap, the listener reads dataList at the bound position and passes that item's skuId
        // and skuName as extras under the keys "GoodsId" and "goodsNameIntent".
        holder.itemView.setOnClickListener {
            val context = holder.itemView.context
            val intent = Intent(holder.itemView.context, GoodsDetailActivity::class.java)
            intent.putExtra("GoodsId", dataList[position].skuId)
            intent.putExtra("goodsNameIntent", dataList[position].skuName)
            context.startActivity(intent)
        }
    }
}
