/*
 * Shows the delivery tracking of one order, split by package. initPage wires the presenter, reads
 * the order id from the intent and hooks the package tab list, then doLogic shows loading and asks
 * the presenter for tracking data. The presenter answers through getExpressSuccess or
 * getExpressFailed. On success the package list is kept in mExpressList, and the first package's
 * details are shown in an ExpressInfoFragment. Tabs appear only when there is more than one
 * package. Tapping a tab recolours the tabs and swaps in the fragment for that package.
 */
package com.cynolia.goapp.ui.order.express

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.ExpressListItem
import com.cynolia.goapp.net.response.OrderExpressInfoData

/**
 * 物流详情
 */
class OrderExpressActivity : BaseActivity(), OrderExpressContact.View {
    var presenter: OrderExpressContact.Presenter? = null
    var orderId: String? = null
    private var titleNameList = arrayListOf<String>()

    private val titleAdapter = object :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_express_title_item) {
        // Index of the highlighted tab. It starts at 0 to match the first package, which
        // getExpressSuccess shows by default.
        var titleSelectPosition = 0
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.itemView.run {
                findViewById<TextView>(R.id.express_title)?.text = item
                // The selected tab gets blue text and a blue underline. Every other tab gets grey
                // text and the trans_100 colour on its underline.
                if (holder.layoutPosition == titleSelectPosition) {
                    findViewById<TextView>(R.id.express_title)?.setTextColor(ColorUtils.getColor(R.color.blue_light))
                    findViewById<View>(R.id.express_title_under_line)?.setBackgroundColor(
                        ColorUtils.getColor(R.color.blue_light)
                    )
                } else {
                    findViewById<TextView>(R.id.express_title)?.setTextColor(ColorUtils.getColor(R.color.color_666))
                    findViewById<View>(R.id.express_title_under_line)?.setBackgroundColor(
                        ColorUtils.getColor(R.color.trans_100)
                    )
                }
            }
        }
    }
    //物流信息集合
    private var mExpressList: ArrayList<ExpressListItem>? = null

    override fun getLayoutRes() = R.layout.activity_order_express

    override fun initPage() {
        initTitle(getString(R.string.order_track_title))
        presenter = OrderExpressPresenter(this)
        // May be null when the intent carries no "orderId" extra, and it is passed to the
        // presenter as is.
        orderId = intent.getStringExtra("orderId")
        findViewById<RecyclerView>(R.id.express_package_title_list)?.run {
            adapter = titleAdapter
        }
        // The tab position is used directly as the index into mExpressList, because the tabs are
        // built one per list entry in the same order.
        titleAdapter.setOnItemClickListener { _, _, position ->
            titleAdapter.titleSelectPosition = position
            // The whole list is rebound so that the old tab loses its highlight and the new one
            // gains it.
            titleAdapter.notifyDataSetChanged()
            buildExpressContent(mExpressList?.get(position))
        }
    }

    override fun clickEvent(view: View?) {

    }

    override fun doLogic() {
        showLoading()
        presenter?.loadOrderExpress(orderId)
    }

    /**
     * 构建物流内容
     */
    private fun buildExpressContent(expressItem: ExpressListItem?) {
        val fragment = ExpressInfoFragment()
        val bundle = Bundle()
        bundle.putParcelable("ExpressInfo", expressItem)
        fragment.arguments = bundle
        val fragmentManager = supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()
        // replace drops the fragment already in the container, so only one package's details show
        // at a time. Allowing state loss lets the commit run even after the activity's state has
        // been saved.
        beginTransaction.replace(R.id.express_content_layout, fragment).commitAllowingStateLoss()
    }

    /**
     * 获取物流信息成功
     */
    override fun getExpressSuccess(content: OrderExpressInfoData?) {
        hideLoading()
        // The layout is made visible even when the response has no express list; in that case no
        // content fragment is added.
        findViewById<ConstraintLayout>(R.id.express_layout)?.visibility = View.VISIBLE
        content?.expressList?.let {
            mExpressList = it
            if (it.size > 0) {
                // With one package no tabs are built and that package is shown directly; with
                // three, tabs labelled 1, 2 and 3 are built.
                if (it.size > 1) {
                    findViewById<RecyclerView>(R.id.express_package_title_list)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.express_package_title_list)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    titleNameList.clear()
                    for (i in 0 until it.size) {
                        // Labels are 1-based, so index 0 becomes package "1".
                        titleNameList.add(getString(R.string.express_package,"${i + 1}"))
                    }
                    titleAdapter.setList(titleNameList)
                }
                buildExpressContent(it[0])
            }
        }
    }

    override fun getExpressFailed(status: String?, errorMsg: String?) {
        hideLoading()
        ToastUtils.showShort(errorMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity's reference to the presenter.
        presenter = null
    }


}
