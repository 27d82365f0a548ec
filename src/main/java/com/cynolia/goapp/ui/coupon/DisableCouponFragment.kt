/*
 * Shows the coupons that cannot be used, from a list passed in through the constructor. Setup
 * attaches the inline adapter, spacing and an empty-state view to the RecyclerView, and doLogic
 * then pushes the list in. Each row hides the select controls, splits the denomination into
 * differently sized integer and fraction parts, and picks the reason views from unAvailableCode.
 * Rows in the fallback branch get a link that opens a dialog of affected goods, whose height
 * CantUseGoodsLayoutListener caps after layout.
 */
package com.cynolia.goapp.ui.coupon

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.bese.widget.dialog.ViewDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.CouponDisableGoods
import com.cynolia.goapp.net.response.NewCouponItem
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.divider.EachEdgeDivider

class DisableCouponFragment(private val couponUsableList: ArrayList<NewCouponItem>?) :
    BaseFragment() {

    /**
     * The no-argument constructor passes a null list, so doLogic then leaves the adapter without
     * data.
     */
    constructor() : this(null)

    /**
     * The adapter is created with the fragment. requireContext runs only inside convert, so the
     * fragment must be attached when rows bind, not when it is constructed.
     */
    private val usableListAdapter =
        object :
            BaseQuickAdapter<NewCouponItem, BaseViewHolder>(R.layout.item_new_coupon_cart) {
            override fun convert(holder: BaseViewHolder, item: NewCouponItem) {
                //不可用的选择删除
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_btn)?.visibility =
                    View.GONE
                // Rows here are display-only, so the action button and the selection mark are
                // hidden on every bind.
                holder.itemView.findViewById<ImageView>(R.id.item_new_coupon_select)?.visibility =
                    View.GONE

                //金额
                var int = "0"
                // int and point are reset on each bind. Example: "12.50" gives int "12" and point
                // ".50"; "20.00" loses its ".00" and gives "20" with an empty point; a null or
                // empty denomination gives "0".
                var point = ""
                if (!item.denomination.isNullOrEmpty()) {
                    var tempInt = item.denomination ?: "0"
                    if (tempInt.endsWith(".00")) {
                        tempInt = tempInt.substring(0, tempInt.length - ".00".length)
                    }
                    int = tempInt
                    if (tempInt.contains(".")) {
                        val split = tempInt.split(".")
                        int = split[0]
                        if (split.size > 1) {
                            point = ".${split[1]}"
                        }
                    }
                }
                // The integer part is drawn at pxt_48 and the fraction at pxt_30. The
                // StringUtil.RMB_NUMBER prefix has no span and keeps the view's own text size.
                val amountSb = SpannableStringBuilder(StringUtil.RMB_NUMBER).append(
                    int,
                    AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_48)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ).append(
                    point,
                    AbsoluteSizeSpan(requireContext().resources.getDimensionPixelSize(R.dimen.pxt_30)),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_amount)?.text =
                    amountSb

                //使用条件
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_condition)?.text =
                    item.useLimit ?: ""

                //新客专享
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_new_person)
                    ?.visibility = if (item.isNew == 1) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                //描述
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_desc)?.text =
                    item.couponDesc ?: ""

                //有效期
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_date)?.text =
                    item.useDate ?: ""

                //仅限APP使用
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_only_app)?.visibility =
                    if (item.useApp == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                //即将过期(是否即将到期（1：是；0：否）)
                val onlyApp = if (item.isSoon == 1) {
                    "即将过期"
                } else {
                    ""
                }
                // The label is first set from isSoon. The when below may overwrite it for code 2,
                // so this order matters.
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text =
                    onlyApp
                holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.visibility =
                    if (onlyApp.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                //不可用原因
                when (item.unAvailableCode) {
                    // Code 1 shows the reason but never offers the goods link, and the out-date
                    // label keeps what isSoon set.
                    1 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_new_coupon_cant)?.visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_cant_reason)?.text =
                            item.unAvailableCouponDesc
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_can_use_goods)?.visibility =
                            View.GONE
                    }

                    // Code 2 replaces the expiring label with a not-yet-usable-time label, always
                    // visible, and hides the reason block.
                    2 -> {
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.text =
                            "未到使用时间"
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_out_date)?.visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_new_coupon_cant)?.visibility =
                            View.GONE
                    }

                    // Code 3 hides the reason block and leaves the out-date label as isSoon set
                    // it.
                    3 -> {
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_new_coupon_cant)?.visibility =
                            View.GONE
                    }

                    else -> {
                        // Any other code value shows the reason. The goods link appears only when
                        // skuList has at least one entry.
                        holder.itemView.findViewById<LinearLayout>(R.id.layout_new_coupon_cant)?.visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_cant_reason)?.text =
                            item.unAvailableCouponDesc
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_can_use_goods)?.visibility =
                            if (item.skuList?.size ?: 0 > 0) View.VISIBLE else View.GONE
                        holder.itemView.findViewById<TextView>(R.id.item_new_coupon_can_use_goods)
                            ?.setOnClickListener {
                                // Taps for which ClickUtil.isFastDoubleClick reports true return
                                // early without opening the dialog.
                                if (ClickUtil.isFastDoubleClick()) {
                                    return@setOnClickListener
                                }
                                // The listener is set again on each bind in this branch and
                                // captures the bound item's skuList, so a recycled row opens the
                                // goods of the coupon it currently shows.
                                showCantUseGoodsDialog(item.skuList)
                            }
                    }
                }
            }
        }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_coupon_disable
    }

    override fun initPage() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_submit_coupon_disable)
            ?.setEnableLoadMoreWhenContentNotFull(true)
        requireView().findViewById<RecyclerView>(R.id.rec_disable)?.adapter = usableListAdapter
        // Spacing is px_20 before the first item and between items, and doubled after the last.
        val space = ConUtil.dimenSize(R.dimen.px_20)
        requireView().findViewById<RecyclerView>(R.id.rec_disable)
            ?.addItemDecoration(
                EachEdgeDivider.Builder().first(space).middle(space).last(2 * space).build()
            )
        // The empty view is inflated with a null parent. The adapter shows it while its list has
        // no items, including when no list was passed in.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.error_page, null)
        emptyView.findViewById<ImageView>(R.id.error_img)?.setImageResource(R.drawable.icon_empty_info)
        emptyView.findViewById<TextView>(R.id.error_desc)?.text = "暂无不可用的优惠券"
        usableListAdapter.setEmptyView(emptyView)

    }

    override fun doLogic() {
        // A null list is skipped, while an empty list still goes through setList and leaves the
        // empty view showing.
        couponUsableList?.apply {
            usableListAdapter.setList(this)
        }
    }

    private fun showCantUseGoodsDialog(skuNos: ArrayList<CouponDisableGoods>?) {
        // Nothing is shown if the fragment has no context when the link is tapped.
        context?.let {
            val viewDialog = ViewDialog(it)
            val view: View = LayoutInflater.from(it)
                .inflate(R.layout.dialog_coupon_can_use_range, null)
            view.findViewById<TextView>(R.id.tv_coupon_role_know).setOnClickListener {
                viewDialog.hideDialog()
            }
            val goodsRec = view.findViewById<RecyclerView>(R.id.rec_can_use_range)
            val space = ConUtil.dimenSize(R.dimen.px_20)
            // Unlike the main list there is no leading gap: px_20 goes between items and after the
            // last one.
            goodsRec.addItemDecoration(
                EachEdgeDivider.Builder().middle(space).last(space)
                    .build()
            )
            val goodsAdapter = CantUseGoodsAdapter(skuNos)
            goodsRec.adapter = goodsAdapter
            // The listener removes itself on the first layout pass and limits the list's height to
            // px_640, so long goods lists stay bounded inside the dialog.
            goodsRec.viewTreeObserver.addOnGlobalLayoutListener(
                CantUseGoodsLayoutListener(
                    goodsRec, viewDialog, it
                )
            )
            // The adapter and listeners are attached before the view is handed to the dialog and
            // built.
            viewDialog.setDiyView(view).build()
        }
    }
}
