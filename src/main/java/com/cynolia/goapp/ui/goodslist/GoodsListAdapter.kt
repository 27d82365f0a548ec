/*
 * Drives a RecyclerView goods list whose position 0 is always a header view supplied by the
 * caller, and whose later positions show one product row each. Row positions are shifted by one
 * against dataList, so every lookup goes through getItem. Binding a row sets its badges, its price
 * text, and which of the add-to-cart or inquiry buttons is shown, all based on the item's status
 * fields. Add to cart sends a request, then re-reads the cart so the new cart count can be posted
 * on EventBus.
 */
package com.cynolia.goapp.ui.goodslist

import android.content.Intent
import android.os.Bundle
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

import com.bese.util.ClickUtil
import com.bese.util.SP
import com.bese.util.StringUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.rallanor.BaseCallback
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.HomeCartNumEvent
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.request.AddToCartInSearchListRequest
import com.cynolia.goapp.net.request.CartListRequest
import com.cynolia.goapp.net.response.AddToCartResponse
import com.cynolia.goapp.net.response.CartListResponse
import com.cynolia.goapp.net.response.GoodsListData
import com.cynolia.goapp.net.response.GoodsListItem
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.inquiry.InquiryActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.view.search.SearchHeaderView

import org.greenrobot.eventbus.EventBus

/**
 * searchHeaderView is one view instance passed to every header holder that is created, so the list
 * can only ever show that single header.
 */
