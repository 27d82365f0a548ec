/*
 * Shows the partner's withdrawal records as a paged list. initPage sets up the empty view,
 * attaches the adapter at once and wires load-more to bump pageNo and call getWithdrawList;
 * doLogic requests page 1. Each successful page is appended, and the no-more-data state comes from
 * comparing the reported page count with pageNo. Failures step pageNo back so the failed page can
 * be fetched again.
 */
package com.cynolia.goapp.ui.partner

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.PartnerWithdrawListRequest
import com.cynolia.goapp.net.response.PartnerWithdrawItem
import com.cynolia.goapp.net.response.PartnerWithdrawListResponse
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.SmartFooter

class PartnerWithdrawListActivity : BaseActivity() {
    /**
     * Each row shows the cash-out time, the amount with a currency suffix, and the arrival time
     * after a fixed prefix.
     */
    private val withdrawAdapter = object : BaseQuickAdapter<PartnerWithdrawItem,BaseViewHolder>(R.layout.item_partner_withdraw){
        override fun convert(holder: BaseViewHolder, item: PartnerWithdrawItem) {
            with(holder.itemView){
                findViewById<TextView>(R.id.item_withdraw_date)?.text = item.cashOutTime
                findViewById<TextView>(R.id.item_withdraw_amount)?.text = item.cashOutMoney + "元"
                findViewById<TextView>(R.id.item_withdraw_receiving)?.text = "预计到账时间：" + item.arrivalTime
            }
        }
    }
    private var emptyView: EmptyView? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_withdraw_list
    }

    override fun initPage() {
        initTitle(getString(R.string.withdraw_list_title))
        emptyView = EmptyView(this)
        emptyView?.setDrawable(R.drawable.icon_empty_info)
        emptyView?.setDesc("暂无申请提现记录")
        withdrawAdapter.setEmptyView(emptyView?.build()!!)
        // Attached before any data arrives, so the empty view shows until the first page loads.
        findViewById<RecyclerView>(R.id.parter_withdraw_list)?.adapter = withdrawAdapter
        findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart)?.apply {
            setRefreshFooter(SmartFooter(this@PartnerWithdrawListActivity))
            // Advanced before the request, and decremented again by either failure callback.
            setOnLoadMoreListener {
                pageNo++
                getWithdrawList()
            }
        }
    }

    override fun doLogic() {
        getWithdrawList()
    }
    var isRefresh = false
    /**
     * The next page to request. It starts at 1 and goes back down on failure, never below 1.
     */
    var pageNo = 1
    private fun refreshComplete() {
        findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart)?.finishLoadMore()
    }
    protected fun getWithdrawList(){
        PartnerWithdrawListRequest().request(PartnerWithdrawListRequest.Param(pageNo),object :BaseCallback<PartnerWithdrawListResponse>(){
            override fun onSuccess(response: PartnerWithdrawListResponse?) {
                showLoading()
                refreshComplete()
                // also returns data itself, so the run branch handles only a null response or null
                // data.
                response?.data?.also { data ->
                    if(data.cashOutDataList.isNullOrEmpty()){
                        findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart).setNoMoreData(true)
                        data.cashOutDataList?.let { withdrawAdapter.addData(it) }
                    }else{
                        // A null pages count counts as 0. With pages 2, pageNo 1 allows another
                        // load while pageNo 2 stops it.
                        if(data.pages ?:0 > pageNo){
                            findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart).setNoMoreData(false)
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart).setNoMoreData(true)
                        }
                        data.cashOutDataList?.let { withdrawAdapter.addData(it) }
                    }
                }?:run{
                    // Clears all loaded rows, leaving only the empty view.
                    withdrawAdapter.setList(ArrayList())
                }
                hideLoading()
            }

            override fun onNetworkException(exception: Exception, t: Throwable) {
                // Stepping back means the next load-more retries this page. The error view
                // replaces the empty view and shows only when no rows are loaded.
                if (pageNo > 1) pageNo--
                hideLoading()
                refreshComplete()
                emptyView?.buildNetErrorView {

                }?.let {
                    withdrawAdapter.setEmptyView(it)
                }
            }

            override fun onBusinessException(
                exception: Exception,
                response: PartnerWithdrawListResponse?,
            ) {
                // Same rollback as for network errors, before the base callback's handling.
                if (pageNo > 1) pageNo--
                hideLoading()
                refreshComplete()
                super.onBusinessException(exception, response)
            }

        })
    }

    override fun clickEvent(v: View?) {

    }
}
