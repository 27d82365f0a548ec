/*
 * Shows a partner's commission records as a paged list with a total, fetching one page per request
 * and appending it to the adapter. initPage wires the adapter, the empty view and a load-more
 * listener, and doLogic then fetches page 1. Each load-more raises pageNo before fetching again.
 * getCommissionList's callback updates the total and sets the refresh layout's no-more-data state
 * from the reported page count. On failure it steps pageNo back so the next attempt asks for the
 * same page. Rows group under month headers by comparing each item with the one before it.
 */
package com.cynolia.goapp.ui.partner

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.PartnerCommissionListRequest
import com.cynolia.goapp.net.response.PartnerCommisionItem
import com.cynolia.goapp.net.response.PartnerCommissionListResponse
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.SmartFooter

class PartnerCommissionListActivity : BaseActivity() {

    /**
     * Binds one commission record per row; the month header, type label, signed amount and its
     * colour are all derived from the item inside convert.
     */
    private val commissionAdapter =
        object : BaseQuickAdapter<PartnerCommisionItem, BaseViewHolder>(R.layout.item_partner_commission) {
            override fun convert(holder: BaseViewHolder, item: PartnerCommisionItem) {
                val view = holder.itemView
                // Rows are recycled, so the header is hidden first; otherwise a header left
                // visible by an earlier binding would stay on a row that continues the same month.
                view.findViewById<TextView>(R.id.item_commission_month)?.visibility = View.GONE
                // Show the month header only when the month differs from the row above it in the list
                val prev = data.getOrNull(getItemPosition(item) - 1)
                // For months A, A, B the header appears on rows 0 and 2; the first row looks up
                // index -1, getOrNull returns null, so it always gets a header.
                if (prev == null || prev.month != item.month) {
                    view.findViewById<TextView>(R.id.item_commission_month)?.setText(item.month)
                    view.findViewById<TextView>(R.id.item_commission_month)?.visibility = View.VISIBLE

                }
                view.findViewById<TextView>(R.id.item_commission_type)?.let {
                    // Types "1" to "4" map to fixed labels; any other type leaves the label empty.
                    it.text = when (item.type) {

                        "1" -> {
                            "拉新奖励"
                        }
                        "2" -> {
                            "任务奖励"
                        }
                        "3" -> {
                            "订单奖励"
                        }
                        "4" -> {
                            "订单退款"
                        }
                        else -> ""
                    }
                }
                view.findViewById<TextView>(R.id.item_commission_amount)?.let {
                    // Types "1", "2" and "3" get a plus sign and every other type, unknown ones
                    // included, gets a minus; the amount always ends with 元.
                    it.text =
                        "${
                            when (item.type) {
                                "1","2","3"->"+${item.money}"
                                else->"-${item.money}"
                            }
                        }元"
                }
                // Only type "4" gets color_05c46b; every other type is set back to color_000, so a
                // recycled row does not keep the previous row's colour.
                if ("4" == item.type) view.findViewById<TextView>(R.id.item_commission_amount)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_05c46b))
                else view.findViewById<TextView>(R.id.item_commission_amount)
                    ?.setTextColor(ColorUtils.getColor(R.color.color_000))
                view.findViewById<TextView>(R.id.item_commission_accountname)?.text = item.accountName
                view.findViewById<TextView>(R.id.item_commission_orderno)?.text = item.desc
                view.findViewById<TextView>(R.id.item_commission_date)?.text = item.confirmTime
            }
        }

    private var emptyView: EmptyView? = null
    /**
     * Page to request next: it starts at 1, is raised before each load-more request, and is
     * lowered again when that request fails.
     */
    var pageNo = 1
    override fun getLayoutRes(): Int = R.layout.activity_commission_list

    override fun initPage() {
        initTitle(getString(R.string.commission_list_title))
        setTitleBackColor(ColorUtils.getColor(R.color.color_fff))
        setBarTitleColor(ColorUtils.getColor(R.color.color_fff))
        setTitleBarColor(ColorUtils.getColor(R.color.blue_light))
        emptyView = EmptyView(this)
        emptyView?.let {
            it.setDrawable(R.drawable.icon_empty_info)
            it.setDesc("暂无佣金明细")
        }
        findViewById<RecyclerView>(R.id.parter_commission_list)?.adapter = commissionAdapter
        findViewById<SmartRefreshLayout>(R.id.partner_commission_smart)?.apply {
            setRefreshFooter(SmartFooter(this@PartnerCommissionListActivity))
            // pageNo is raised before the request is sent, which is why both failure callbacks
            // undo the increment.
            setOnLoadMoreListener {
                pageNo++
                getCommissionList()
            }
        }
    }

    /**
     * Ends the footer's load-more state; all three callbacks call it, so the footer is released
     * whatever the outcome.
     */
    private fun refreshComplete() {
        findViewById<SmartRefreshLayout>(R.id.partner_commission_smart)?.finishLoadMore()
    }

    override fun clickEvent(view: View?) {}

    override fun doLogic() {
        getCommissionList()
    }

    protected fun getCommissionList() {
        PartnerCommissionListRequest().request(PartnerCommissionListRequest.Param(pageNo), object :
            BaseCallback<PartnerCommissionListResponse>() {
            override fun onSuccess(res: PartnerCommissionListResponse?) {
                showLoading()
                refreshComplete()
                // When the body carries no data, the whole list is cleared instead of appended to.
                if (res?.data != null) {
                    res.data?.let { data ->
                        findViewById<TextView>(R.id.partner_commission_total_money)?.text =
                            data.totalCommissionMoney
                        if (!data.commissionDataList.isNullOrEmpty()) {
                            // More pages remain only while pages exceeds pageNo: with pages 3,
                            // page 2 keeps loading enabled and page 3 disables it; a missing pages
                            // counts as 0 and ends paging.
                            if ((data.pages
                                    ?: 0) > pageNo
                            ) findViewById<SmartRefreshLayout>(R.id.partner_commission_smart)?.setNoMoreData(
                                false
                            )
                            else findViewById<SmartRefreshLayout>(R.id.partner_commission_smart)?.setNoMoreData(
                                true
                            )
                            // Results are appended and never replace earlier pages, so the list
                            // accumulates across load-more calls.
                            data.commissionDataList?.let {
                                commissionAdapter.addData(it)
                            }
                        } else {
                            // The empty placeholder is set only when the first page has nothing;
                            // an empty later page just ends paging and keeps the rows already
                            // shown.
                            if (pageNo == 1) {
                                emptyView?.let {
                                    commissionAdapter.setEmptyView(it.build())
                                }
                            }
                            findViewById<SmartRefreshLayout>(R.id.partner_commission_smart).setNoMoreData(
                                true
                            )
                            data.commissionDataList?.let {
                                commissionAdapter.addData(it)
                            }
                        }
                    }
                } else {
                    commissionAdapter.setList(ArrayList())
                }
                hideLoading()
            }

            override fun onNetworkException(exception: BaseCallback.Exception, t: Throwable) {
                hideLoading()
                refreshComplete()
                // Undoes the load-more increment so the next pull requests the failed page again;
                // page 1 is never lowered.
                if (pageNo > 1) pageNo--
                emptyView?.let {
                    // Swaps in the network-error version of the empty view, passing it an empty
                    // block.
                    commissionAdapter.setEmptyView(it.buildNetErrorView { })
                }
            }

            override fun onBusinessException(
                exception: BaseCallback.Exception,
                res: PartnerCommissionListResponse?
            ) {
                hideLoading()
                refreshComplete()
                // Same rollback as for network failures, after which the base callback's own
                // handling runs.
                if (pageNo > 1) pageNo--
                super.onBusinessException(exception, res)
            }
        })
    }
}