class GoodsListAdapter(
        var dataList: ArrayList<GoodsListItem>,
        var loginStatus: String?,
        val searchHeaderView: SearchHeaderView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var content: GoodsListData? = null
    private var itemCLick: View.OnClickListener? = null
    /**
     * The default view type from RecyclerView.Adapter is 0, so product rows get 0 and this value 1
     * marks the header.
     */
    private var HEADER_VIEW = 1


    /**
     * Appends to the existing rows rather than replacing them, then redraws the whole list, header
     * included.
     */
    fun addData(dataList: ArrayList<GoodsListItem>) {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun notifyHeaderData(content: GoodsListData?){
        this.content = content
        notifyDataSetChanged()
    }

    /**
     * Only empties the list and does not notify, so rows stay on screen until a later call such as
     * addData triggers a redraw.
     */
    fun removeData() {
        dataList.clear()
    }


    /**
     * The header holder wraps the shared searchHeaderView instead of inflating a layout, while
     * each product row inflates item_goods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == HEADER_VIEW){
            return HeaderVH(searchHeaderView)
        }
        return VHList(LayoutInflater.from(parent.context).inflate(R.layout.item_goods, parent, false))
    }

    override fun getItemCount(): Int {
        // The extra one is the header, so an empty dataList still gives a count of 1.
        return dataList.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return HEADER_VIEW
        }
        return super.getItemViewType(position)
    }

    fun getItem(position: Int): GoodsListItem {
        // Converts an adapter position to a list index, so position 1 reads dataList[0]; passing
        // position 0 would ask for index -1 and throw.
        return dataList[position - 1]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only product rows are bound here, and the header view is left exactly as the caller set
        // it up.
        if (holder is VHList) {
            val item = getItem(position)
            // The image URL is the domain followed by the URI; with a null domain Glide is given
            // null instead of a half-built address.
            Glide.with(holder.itemView)
                    .load(item.goodsDomain?.let { it + item.goodsUri })
                    .into(holder.goodsPic)
            holder.goodsName.text = item.goodsName
            var isShow = false
            // One image slot serves both badges, and "new" wins, so an item that is both new and
            // recommended shows only new_list.
            holder.label01?.let {
                it.visibility = if (item.isNew == "1" || item.isRecommend == "1") {
                    isShow = true
                    View.VISIBLE
                } else {
                    View.GONE
                }

                it.setImageResource(
                        when (item.isNew) {
                            "1" -> R.drawable.new_list
                            else -> if (item.isRecommend == "1") R.drawable.hot_list else 0
                        }
                )
            }
            // actionStatus 1 shows the upcoming seckill badge and 2 shows the running one; any
            // other value, null included, hides it.
            holder.label02?.let {
                it.visibility = when (item.actionStatus) {
                    1 -> View.VISIBLE.also { isShow = true }
                    2 -> View.VISIBLE.also { isShow = true }
                    else -> View.GONE
                }
                it.setImageResource(
                        when (item.actionStatus) {
                            1 -> R.drawable.seckill_next_list
                            2 -> R.drawable.seckill_list
                            else -> 0
                        }
                )
            }
            // The coupon badge needs a coupon and also a visible price (priceStatus 1), and a null
            // haveCoupon counts as 0.
            holder.label03?.let {
                it.visibility = if ((item.haveCoupon ?: 0) == 1 && item.priceStatus == 1) {
                    isShow = true
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.setImageResource(R.drawable.ic_tag_coupon)
            }
            holder.label04?.let {
                it.visibility = if ((item.isNowShipment ?: 0) == 1) {
                    isShow = true
                    View.VISIBLE
                } else {
                    View.GONE
                }
                it.setImageResource(R.drawable.ic_daily_send)
            }
            // Shows the badge row when at least one of the badge conditions holds and hides it
            // otherwise; each nullable status counts as 0 when null.
            holder.labelContainer?.let {
                it.visibility = if (item.isNew == "1" || item.isRecommend == "1") {
                    View.VISIBLE
                } else if ((item.actionStatus ?: 0) == 1) {
                    View.VISIBLE
                } else if ((item.actionStatus ?: 0) == 2) {
                    View.VISIBLE
                } else if ((item.haveCoupon ?: 0) == 1) {
                    View.VISIBLE
                } else if ((item.isNowShipment ?: 0) == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Labels are brand, order number and packaging, and a null value shows the label with
            // nothing after it.
            holder.goodsBrand.text = StringBuilder("品牌：").append(item.brandName ?: "")
            holder.goodsSkuNo.text = StringBuilder("订货号：").append(item.skuNo ?: "")
            holder.goodsPackageUnit.text = StringBuilder("包装：").append(item.packageDesc ?: "")
            val marketPriceText = StringUtil.getFormatPriceWithRMB(item.marketPrice)
            var vipPriceText = StringUtil.getFormatPriceWithRMB(item.vipPrice)
            val discountPriceText = StringUtil.getFormatPriceWithRMB(item.promotePrice)
            // With priceStatus 1 the market price is struck through, and with 0 it is hidden; any
            // other value leaves whatever visibility the recycled row had.
            when (item.priceStatus) {
                1 -> {
                    holder.goodsMarketPrice.visibility = View.VISIBLE
                    SpannableStringBuilder("市场价：")
                            .append(marketPriceText, StrikethroughSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .also { holder.goodsMarketPrice.text = it }
                }
                0 -> holder.goodsMarketPrice.visibility = View.GONE
            }
            // Both buttons are hidden first because holders are reused, and the branches below
            // switch back on at most one of them.
            holder.goodsAddCart.visibility = View.GONE
            holder.goodsInquiry.visibility = View.GONE
            when (item.priceStatus) {
                1 -> {
                    when {
                        // During a seckill, the promote price is shown in orange at 1.33 times
                        // size, and neither button appears.
                        item.actionStatus == 1 || item.actionStatus == 2 -> {
                            SpannableStringBuilder()
                                    .append("秒杀价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_ff6600)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    .append(discountPriceText, RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    .also { holder.goodsVipPrice.text = it }
                        }

                        else -> {
                            // Companies that are not certified get the inquiry button, and the
                            // member price is swapped for a certification-required notice;
                            // certified ones get the add-to-cart button.
                            if (item.authCompanyStatus != 1) {
                                holder.goodsInquiry.visibility = View.VISIBLE
                                vipPriceText = "认证可见"
                            } else {
                                holder.goodsAddCart.visibility = View.VISIBLE
                            }
                            SpannableStringBuilder()
                                    .append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    .append(vipPriceText, RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    .also { holder.goodsVipPrice.text = it }
                        }
                    }
                }
                // With no public price, only inquiry is offered, and the text says the price can
                // be requested.
                0 -> {
                    //                    去询价
                    holder.goodsInquiry.visibility = View.VISIBLE
                    SpannableStringBuilder()
                            .append("会员价：", ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append("可询价", RelativeSizeSpan(1.33f), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .also { holder.goodsVipPrice.text = it }
                }
            }
            // The listener is set again on every bind so that it captures this row's item and not
            // one left over from a recycled row.
            holder.goodsAddCart.setOnClickListener {
                if (!ClickUtil.isFastDoubleClick()) {
                    // An empty stored token counts as logged out and sends the user to login,
                    // tagged with the page they came from.
                    if (SP.getString("UserToken", "").isNotEmpty()) {
                        val bean = AddCartBean()
                        bean.goodsId = item.goodsId
                        bean.num = "1"
                        // A null activityId becomes "0", so the request below always gets a
                        // number; for example, null gives "0", which parses to 0.
                        item.activityId?.toString().also {
                            if (it == null) {
                                bean.activityId = "0"
                            } else {
                                bean.activityId = it
                            }
                        }
                        addGoodsToCart(bean)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("page_from", "GoodsListActivity")
                        ActivityUtils.startActivity(bundle, LoginActivity::class.java)
                    }
                }
            }
            // queryPlace "3" is passed to the inquiry screen together with the goods id.
            holder.goodsInquiry.setOnClickListener {
                holder.itemView.context.startActivity(Intent(holder.itemView.context, InquiryActivity::class.java).apply {
                    putExtra("goodsId", item.goodsId)
                    putExtra("queryPlace", "3")
                })
            }
            holder.itemView.setOnClickListener {
                // The detail screen receives the goods id under the key "GoodsId" and the name
                // under "goodsNameIntent".
                holder.itemView.context.startActivity(Intent(holder.itemView.context, GoodsDetailActivity::class.java).apply {
                    putExtra("GoodsId", item.goodsId)
                    putExtra("goodsNameIntent", item.goodsName)
                })
            }
        }
    }

    /**
     * 添加物料入购物车
     * @param goodsBean 物料信息
     */
    private fun addGoodsToCart(goodsBean: AddCartBean?) {
        // A null bean sends nothing, and the string fields are turned into Ints for the request
        // parameters.
        goodsBean?.apply {
            AddToCartInSearchListRequest().request(
                AddToCartInSearchListRequest.Param(
                    goodsId?.toInt(),
                    num?.toInt(),
                    activityId?.toInt()
                ),
                object : BaseCallback<AddToCartResponse>() {
                    override fun onSuccess(response: AddToCartResponse?) {
                        // A successful add is followed by a fresh cart-list request, so the toast
                        // and the cart count event appear only after both calls succeed; no
                        // failure handler is given for either one.
                        CartListRequest(null).request(null, object : BaseCallback<CartListResponse>() {
                            override fun onSuccess(response: CartListResponse?) {
                                ToastUtils.showShort("加入购物车成功")
                                // Other screens listening for HomeCartNumEvent receive the updated
                                // cart count, which may be null if the response has no data.
                                EventBus.getDefault().post(HomeCartNumEvent(response?.data?.shoppingCarCount))
                            }
                        })
                    }
                })
        }
    }

    /**
     * Stores the listener in itemCLick, a field that nothing else in this adapter reads.
     */
    fun setItemClickListener(itemCLick: View.OnClickListener) {
        this.itemCLick = itemCLick
    }

    /**
     * Holds no child views of its own, because the header's content is managed through
     * searchHeaderView.
     */
    class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    class VHList(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var goodsPic: ImageView = itemView.findViewById(R.id.item_goods_img)
        var goodsName: TextView = itemView.findViewById(R.id.item_goods_name)
        /**
         * The badge views are nullable, and binding skips any badge this layout does not contain.
         */
        var labelContainer: View? = itemView.findViewById(R.id.item_goods_label_container)
        var label01: ImageView? = itemView.findViewById(R.id.item_goods_label_01)
        var label02: ImageView? = itemView.findViewById(R.id.item_goods_label_02)
        var label03: ImageView? = itemView.findViewById(R.id.item_goods_label_03)
        var label04: ImageView? = itemView.findViewById(R.id.item_goods_label_04)
        var goodsBrand: TextView = itemView.findViewById(R.id.item_goods_brand)
        var goodsSkuNo: TextView = itemView.findViewById(R.id.item_goods_sku)
        var goodsPackageUnit: TextView = itemView.findViewById(R.id.item_goods_package)
        var goodsMarketPrice: TextView = itemView.findViewById(R.id.item_goods_price_market)
        var goodsVipPrice: TextView = itemView.findViewById(R.id.item_goods_price_vip)
        /**
         * These two buttons are never both visible after a bind, because both are hidden first and
         * each price branch shows at most one.
         */
        var goodsAddCart: ImageView = itemView.findViewById(R.id.item_goods_add_cart)
        var goodsInquiry: ImageView = itemView.findViewById(R.id.item_goods_inquiry)
    }
}
