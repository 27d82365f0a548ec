/*
 * Shows one page-by-page list of coupons in a fixed display state and keeps it in sync with the
 * server. doRefresh requests the page held in pageIndex and either replaces or appends to
 * couponAdapter's data, then posts the usable, used and expired counts on EventBus. The
 * pull-to-refresh and load-more listeners set up in initPage move pageIndex and isRefresh before
 * calling doRefresh, and onLoadEnd resets them. couponUseState, passed in by each subclass, picks
 * how every row is styled and whether its button acts.
 */
package com.cynolia.goapp.ui.coupon

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.bese.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.CouponCenterEvent
import com.cynolia.goapp.constant.CouponCountEvent
import com.cynolia.goapp.net.request.CouponListRequest
import com.cynolia.goapp.net.response.CouponItem
import com.cynolia.goapp.net.response.CouponListResponse
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.goodslist.GoodsListLogicMode
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.SmartHeader
import com.cynolia.goapp.view.divider.EachEdgeDivider
import org.greenrobot.eventbus.EventBus

/**
 * 优惠券列表基类
 * couponUseState 1-券列表可使用 2-券列表已使用 3-券列表已过期
 * 需要子类重写{@link #getCouponType} {@link #getEmptyTips}
 */
abstract class CouponBaseFragment(private val couponUseState: Int?) : BaseFragment() {
    /**
     * True from the start of a pull-to-refresh until onLoadEnd. While it is true, load-more is
     * ignored so that a page-1 reload and an append cannot overlap.
     */
    private var isRefresh = false
    private var emptyView: EmptyView? = null
    /**
     * One-based number of the page to request next. It is reset to 1 on refresh, raised before
     * load-more, and lowered again if that load fails.
     */
    private var pageIndex = 1
    private var pageSize = 20
    /**
     * Row binder. Within one fragment every row takes the same couponUseState branch. The branch
     * still sets colours, backgrounds and visibility on each bind because row views are reused. A
     * couponUseState outside 1 to 3, or null, skips styling and only fills the shared text fields.
     */
    private val couponAdapter: BaseQuickAdapter<CouponItem, BaseViewHolder> =
        object : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_new_coupon) {
            override fun convert(helper: BaseViewHolder, item: CouponItem) {
                if (couponUseState == 1) {
                    helper.itemView.setBackgroundResource(R.drawable.shape_coupon_border_usable)
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_bg) as RelativeLayout?)?.setBackgroundResource(
                        R.drawable.bg_coupon_item_usable
                    )
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_only_app) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                        setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_out_date) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_normal)
                        setTextColor(ColorUtils.getColor(R.color.color_ffe7b9))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_icon) as ImageView?)?.visibility =
                        View.GONE
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_btn) as TextView?)?.run {
                        // Label 4 hides the use button. The else branch must set VISIBLE again
                        // because a recycled row may have been hidden by an earlier label-4 item.
                        if (item.label == 4) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            text = "立即使用"
                            setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                            setBackgroundResource(R.drawable.coupon_btn_use)
                            setOnClickListener {
                            // Taps that ClickUtil reports as fast double clicks are dropped. This
                            // keeps the target screen from opening twice.
                            if (!ClickUtil.isFastDoubleClick()) {
                                // Range type 1 sends the user to the home screen on the tab named
                                // by home_current_page. Any other range type opens the goods list
                                // in coupon mode, filtered by couponId. Both paths finish the
                                // hosting activity afterwards.
                                if (item.couponRangeType == 1) {
                                    startActivity(
                                        Intent(
                                            activity,
                                            HomeActivity::class.java
                                        ).apply {
                                            putExtra(
                                                "home_current_page",
                                                if (isAdded) getString(R.string.home_tab1) else "首页"
                                            )
                                        })
                                    activity?.finish()
                                } else {
                                    startActivity(
                                        Intent(
                                            activity,
                                            GoodsListActivity::class.java
                                        )
                                            .putExtra(
                                                "LogicMode",
                                                GoodsListLogicMode.COUPON.value
                                            )
                                            .putExtra("couponId", item.couponId)
                                    )
                                    activity?.finish()
                                }
                            }
                        }
                        }
                    }
                } else if (couponUseState == 2) {
                    helper.itemView.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_bg) as RelativeLayout?)?.setBackgroundResource(
                        R.drawable.bg_coupon_item_gray
                    )
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_only_app) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                        setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_out_date) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                        setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_icon) as ImageView?)?.visibility =
                        View.GONE
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_btn) as TextView?)?.run {
                        visibility = View.VISIBLE
                        text = "已使用"
                        setTextColor(ColorUtils.getColor(R.color.color_666))
                        // Clears the button background and click listener, so the status text
                        // cannot be tapped.
                        setBackgroundResource(0)
                        setOnClickListener(null)
                    }
                } else if (couponUseState == 3) {
                    helper.itemView.setBackgroundResource(R.drawable.shape_coupon_border_unusable)
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_bg) as RelativeLayout?)?.setBackgroundResource(
                        R.drawable.bg_coupon_item_gray
                    )
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_only_app) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                        setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_out_date) as TextView?)?.run {
                        setBackgroundResource(R.drawable.bg_coupon_tag_gray)
                        setTextColor(ColorUtils.getColor(R.color.color_e5e5e5))
                    }
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_icon) as ImageView?)?.visibility =
                        View.GONE
                    (helper.itemView.findViewById<View>(R.id.item_new_coupon_btn) as TextView?)?.run {
                        visibility = View.VISIBLE
                        text = "已过期"
                        setTextColor(ColorUtils.getColor(R.color.color_666))
                        setBackgroundResource(0)
                        setOnClickListener(null)
                    }
                }
                // Normalises the face value. Null or empty becomes "0", and a trailing ".00" is
                // dropped. For example, "20.00" becomes "20" and "12.50" stays "12.50".
                val dealDenomination = item.denomination?.takeIf { it.isNotEmpty() }?.let {
                    if (it.endsWith(".00")) it.substring(0, it.length - 3) else it
                } ?: "0"
                var integerDenomination = ""
                var decimalDenomination = ""
                // Splits off the fraction so it can be drawn smaller. "12.50" gives integer "12"
                // and decimal ".50". "20" gives integer "20" and an empty decimal.
                if (dealDenomination.contains(".")) {
                    val digits = dealDenomination.split(".")
                    integerDenomination = digits[0]
                    if (digits.size > 1) {
                        decimalDenomination = "." + digits[1]
                    }
                } else {
                    integerDenomination = dealDenomination
                }
                // The amount text is the currency prefix, then the integer part at pxt_48 size,
                // then the decimal part at pxt_30 size. An empty decimal appends nothing.
                val spannable = SpannableStringBuilder(StringUtil.RMB_NUMBER)
                    .append(
                        integerDenomination,
                        AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.pxt_48)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(
                        decimalDenomination,
                        AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.pxt_30)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_amount) as TextView?)?.text =
                    spannable
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_condition) as TextView?)?.text =
                    item.useThreshold.orEmpty()
                val newPerson = item.isNew
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_new_person) as TextView?)?.visibility =
                    if (newPerson == 1 && couponUseState == 1) View.VISIBLE else View.GONE
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_desc) as TextView?)?.text =
                    item.couponRange.orEmpty()
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_date) as TextView?)?.text =
                    item.useDate.orEmpty()
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_only_app) as TextView?)?.visibility =
                    if (item.isLimitApp == 1) View.VISIBLE else View.GONE
                // isSoon takes precedence over label 4. If neither applies, the empty text hides
                // the tag below.
                val tags = when {
                    item.isSoon == 1 -> "即将过期"
                    item.label == 4 -> "未到使用时间"
                    else -> ""
                }
                (helper.itemView.findViewById<View>(R.id.item_new_coupon_out_date) as TextView?)?.run {
                    text = tags
                    visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }

    /**
     * Layout inflated for this fragment. It holds the refresh layout, the list and the
     * coupon-center frame.
     */
    override fun getLayoutRes(): Int =
        R.layout.fragment_coupon_list

    /**
     * Builds the empty view, refresh handlers, list adapter, divider and click listener. It
     * returns early unless newCreateFlag is set, so listeners and the divider are not added again
     * to the same views.
     */
    override fun initPage() {
        if (!newCreateFlag) return
        emptyView = EmptyView(context).apply {
            setDrawable(R.drawable.icon_empty_info)
            setDesc("没有符合条件的优惠券")
        }
        // The empty view is shown by the adapter whenever its list is empty, including after a
        // page-1 response with no coupons.
        couponAdapter.setEmptyView(emptyView!!.build())
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_coupon_list)?.run {
            setRefreshHeader(SmartHeader(this.context))
            setRefreshFooter(SmartFooter(this.context))
            // Pull-to-refresh always goes back to page 1, so onSuccess replaces the list instead
            // of appending.
            setOnRefreshListener {
                pageIndex = 1
                isRefresh = true
                doRefresh()
            }
            // Load-more asks for the next page and marks the call as loadMore, so a failure can
            // roll pageIndex back.
            setOnLoadMoreListener {
                if (!isRefresh) {
                    pageIndex++
                    doRefresh(true)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.coupon_list)?.run {
            adapter = couponAdapter
            // Adds a px_20 gap before the first row, between rows and after the last row.
            addItemDecoration(
                EachEdgeDivider.Builder()
                    .first(ConUtil.dimenSize(R.dimen.px_20))
                    .middle(ConUtil.dimenSize(R.dimen.px_20))
                    .last(ConUtil.dimenSize(R.dimen.px_20))
                    .build()
            )
        }
        // Taps on the coupon-center frame are routed to clickEvent through this fragment.
        requireView().findViewById<FrameLayout>(R.id.frame_coupon_center)?.setOnClickListener(this)
    }

    /**
     * Only the coupon-center frame is handled. It posts CouponCenterEvent for any EventBus
     * subscriber to act on.
     */
    override fun clickEvent(v: View?) {
        if (v?.id == R.id.frame_coupon_center) {
            EventBus.getDefault().post(CouponCenterEvent())
        }
    }

    /**
     * Loads whatever page pageIndex currently holds, which is 1 on a fresh fragment.
     */
    override fun doLogic() {
        doRefresh()
    }

    /**
     * Requests one page of couponType coupons with pageSize rows. loadMore only affects what
     * onLoadEnd does after a failure.
     */
    protected fun doRefresh(loadMore: Boolean = false) {
        CouponListRequest(couponType, pageIndex, pageSize).request(
            null,
            object : BaseCallback<CouponListResponse?>() {
                override fun onSuccess(couponListResponse: CouponListResponse?) {
                    // A null response or null data leaves the list and the no-more flag unchanged.
                    couponListResponse?.data?.let {
                        // Page 1 replaces all rows. Later pages append, and a null couponInfo on a
                        // later page adds nothing.
                        if (pageIndex == 1) {
                            couponAdapter.setList(it.couponInfo)
                        } else {
                            it.couponInfo?.let { infos ->
                                couponAdapter.addData(
                                    infos
                                )
                            }
                        }
                        // Detects the last page. With totalRecord 45 and pageSize 20, page 2
                        // covers 40 < 45 so more remain, while page 3 covers 60 ≥ 45 so loading
                        // stops. A null total counts as 0, which stops loading.
                        val count = it.totalRecord ?: 0
                        view?.findViewById<SmartRefreshLayout>(R.id.smart_coupon_list)
                            ?.setNoMoreData(count <= pageIndex * pageSize)
                        // Counts are posted after every successful page, including appended ones,
                        // so listeners always see the server's latest totals.
                        EventBus.getDefault()
                            .post(CouponCountEvent(it.usable, it.used, it.timeOut))
                    }
                }

                // Only an explicit false from a load-more undoes the increment, so retrying
                // requests the same page. A null result is treated like success.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    if (isSuccess == false && loadMore) {
                        pageIndex--
                    }
                    isRefresh = false
                    refreshComplete()
                }
            })
    }

    /**
     * Finishes both the refresh and load-more animations, since this is shared by both paths and
     * does not know which one started the request.
     */
    private fun refreshComplete() {
        view?.findViewById<SmartRefreshLayout>(R.id.smart_coupon_list)?.run {
            finishRefresh()
            finishLoadMore()
        }
    }

    /**
     * 优惠券列表接口控制 1 可使用 2 已使用 3 已过期
     */
    abstract val couponType: String

    /**
     * Text meant for an empty list. Each subclass supplies it.
     */
    abstract val emptyTips: String

}
