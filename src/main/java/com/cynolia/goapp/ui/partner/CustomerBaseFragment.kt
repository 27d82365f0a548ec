/*
 * Shared base for the customer list tabs. Each subclass supplies a customer type, and the fragment
 * pages through CustomerListRequest results for that type into a CustomerAdapter. Load-more raises
 * pageNum and calls doRefresh. The response either replaces the list on page 1 or is appended to
 * it, and it also updates the tip text and the no-more-data state. Per-type totals are posted on
 * EventBus. onLoadEnd then rolls back a failed page and closes the load-more indicator.
 */
package com.cynolia.goapp.ui.partner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.MineCustomerEvent
import com.cynolia.goapp.net.request.CustomerListRequest
import com.cynolia.goapp.net.response.PartnerCustomerListResponse
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.view.EmptyView
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.divider.EachEdgeDivider
import org.greenrobot.eventbus.EventBus

/**
 * customerState only chooses the empty-view message in initPage; requests use getCustomerType
 * instead.
 */
abstract class CustomerBaseFragment(private var customerState: Int?) : BaseFragment() {

    /**
     * The page of the latest request, starting at 1. It moves forward before a load-more request
     * and moves back if that request fails.
     */
    private var pageNum: Int = 1
    private var isRefresh: Boolean = false
    private var customerAdapter = CustomerAdapter(this)
    private var emptyView:EmptyView?=null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_customer_list
    }

    override fun initPage() {
        // Setup is skipped unless newCreateFlag is set. Running it again would, for example, add a
        // second divider decoration to the same RecyclerView.
        if(!newCreateFlag)return
        emptyView = EmptyView(context)
        emptyView?.let {
            it.setDrawable(R.drawable.icon_empty_info)
            // A state other than 1, 2 or 3 leaves the empty view with no description.
            when(customerState){
                3->{
                    it.setDesc( "暂无流失客户")
                }
                2->{
                    it.setDesc( "暂无即将流失客户")
                }
                1->{
                    it.setDesc( "暂无有效客户")
                }
            }
            customerAdapter.setEmptyView(it.build())
        }
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.smart_customer_list)
        refresh?.let {
            it.setRefreshFooter(SmartFooter(it.context))
            it.setOnLoadMoreListener {
                // isRefresh is cleared in onLoadEnd. While it is true, a load-more gesture
                // requests no further page.
                if (!isRefresh) {
                    pageNum++
                    doRefresh()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_customer_list)?.adapter = customerAdapter
        val space = ConUtil.dimenSize(R.dimen.px_20)
        requireView().findViewById<RecyclerView>(R.id.recycler_customer_list)?.addItemDecoration(
            EachEdgeDivider.Builder().first(space).middle(space).last(space).build()
        )
    }

    override fun doLogic() {
        doRefresh()
    }

    protected fun doRefresh() {
        val type  = getCustomerType()
        CustomerListRequest().request(CustomerListRequest.Param(type,pageNum),object : BaseCallback<PartnerCustomerListResponse>(){
            override fun onSuccess(response: PartnerCustomerListResponse?) {
                response?.data?.let { resp->
                    var total1: Int? = 0
                    var total2: Int? = 0
                    var total3: Int? = 0
                    // Each total stays 0 when its type is missing from the list. If a type appears
                    // twice, its last entry wins.
                    resp.total?.forEach {
                        if(it.type == 1){
                            total1 = it.totalTrader
                        }
                        if(it.type == 2){
                            total2 = it.totalTrader
                        }
                        if(it.type == 3){
                            total3 = it.totalTrader
                        }
                    }
                    this@CustomerBaseFragment.view?.findViewById<TextView>(R.id.customer_type_tips)?.text = resp.typeDesc
                    EventBus.getDefault().post(MineCustomerEvent(total1,total2,total3,resp.typeDesc))
                    // Page 1 replaces the adapter's rows, so a first load drops any earlier pages.
                    // Later pages are appended.
                    if(pageNum ==1){
                        customerAdapter.setList(resp.traderDataList)
                    }else{
                        resp.traderDataList?.let {
                            customerAdapter.addData(it)
                        }
                    }
                    // With pages = 3, pages 1 and 2 keep load-more enabled, and page 3 marks the
                    // list as finished.
                    if(resp.pages > pageNum){
                        this@CustomerBaseFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart_customer_list)?.setNoMoreData(false)
                    }else{
                        this@CustomerBaseFragment.view?.findViewById<SmartRefreshLayout>(R.id.smart_customer_list)?.setNoMoreData(true)
                    }
                }
            }
            override fun onLoadEnd(isSuccess: Boolean?) {
                // After a failed page, the next load-more asks for that same page again. For
                // example, a failed page 3 leaves pageNum at 2. Page 1 is never stepped back.
                if (isSuccess != true && pageNum > 1) {
                    pageNum--
                }
                isRefresh = false
                refreshComplete()
            }
        })
    }

    private fun refreshComplete() {
        view?.findViewById<SmartRefreshLayout>(R.id.smart_customer_list)?.finishLoadMore()
    }

    override fun clickEvent(view: View?) {

    }

    /**获取客户类型*/
    abstract fun getCustomerType():Int

    /**获取空白提示*/
    abstract fun getEmptyTips():String
}
