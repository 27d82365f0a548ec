/*
 * Binds one customer per row in a customer list tab. The name line is span-built text: an icon
 * picked by trader type, then the company name. The row also shows the mobile number, a total
 * amount and an optional description. When a trader id exists, it also gets a tap target that
 * opens that trader's commission list. Text colour and navigation both go through the owning
 * CustomerBaseFragment.
 */
package com.cynolia.goapp.ui.partner

import android.content.Intent
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.PartnerCustomerItem

class CustomerAdapter(private val fragment: CustomerBaseFragment) : BaseQuickAdapter<PartnerCustomerItem, BaseViewHolder>(R.layout.activity_mine_customer_item) {
    override fun convert(holder: BaseViewHolder, item: PartnerCustomerItem) {
        with(holder.itemView){
            // ImageSpan.ALIGN_CENTER exists only from Android Q (API 29). Older devices align the
            // icon to the text baseline instead.
            val ALIGN_CENTER: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ImageSpan.ALIGN_CENTER else ImageSpan.ALIGN_BASELINE
            // Types 1 to 4 each map to their own icon, and any other value reuses the type 4 icon.
            when(item.traderType){
                1->{
                    findViewById<TextView?>(R.id.item_customer_name)?.let {
                        // The icon span covers a single placeholder space, and a plain space then
                        // separates it from the name. For a company named ABC, the text reads
                        // icon, space, ABC. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from spreading
                        // over text appended next to it.
                        it.text = SpannableStringBuilder().append(" ",this@CustomerAdapter.context?.let { ctx -> ImageSpan(ctx,R.drawable.icon_customer_type_1,ALIGN_CENTER) },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.companyName)
                    }
                }
                2->{
                    findViewById<TextView?>(R.id.item_customer_name)?.let {
                        it.text = SpannableStringBuilder().append(" ",this@CustomerAdapter.context?.let { ctx -> ImageSpan(ctx,R.drawable.icon_customer_type_2,ALIGN_CENTER) },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.companyName)
                    }
                }
                3->{
                    findViewById<TextView?>(R.id.item_customer_name)?.let {
                        it.text = SpannableStringBuilder().append(" ",this@CustomerAdapter.context?.let { ctx -> ImageSpan(ctx,R.drawable.icon_customer_type_3,ALIGN_CENTER) },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.companyName)
                    }
                }
                4->{
                    findViewById<TextView?>(R.id.item_customer_name)?.let {
                        it.text = SpannableStringBuilder().append(" ",this@CustomerAdapter.context?.let { ctx -> ImageSpan(ctx,R.drawable.icon_customer_type_4,ALIGN_CENTER) },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.companyName)
                    }
                }
                else->{
                    findViewById<TextView?>(R.id.item_customer_name)?.let {
                        it.text = SpannableStringBuilder().append(" ",this@CustomerAdapter.context?.let { ctx -> ImageSpan(ctx,R.drawable.icon_customer_type_4,ALIGN_CENTER) },Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append(" ").append(item.companyName)
                    }
                }
            }
            findViewById<TextView?>(R.id.item_customer_mobile)?.let {
                it.text = item.traderMobile
            }
            // Only the type 3 tab greys out the name and mobile. Each adapter belongs to one
            // fragment, so this check gives the same answer for every row it binds.
            if(fragment.getCustomerType() == 3){
                findViewById<TextView?>(R.id.item_customer_name)?.setTextColor(ColorUtils.getColor(R.color.color_999))
                findViewById<TextView?>(R.id.item_customer_mobile)?.setTextColor(ColorUtils.getColor(R.color.color_999))
            }
            // The amount is shown unformatted after a yuan sign, so 12.5 displays as ¥12.5.
            findViewById<TextView?>(R.id.item_total_money)?.text = "¥${item.conmissionTotalMoney}"
            item.traderId?.let { traderId->
                findViewById<LinearLayout?>(R.id.item_go_detail)?.setOnClickListener {
                    // Started from the fragment, with the trader id under the "traderId" extra
                    // key.
                    fragment.startActivity(Intent(this@CustomerAdapter.context,PartnerTraderCommissionListActivity::class.java).putExtra("traderId",traderId))
                }
            }
            // StringUtils.isEmpty counts null as empty, so a missing description hides both the
            // separator line and the text.
            if(!StringUtils.isEmpty(item.desc)){
                findViewById<View>(R.id.item_desc_line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_desc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.item_desc).text = item.desc
            }else{
                findViewById<View>(R.id.item_desc_line).visibility = View.GONE
                findViewById<TextView>(R.id.item_desc).visibility = View.GONE
            }
        }
    }
}
