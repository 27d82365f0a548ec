/*
 * Shows one trader's commission entries as a paged list. initPage reads traderId from the intent,
 * prepares the empty view and wires load-more to bump pageNo and call getTraderCommissionList;
 * doLogic then requests the first page. Each successful page passes through setMonthShowFlag and
 * is appended to the adapter. setMonthShowFlag carries prePartnerTraderCommissionItem from page to
 * page, so month headers stay correct at page boundaries. The RecyclerView gets its adapter on the
 * first success, and both failure callbacks roll pageNo back so the same page is requested again.
 */
package com.cynolia.goapp.ui.partner

import android.text.TextUtils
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
import com.cynolia.goapp.net.request.PartnerTraderCommissionListRequest
import com.cynolia.goapp.net.response.PartnerTraderCommisionItem
import com.cynolia.goapp.net.response.PartnerTraderCommissionListResponse
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.SmartFooter

class PartnerTraderCommissionListActivity : BaseActivity() {

    /**
     * Binds one entry. monthShowFlag is written by setMonthShowFlag before items reach the
     * adapter, so the month header shows only when it is exactly 1.
     */
    private val traderCommissionAdapter = object :BaseQuickAdapter<PartnerTraderCommisionItem,BaseViewHolder>(R.layout.item_partner_trader_commission){
        override fun convert(holder: BaseViewHolder, item: PartnerTraderCommisionItem) {
            with(holder.itemView) {
                if(item.monthShowFlag != null && item.monthShowFlag == 1){
                    findViewById<TextView>(R.id.item_commission_month)?.text = item.month
                    findViewById<TextView>(R.id.item_commission_month)?.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.item_commission_month)?.visibility = View.GONE
                }
                // Type codes "1", "2" and "3" map to fixed labels, and any other code leaves the
                // label empty.
                findViewById<TextView>(R.id.item_trader_commission_type)?.text = when(item.type) {
                    "1" -> {
                        "拉新奖励"
                    }

                    "2" -> {
                        "订单奖励"
                    }

                    "3" -> {
                        "订单退款"
                    }

                    else -> ""
                }
                // Types "1" and "2" get a plus sign, and every other type, including unknown ones,
                // gets a minus sign. For example, type "3" with money "12.5" shows "-12.5元".
                findViewById<TextView>(R.id.item_commission_amount)?.text = if("1" == item.type || "2" == item.type){
                    "+" + item.money + "元"
                }else{
                    "-" + item.money + "元"
                }
                // Only refund entries (type "3") set a text color here.
                if("3" == item.type){
                    findViewById<TextView>(R.id.item_commission_amount)?.setTextColor(
                        ColorUtils.getColor(com.cynolia.goapp.R.color.color_05c46b))
                }
                findViewById<TextView>(R.id.item_commission_orderno)?.text = item.desc
                findViewById<TextView>(R.id.item_commission_date)?.text = item.confirmTime
            }
        }
    }
    /**
     * Set in initPage from the "traderId" extra, defaulting to 0 when the extra is absent, and
     * sent with every request.
     */
    var traderId: Int? = null
    /**
     * Holds the last item seen by setMonthShowFlag across calls. If page 1 ends in month M and
     * page 2 starts in month M, that first page-2 item gets flag 0 and no repeated header.
     */
    var prePartnerTraderCommissionItem: PartnerTraderCommisionItem? = null
    override fun getLayoutRes(): Int {
        return R.layout.activity_trader_commission_list
    }

    override fun initPage() {
        initTitle(getString(R.string.trader_commission_list_title))
        traderId = intent.getIntExtra("traderId", 0)
        emptyView = EmptyView(this)
        emptyView?.setDrawable(R.drawable.icon_empty_info)
        emptyView?.setDesc("暂无佣金明细")
        traderCommissionAdapter.setEmptyView(emptyView?.build()!!)
        findViewById<SmartRefreshLayout>(R.id.partner_trader_commission_smart)?.apply {
            setRefreshFooter(SmartFooter(this@PartnerTraderCommissionListActivity))
            // pageNo is advanced before the request, and both failure callbacks decrement it
            // again.
            setOnLoadMoreListener {
                pageNo++
                getTraderCommissionList()
            }
        }
    }

    override fun doLogic() {
        getTraderCommissionList()
    }
    private var emptyView: EmptyView? = null
    // Shows the month header only on the first item of each month, across loaded pages
    private fun setMonthShowFlag(commissionDataList: ArrayList<PartnerTraderCommisionItem>?): ArrayList<PartnerTraderCommisionItem>{
        val newList = ArrayList<PartnerTraderCommisionItem>()
        commissionDataList?.forEach {
            if(prePartnerTraderCommissionItem != null && prePartnerTraderCommissionItem?.month.equals(it.month)){
                it.monthShowFlag = 0
            }else{
                it.monthShowFlag = 1
            }
            prePartnerTraderCommissionItem = it
            newList.add(it)
        }
        return newList
    }

    /**
     * The page number sent with the next request. It starts at 1, grows with each load-more and
     * shrinks back on failure, never below 1.
     */
    var pageNo = 1
    private fun refreshComplete() {
        findViewById<SmartRefreshLayout>(R.id.partner_trader_commission_smart)?.finishLoadMore()
    }
    protected fun getTraderCommissionList(){
        PartnerTraderCommissionListRequest().request(PartnerTraderCommissionListRequest.Param(traderId, pageNo),object :BaseCallback<PartnerTraderCommissionListResponse>(){
            override fun onSuccess(response: PartnerTraderCommissionListResponse?) {
                showLoading()
                refreshComplete()
                // Attached once, on the first success. The adapter instance stays the same, so items
                // already loaded are kept.
                findViewById<RecyclerView>(R.id.parter_trader_commission_list)?.let {
                    if (it.adapter !== traderCommissionAdapter) it.adapter = traderCommissionAdapter
                }
                response?.data?.let { data ->
                   if(!TextUtils.isEmpty(data.traderNameDesc)){
                       findViewById<TextView>(R.id.parter_trader_name)?.text = data.traderNameDesc
                       findViewById<TextView>(R.id.parter_trader_name).visibility = View.VISIBLE
                   }else{
                       findViewById<TextView>(R.id.parter_trader_name).visibility = View.GONE
                   }
                   // An empty or null page ends paging. setMonthShowFlag returns an empty list for
                   // null input, so addData adds nothing.
                   if(data.commissionDetailsData.isNullOrEmpty()){
                       findViewById<SmartRefreshLayout>(R.id.partner_trader_commission_smart).setNoMoreData(true)
                       traderCommissionAdapter.addData(setMonthShowFlag(data.commissionDetailsData))
                   }else{
                       // A null pages count counts as 0. With pages 3, pageNo 2 keeps load-more
                       // enabled, while pageNo 3 turns it off.
                       if(data.pages ?:0 > pageNo){
                           findViewById<SmartRefreshLayout>(R.id.partner_trader_commission_smart).setNoMoreData(false)
                       }else{
                           findViewById<SmartRefreshLayout>(R.id.partner_trader_commission_smart).setNoMoreData(true)
                       }
                       traderCommissionAdapter.addData(setMonthShowFlag(data.commissionDetailsData))
                   }
                }?:run{
                    traderCommissionAdapter.setList(ArrayList())
                }
                hideLoading()
            }

            override fun onNetworkException(exception: Exception, t: Throwable) {
                hideLoading()
                refreshComplete()
                // Rolling back lets the next load-more ask for the same page again. The swapped-in
                // network error view appears only while the adapter has no items.
                if (pageNo > 1) pageNo--
                emptyView?.buildNetErrorView {

                }?.let {
                    traderCommissionAdapter.setEmptyView(it)
                }
            }

            // Same rollback as the network case, then the base callback's default handling runs.
            override fun onBusinessException(
                exception: Exception,
                response: PartnerTraderCommissionListResponse?,
            ) {
                hideLoading()
                refreshComplete()
                if (pageNo > 1) pageNo--
                super.onBusinessException(exception, response)
            }
        })
    }

    override fun clickEvent(v: View?) {

    }
}
