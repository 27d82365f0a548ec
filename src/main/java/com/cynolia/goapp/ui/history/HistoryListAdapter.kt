/*
 * Feeds a RecyclerView with a mixed list of HistoryDaddy entries: HistoryTitle date headers and
 * GoodsHistory product rows. Each GoodsHistory is drawn either as a full row or as a reduced
 * off-sale row, depending on isOnSale. getItemViewType and onBindViewHolder run the same type
 * tests, so the holder created for a position always matches the cast made when it is bound. Click
 * behaviour is not decided here: every listener comes from the HistoryContact.AdapterListener
 * passed in. The list is replaced by resetData or extended by addData, and both redraw the whole
 * list.
 */
package com.cynolia.goapp.ui.history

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
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.GoodsHistory
import com.cynolia.goapp.net.response.HistoryDaddy
import com.cynolia.goapp.net.response.HistoryTitle
import org.jetbrains.anko.dimen

class HistoryListAdapter(private val adapterListener: HistoryContact.AdapterListener,
                         var dataList: ArrayList<HistoryDaddy>,
                         val loginStatus: String?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
         * values only need to be distinct.
         */
        private const val HISTORY_TITLE = 1
        private const val HISTORY = 2
        private const val GOODS_OVERDUE = 3
    }

    class HistoryTitleVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        var historyDate: TextView = itemView.findViewById(R.id.history_date)
        var btnDelete: TextView = itemView.findViewById(R.id.btn_delete)
    }

    class HistoryVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        var goodsPic: ImageView = itemView.findViewById(R.id.item_goods_img)
        var goodsName: TextView = itemView.findViewById(R.id.item_goods_name)
        /**
         * The label views are nullable because findViewById returns null when the inflated layout
         * lacks that id, and updateHistory checks each one before use.
         */
        var labelContainer: View? = itemView.findViewById(R.id.item_goods_label_container)
        var label01: ImageView? = itemView.findViewById(R.id.item_goods_label_01)
        var label02: ImageView? = itemView.findViewById(R.id.item_goods_label_02)
        var label03: ImageView? = itemView.findViewById(R.id.item_goods_label_03)
        var label04: ImageView? = itemView.findViewById(R.id.item_goods_label_04)
        var goodsBrand: TextView = itemView.findViewById(R.id.item_goods_history_brand)
        var goodsSkuNo: TextView = itemView.findViewById(R.id.item_goods_history_sku)
        var goodsPackageUnit: TextView = itemView.findViewById(R.id.item_goods_package)
        var goodsMarketPrice: TextView = itemView.findViewById(R.id.item_goods_price_market)
        var goodsVipPrice: TextView = itemView.findViewById(R.id.item_goods_price_vip)
    }

    class HistoryOverdueVH(itemView: View): RecyclerView.ViewHolder(itemView) {
        var goodsPic: ImageView = itemView.findViewById(R.id.goods_pic)
        var goodsName: TextView = itemView.findViewById(R.id.goods_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            HISTORY_TITLE -> {
                //历史记录标头
                HistoryTitleVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_history_title, parent, false))
            }
            HISTORY -> {
                //历史记录item
                HistoryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_history, parent, false))
            }
            GOODS_OVERDUE -> {
                //停售商品
                HistoryOverdueVH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_history_list_overdue, parent, false))
            }
            else -> {
                // Unknown type codes fall back to the full product row, matching the else branch
                // of getItemViewType.
                HistoryVH(LayoutInflater.from(parent.context).inflate(R.layout.item_goods_history, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return this.dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These tests must stay in step with getItemViewType, otherwise the holder casts below
        // throw ClassCastException.
        if(dataList[position] is HistoryTitle){
            updateHistoryTitle(holder as HistoryTitleVH, position)
        }else if(dataList[position] is GoodsHistory) {
            val item = dataList[position] as GoodsHistory
            // A null isOnSale counts as "1", on sale: null or "1" gives the full row, and any
            // other string, such as "0", gives the off-sale row.
            if ("1" == (item.isOnSale ?: "1")) {
                updateHistory(holder as HistoryVH, position)
            } else {
                updateOverdueHistory(holder as HistoryOverdueVH, position)
            }
        }else{
            // Any other HistoryDaddy subtype gets a HistoryVH, but updateHistory binds nothing for
            // it because it only handles GoodsHistory.
            updateHistory(holder as HistoryVH, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            dataList[position] is HistoryTitle -> {
                HISTORY_TITLE
            }
            dataList[position] is GoodsHistory -> {
                val item = dataList[position] as GoodsHistory
                if("1" == (item.isOnSale?:"1")){
                    HISTORY
                }else{
                    GOODS_OVERDUE
                }
            }
            else -> {
                HISTORY
            }
        }
    }

    fun getItem(position: Int):HistoryDaddy{
        return dataList[position]
    }

    fun resetData(dataList: ArrayList<HistoryDaddy>){
        // The caller's list becomes the backing list itself, so later addData calls append into
        // that same object.
        this.dataList = dataList
        notifyDataSetChanged()
    }

    /**
     * Merges a following page. For example, existing [Title(d1), G1, G2] plus new [Title(d1), G3]
     * gives [Title(d1), G1, G2, G3], while a new page starting with Title(d2) keeps its header.
     * The passed list is mutated by removeAt.
     */
    fun addData(dataList: ArrayList<HistoryDaddy>){
        //新数据的首个日期标头与已有的最后一个标头日期相同时，去掉新数据的标头
        if(dataList.size > 0 && dataList[0] is HistoryTitle){
            // findLast scans from the end for the most recent header. With no header present the
            // result is null and nothing is removed.
            val titleData = this.dataList.findLast{ it is HistoryTitle } as HistoryTitle?
            if (titleData != null && titleData is HistoryTitle && titleData.dateParam == (dataList[0] as HistoryTitle).dateParam){
                dataList.removeAt(0)
            }
        }
        this.dataList.addAll(dataList)
        // Redraws everything rather than notifying an inserted range, because the dropped header
        // shifts what was added.
        notifyDataSetChanged()
    }

    private fun updateHistoryTitle(holder: HistoryTitleVH, position: Int){
        if(dataList[position] is HistoryTitle){
            holder.historyDate.text = (dataList[position] as HistoryTitle).date
            // Tagging the button with its holder lets the single shared delete listener get back
            // the holder, and so the row, from the clicked view.
            holder.btnDelete.tag = holder
            holder.btnDelete.setOnClickListener(adapterListener.historyGroupDeleteListener())
        }
    }

    private fun updateHistory(holder: HistoryVH, position: Int){
        if(dataList[position] is GoodsHistory){
            val item = dataList[position] as GoodsHistory
            // The apply block runs on the Glide request but only sets the image view to px_200 in
            // both dimensions, on every bind, before the load starts.
            Glide.with(holder.itemView).load(item.domain + item.uri).apply {
                holder.goodsPic.layoutParams.width = Utils.getApp().dimen(R.dimen.px_200)
                holder.goodsPic.layoutParams.height = Utils.getApp().dimen(R.dimen.px_200)
            }.into(holder.goodsPic)
            holder.goodsName.text = item.goodsName

            //新品/热卖
            if (holder.label01 != null) {
                // isNew wins over isRecommend. isNew=1 with isRecommend=1 shows new_list,
                // isRecommend=1 alone shows hot_list, and neither hides the label.
                var visible = View.GONE
                var image = 0

                if (item.isNew == 1 || item.isRecommend == 1) {
                    visible = View.VISIBLE
                }

                if (item.isNew == 1) {
                    image = R.drawable.new_list
                } else if (item.isRecommend == 1) {
                    image = R.drawable.hot_list
                }

                holder.label01!!.visibility = visible
                holder.label01!!.setImageResource(image)
            }
            //秒杀
            if (holder.label02 != null) {
                // actionStatus 1 shows seckill_next_list and 2 shows seckill_list. Any other
                // value, including null, hides the label.
                var visible = View.GONE
                var image = 0

                if (item.actionStatus == 1 || item.actionStatus == 2) {
                    visible = View.VISIBLE
                }

                if (item.actionStatus == 1) {
                    image = R.drawable.seckill_next_list
                } else if (item.actionStatus == 2) {
                    image = R.drawable.seckill_list
                }

                holder.label02!!.visibility = visible
                holder.label02!!.setImageResource(image)
            }
            //优惠券
            if (holder.label03 != null) {
                var iconCoupon = View.GONE
                //是否有优惠券可用，1可用 0-不可用
                val haveCoupon = item.haveCoupon
                val priceStatus = item.priceStatus
                // Both flags must equal 1. For example, haveCoupon=1 with priceStatus=0 keeps the
                // coupon tag hidden.
                if (haveCoupon != null && haveCoupon == 1 &&
                        priceStatus != null && priceStatus == 1) {

                    iconCoupon = View.VISIBLE

                }
                holder.label03!!.setImageResource(R.drawable.ic_tag_coupon)
                holder.label03!!.visibility = iconCoupon
            }

            //发货标签
            val isNowShipment = item.isNowShipment
            if (holder.label04 != null) {
                // The image is set on every bind, and only isNowShipment=1 makes the label
                // visible.
                holder.label04!!.setImageResource(R.drawable.ic_daily_send)
                if (isNowShipment != null && isNowShipment == 1) {
                    holder.label04!!.visibility = View.VISIBLE
                } else {
                    holder.label04!!.visibility = View.GONE
                }
            }

            if (holder.labelContainer != null) {
                // 根据是否有标签显示或隐藏容器
                val labelVisible = item.isNew == 1 || item.isRecommend == 1 ||
                        item.actionStatus == 1 || item.actionStatus == 2 ||
                        item.haveCoupon == 1 || item.isNowShipment == 1
                // The container is visible if any one of the flag conditions listed above holds,
                // and hidden otherwise.
                holder.labelContainer!!.visibility =
                    if (labelVisible) View.VISIBLE else View.GONE
            }

            // Null brand, sku or package text shows as the label with nothing after it.
            holder.goodsBrand.text = "品牌：${item.brandName ?: ""}"
            holder.goodsSkuNo.text = "订货号：${item.sku ?: ""}"
            holder.goodsPackageUnit.text = "包装：${item.packageDesc ?: ""}"

            // All three prices are formatted up front, even though at most one of them ends up in
            // goodsVipPrice.
            val marketPrice = StringUtil.getFormatPriceWithRMB(item.marketPrice)
            //会员价
            val vipPriceStr = StringUtil.getFormatPriceWithRMB(item.vipPrice)
            //秒杀价格
            val promotePriceStr = StringUtil.getFormatPriceWithRMB(item.promotePrice)
            //商品价格是否显示 0：不显示，1：显示
            if (item.priceStatus == 1) {
                // priceStatus 1 shows the market price struck through after its label, and 0 hides
                // it. Other values, including null, leave visibility and text unchanged.
                holder.goodsMarketPrice.visibility = View.VISIBLE
                holder.goodsMarketPrice.text = SpannableStringBuilder("市场价：").append(marketPrice, StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (item.priceStatus == 0){
                holder.goodsMarketPrice.visibility = View.GONE
            }
            if (item.priceStatus == 1) {
                // Flash-sale status outranks the member price. The label is orange and the price
                // text is drawn at 1.33 times the size.
                if (item.actionStatus == 1 || item.actionStatus == 2) {
                    //判断是 秒杀中，还是即将秒杀
                    holder.goodsVipPrice.text = SpannableStringBuilder().append("秒杀价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(promotePriceStr, RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }else {
                    //会员价格， 0:认证可见， 1:审核成功可见
                    val priceStr = if (item.authCompanyStatus == 1) vipPriceStr else "认证可见"
                    // The real member price appears only when authCompanyStatus is 1. Otherwise a
                    // placeholder asking for verification goes in its place, with the same label
                    // styling.
                    holder.goodsVipPrice.text = SpannableStringBuilder().append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(priceStr, RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else if (item.priceStatus == 0){
                // With prices hidden, the member-price line shows an ask-for-quote text instead of
                // a number.
                holder.goodsVipPrice.text = SpannableStringBuilder().append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append("可询价", RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Tap and long press each get a listener built for this item, with long press leading
            // to the per-item delete listener.
            holder.itemView.setOnClickListener(adapterListener.historyClickListener(item))
            holder.itemView.setOnLongClickListener(adapterListener.historyDeleteListener(item))
        }
    }

    /**
     * Off-sale rows bind only the name and the image, without the fixed size used by
     * updateHistory, and attach the same click and long-click listeners as full rows.
     */
    private fun updateOverdueHistory(holder: HistoryOverdueVH, position: Int){
        if(dataList[position] is GoodsHistory){
            val item = dataList[position] as GoodsHistory
            holder.goodsName.text = item.goodsName
            Glide.with(holder.itemView).load(item.domain + item.uri).into(holder.goodsPic)

            holder.itemView.setOnClickListener(adapterListener.historyClickListener(item))
            holder.itemView.setOnLongClickListener(adapterListener.historyDeleteListener(item))
        }
    }
}
