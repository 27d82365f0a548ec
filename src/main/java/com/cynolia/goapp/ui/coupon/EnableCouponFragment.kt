/*
 * Shows the usable coupons in a list, lets the user pick at most one, and on confirm posts the
 * choice over EventBus, then a dismiss event. The list passed to the constructor is changed in
 * place. doLogic marks the preselected coupon and puts a tip header at the top. Item clicks flip
 * the selected flags on those same objects. The adapter draws coupon rows and the header row, and
 * it rebuilds the header text from the adapter data on every bind, so a full refresh after a click
 * updates the selected count and total.
 */
package com.cynolia.goapp.ui.coupon

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.bese.widget.button.TextButton
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CouponSelectEvent
import com.cynolia.goapp.constant.DismissEvent
import com.cynolia.goapp.net.response.NewCouponItem
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.divider.EachEdgeDivider

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

class EnableCouponFragment(private var couponUsableList:ArrayList<NewCouponItem>?,private var couponId:Int?): BaseFragment() {

    /**
     * The no-argument form leaves the list and couponId null, so doLogic shows the empty view.
     */
    constructor() : this(null, null)

    override fun getLayoutRes(): Int = R.layout.fragment_coupon_enable

    override fun initPage() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_submit_coupon_enable)?.setEnableLoadMoreWhenContentNotFull(true)
        requireView().findViewById<RecyclerView>(R.id.rec_enable)?.adapter=usableListAdapter
        val size = ConUtil.dimenSize(R.dimen.px_20)
        // The same px_20 gap goes between items and after the last item.
        requireView().findViewById<RecyclerView>(R.id.rec_enable)?.addItemDecoration(
            EachEdgeDivider.Builder()
            .middle(size).last(size).build()
        )
        // The empty-state page is inflated without a parent and handed to the adapter, which shows
        // it whenever its data is empty.
        val errorView = LayoutInflater.from(context).inflate(R.layout.error_page, null)
        errorView.findViewById<ImageView>(R.id.error_img)?.setImageResource(R.drawable.icon_empty_info)
        errorView.findViewById<TextView>(R.id.error_desc)?.text = "暂无可用的优惠券"
        usableListAdapter.setEmptyView(errorView)
        // The button is visible only for a non-empty list; a null list counts as size 0.
        requireView().findViewById<TextButton>(R.id.btn_enable_confirm)?.isVisible = couponUsableList?.size?:0>0
        requireView().findViewById<TextButton>(R.id.btn_enable_confirm)?.setOnClickListener {
            if(!ClickUtil.isFastDoubleClick()){
                val firstOrNull = couponUsableList?.firstOrNull { it.selected == true }
                // With nothing selected, firstOrNull is null, so the event carries a null couponId
                // and denomination and "-1" as the account coupon id; "-1" is also used when the
                // selected item has no accountCouponId.
                EventBus.getDefault().post(CouponSelectEvent(firstOrNull?.couponId,firstOrNull?.accountCouponId?:"-1",firstOrNull?.denomination))
                // The dismiss event is posted after the selection event.
                EventBus.getDefault().post(DismissEvent())
            }
        }
        // position is used directly as an index into couponUsableList, so this relies on that list
        // having the same order as the adapter rows, header included.
        usableListAdapter.setOnItemClickListener{ _, _, position ->
            couponUsableList?.let{
                // Only coupon rows (item type 0) toggle selection; at most one stays selected
                if(it[position].itemType==0){
                    for (index in 0 until it.size){
                        if(index == position){
                            // Tapping the already selected coupon clears it, so zero selected
                            // coupons is a reachable state.
                            it[index].selected=!(it[index].selected?:false)
                        }else{
                            it[index].selected=false
                        }
                    }
                }
            }
            // Every row is rebound, including the header, whose count and total come from the new
            // selection.
            usableListAdapter.notifyDataSetChanged()
        }
    }

    override fun doLogic() {
        if((couponUsableList?.size?:0)>0&& couponUsableList !=null) {
            // A couponId of -1 or null means no preselection; if several items match, only the
            // first is marked, and if none match, nothing is selected.
            couponId?.takeIf { it != -1 }?.run {
                couponUsableList?.firstOrNull { it.couponId == this }?.selected=true
            }
            // Insert the tip header (view type 1) once at the top of the list
            if (couponUsableList?.none { it.viewType==1}!=false){
                couponUsableList?.add(0, NewCouponItem(viewType = 1))
            }
            usableListAdapter.setList(couponUsableList)
        }else{
            // A null or empty list clears the adapter, so the empty view from initPage appears.
            usableListAdapter.setList(null)

        }
    }

    /**
     * The adapter starts with an empty list; type 0 uses the coupon card layout and type 1 uses
     * the tip header layout.
     */
    private val usableListAdapter =
        object:BaseMultiItemQuickAdapter<NewCouponItem,BaseViewHolder>(arrayListOf()){
            init {
                addItemType(0, R.layout.item_new_coupon_cart)
                addItemType(1, R.layout.item_coupon_select_tip_header)
            }
            override fun convert(holder: BaseViewHolder, item: NewCouponItem) {
                when(holder.itemViewType){
                    0->{
                        // In this list the card's button is hidden and the select icon is shown;
                        // the icon's selected state follows item.selected, and null counts as
                        // false.
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_btn)?.isGone=true
                        holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_select)?.isVisible=true
                        holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_select)?.isSelected=item.selected==true
                        // The amount is split for display: "20.00" becomes "20" with no decimal
                        // part, "12.50" becomes "12" and ".50", and a null or empty value becomes
                        // "0".
                        var denomination = if(item.denomination.isNullOrEmpty()) ("0") else item.denomination ?: "0"
                        if(denomination.endsWith(".00")){
                            denomination=denomination.substring(0,denomination.length-3)
                        }
                        var xiaoshu= ""
                        if(denomination.contains(".")){
                            denomination.split(".").run {
                                denomination = this[0]
                                if (this.size > 1) {
                                    xiaoshu = ".${this[1]}"
                                }
                            }
                        }
                        // The currency prefix comes first, then the whole part at pxt_48 and the
                        // decimal part at pxt_30.
                        val price = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                            .append(denomination, AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_48)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(xiaoshu, AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_30)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_amount)?.text=price
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_condition)?.text=item.useLimit?:""
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_new_person)?.isVisible=item.isNew==1
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_desc)?.text=item.couponDesc?:""
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_date)?.text=item.useDate?:""
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)?.isVisible = item.useApp == 1
                        var expireSoon = ""
                        // The expiry label gets text and is visible only when isSoon is 1;
                        // otherwise it is hidden.
                        if (item.isSoon == 1) expireSoon = "即将过期"
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text=expireSoon
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.isVisible = expireSoon.isNotEmpty()
                    }
                    1->{
                        holder.itemView.findViewById<TextView>(R.id.tv_enable_select_tip)?.text=getSelectCouponDesc()
                    }
                }
            }
        }

    /**
     * Counts the selected rows in the adapter data and adds up their denominations through
     * BigDecimal as floats. For example, a single selected "12.50" gives a count of 1 and a total
     * of 12.5, which goes to getFormatPrice as "12.5". The text always starts by saying only one
     * coupon may be used, then shows either the count and discount or a prompt to choose.
     */
    private fun getSelectCouponDesc():String{
        var count = 0
        var total = 0.0F
        val selectCoupon = arrayListOf<NewCouponItem>()
        usableListAdapter.data.forEach {
            if (it.selected==true){
                count++
                total += (if (it.denomination.isNullOrEmpty()) 0.0F else BigDecimal(it.denomination!!).toFloat())
                selectCoupon.add(it)
            }
        }
        return "仅能使用1张优惠券，" + if (count > 0) "已选${count}张，优惠${StringUtil.getFormatPrice(total.toString())}元" else "请选择"
    }
}
