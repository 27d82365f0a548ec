/*
 * Shows one shipment passed in as the ExpressInfo parcelable argument. It displays the shipment's
 * status, tracking number and carrier, a list of tracking steps through ExpressStepAdapter and the
 * shipped goods through ExpressGoodsAdapter. initPage reads the argument and attaches both
 * adapters, and doLogic then fills the views. doLogic therefore depends on initPage having run
 * first and does nothing when the argument is missing.
 */
package com.cynolia.goapp.ui.order.express

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cynolia.goapp.BaseFragment
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.ExpressListItem
import com.cynolia.goapp.ui.goodslist.GoodsUIListDivider

class ExpressInfoFragment : BaseFragment() {

    private var expressData: ExpressListItem? = null
    /**
     * Both adapters are created with the fragment and attached once in initPage; doLogic only
     * supplies layout managers and data.
     */
    private val expressAdapter = ExpressStepAdapter()
    private val expressGoodsAdapter = ExpressGoodsAdapter()

    override fun initPage() {
        expressData = arguments?.getParcelable("ExpressInfo")
        requireView().findViewById<RecyclerView>(R.id.express_list)?.adapter = expressAdapter
        requireView().findViewById<RecyclerView>(R.id.express_goods_list)?.adapter = expressGoodsAdapter
    }

    override fun doLogic() {
        expressData?.apply {
            requireView().findViewById<TextView>(R.id.express_status)?.text = arrivalStatusMessage
            // A null tracking number or carrier name is shown as "-".
            requireView().findViewById<TextView>(R.id.express_number)?.text = logisticsNo ?: "-"
            requireView().findViewById<TextView>(R.id.express_send_company)?.text = logisticsName ?: "-"
            // Without a step list the whole step section is hidden, but an empty non-null list
            // keeps it visible.
            if (contentList == null) {
                requireView().findViewById<LinearLayout>(R.id.express_list_layout)?.visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.express_list_layout)?.visibility = View.VISIBLE
                contentList?.let {
                    requireView().findViewById<RecyclerView>(R.id.express_list)?.apply {
                        layoutManager = LinearLayoutManager(this@ExpressInfoFragment.activity)
                    }
                    expressAdapter.setList(it)
                }
            }
            goodsList?.let {
                requireView().findViewById<RecyclerView>(R.id.express_goods_list)?.apply {
                    layoutManager = LinearLayoutManager(this@ExpressInfoFragment.activity)
                }
                expressGoodsAdapter.setList(it)
                // The divider is added to the list found through the host activity's view tree,
                // not through requireView(). The goods list gets it only when goodsList is
                // non-null.
                activity?.apply {
                    findViewById<RecyclerView>(R.id.express_goods_list)?.addItemDecoration(GoodsUIListDivider(this, 1,
                        GoodsUIListDivider.HideMode.BOTH))
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_express_info
    }
}
