/*
 * Shows the invitation records fetched from the server as a paged list, with a month heading on
 * the first record of each month. doLogic loads page pageNum, and each pull-to-load-more raises
 * pageNum and loads the next page. loadInviteList's callback either replaces the adapter's list
 * (page 1 or less) or appends to it. Before either, it passes the records through
 * setMonthShowFlag, which carries prePageLastItem across pages so month headings stay correct at
 * page boundaries. The right-hand title button opens PartnerInviteCodeActivity.
 */
package com.cynolia.goapp.ui.partner

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.InviteDetailsListRequest
import com.cynolia.goapp.net.response.InviteDetailsListItem
import com.cynolia.goapp.net.response.PartnerInviteDetailsListResponse
import com.cynolia.goapp.view.SmartFooter

/**
 * @constructor 邀请详情
 */
class PartnerInviteListActivity : BaseActivity() {

    /**
     * Number of the page last requested. It starts at 1, is raised only by load-more, and is
     * lowered only when a network failure hits a page above 1.
     */
    var pageNum = 1
    /**
     * Last record handled by setMonthShowFlag. It is kept between calls so the first record of a
     * new page is compared with the final record of the page before it.
     */
    var prePageLastItem: InviteDetailsListItem? = null

    /**
     * Looks up each row view by id on every bind, and the safe calls skip any view the row layout
     * lacks.
     */
    private val partnerInviteAdapter = object : BaseQuickAdapter<InviteDetailsListItem, BaseViewHolder>(R.layout.activity_partner_invite_list_item) {
        override fun convert(holder: BaseViewHolder, item: InviteDetailsListItem) {
            val itemView = holder.itemView
            // 月份栏
            if (item.monthShowFlag == 1) {
                itemView.findViewById<TextView>(R.id.item_invite_month)?.text = item.month
                itemView.findViewById<TextView>(R.id.item_invite_month)?.visibility = View.VISIBLE
            } else { //同一个月份的其他消息 不用显示月份
                itemView.findViewById<TextView>(R.id.item_invite_month)?.visibility = View.GONE
            }
            // 邀请医生手机号
            itemView.findViewById<TextView>(R.id.item_invite_mobile)?.text = StringUtils.getString(R.string.partner_invite_list_mobile, item.inviteMobile)
            // 邀请医生认证情况
            itemView.findViewById<TextView>(R.id.item_invite_auth)?.text = StringUtils.getString(R.string.partner_invite_list_auth, item.traderQualification)
            // 被邀请时间
            itemView.findViewById<TextView>(R.id.item_invite_date)?.text = item.inviteTime
            // 根据type(状态) 不同显示不同的[类型描述，状态描述]
            var type: String? = null
            var statusType: String? = null
            // Type codes 1 to 4 choose the result text, the status text, and the status badge's
            // background and colour. Codes 3 and 4 share the failure styling and differ only in
            // status text. Any other value leaves type and statusType null and sets no background
            // or colour.
            when(item.type){
                1 -> {
                    type = "邀请成功"
                    statusType = "邀请成功"
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setBackgroundResource(R.drawable.invite_list_success)
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setTextColor(ColorUtils.getColor(R.color.color_05c46b))
                }

                2 -> {
                    type = "邀请中"
                    statusType = "未认证"
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setBackgroundResource(R.drawable.invite_list_noauth)
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                }

                3 -> {
                    type = "邀请失败"
                    statusType = "非医械购客户"
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setBackgroundResource(R.drawable.invite_list_invalid)
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setTextColor(ColorUtils.getColor(R.color.color_e64545))
                }

                4 -> {
                    type = "邀请失败"
                    statusType = "非新客"
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setBackgroundResource(R.drawable.invite_list_invalid)
                    itemView.findViewById<TextView>(R.id.item_invite_status)?.setTextColor(ColorUtils.getColor(R.color.color_e64545))
                }
            }
            itemView.findViewById<TextView>(R.id.item_invite_result)?.setText(StringUtils.getString(R.string.partner_invite_list_result, type))
            itemView.findViewById<TextView>(R.id.item_invite_status)?.setText(statusType)
        }

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_partner_invite_list
    }

    override fun initPage() {
        // Sets the title and puts text on the right of the bar, and tapping that text calls
        // clickRight.
        initTitle(getString(R.string.partner_invite_list_title), showRight = getString(R.string.invite_code_text))
        setRightTitleColor(ColorUtils.getColor(R.color.color_000))
        findViewById<RecyclerView>(R.id.partner_invite_list)?.adapter = partnerInviteAdapter
        findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.let { smartRefreshLayout ->
            smartRefreshLayout.setRefreshFooter(SmartFooter(this))
            // Runs when the footer's load-more is triggered; it calls loadInviteList with the next
            // page number.
            smartRefreshLayout.setOnLoadMoreListener {
                // pageNum is advanced before the request and rolled back if the network fails.
                loadInviteList(++pageNum)
            }
        }
    }

    override fun doLogic() {
        showLoading()
        // On first start pageNum is 1, so this goes down the first-load branch of loadInviteList.
        loadInviteList(pageNum)
    }

    override fun clickRight() {
        startActivity(Intent(this,PartnerInviteCodeActivity::class.java))
    }

    override fun clickEvent(v: View?) {

    }

    /**
     * Stops the footer's load-more animation; it is called on success and on network failure.
     */
    private fun refreshComplete(){
        findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.finishLoadMore()
    }

    /**
     * Sets monthShowFlag on the given records in order and returns a new list holding the same
     * objects; null input yields an empty list. For example, with no earlier record, months A, A,
     * B get flags 1, 0, 1; if the next page starts with B, that record gets 0 because
     * prePageLastItem is still the B record.
     */
    private fun setMonthShowFlag(inviteDetailsDataList: ArrayList<InviteDetailsListItem>?) : ArrayList<InviteDetailsListItem> {
        val list = ArrayList<InviteDetailsListItem>()
        inviteDetailsDataList?.forEach {
            if(prePageLastItem != null && prePageLastItem?.month.equals(it.month)){ //上一条信息月份 与当前信息月份相同
                it.monthShowFlag = 0
            }else{
                it.monthShowFlag = 1
            }
            prePageLastItem = it
            list.add(it)
        }
        return list
    }

    /**
     * A null page counts as 0 in the comparisons below, so it takes the first-load branch.
     */
    private fun loadInviteList(page: Int?){
        InviteDetailsListRequest().request(InviteDetailsListRequest.Param(page),object : BaseCallback<PartnerInviteDetailsListResponse>(){
            override fun onSuccess(response: PartnerInviteDetailsListResponse?) {
                showLoading()
                refreshComplete()
                // Page 1 or less replaces the whole list; higher pages append to it.
                if((page ?: 0) <= 1){ //初次加载
                    // Null data or an empty list hides the refresh layout and shows the empty view
                    // instead of the list.
                    if(response?.data == null || (response != null && response.data?.inviteDetailsDataList?.isEmpty() == true)){ //列表空
                        findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.partner_invite_empty)?.visibility = View.VISIBLE
                    }else{
                        partnerInviteAdapter.setList(setMonthShowFlag(response?.data?.inviteDetailsDataList))
                        // pages is compared with the page just loaded. For example, pages 3 after
                        // page 1 keeps load-more enabled, while pages 1 after page 1, or a null
                        // pages, marks no more data.
                        if((response?.data?.pages ?: 0) > (page ?: 0)){
                            findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.setNoMoreData(false)
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.setNoMoreData(true)
                        }
                    }
                    hideLoading()
                } else { // 加载更多
                    // Append path: only a non-empty page is flagged and added. The next-page check
                    // then works the same way as on first load.
                    if(response?.data != null && response?.data?.inviteDetailsDataList?.isEmpty() == false){
                        setMonthShowFlag(response?.data?.inviteDetailsDataList)?.let {
                            partnerInviteAdapter.addData(it)
                        }
                        if((response?.data?.pages ?: 0) > (page ?: 0)){
                            findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.setNoMoreData(false)
                        }else{
                            findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.setNoMoreData(true)
                        }
                    }else{ //列表空
                        findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.setNoMoreData(false)
                    }
                    hideLoading()
                }
            }

            // On any page, including load-more, a business error hides the list and shows the
            // empty view.
            override fun onBusinessException(exception: BaseCallback.Exception, response: PartnerInviteDetailsListResponse?) {
                hideLoading()
                findViewById<SmartRefreshLayout>(R.id.partner_invite_smart)?.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.partner_invite_empty)?.visibility = View.VISIBLE
            }

            // The rollback applies only above page 1, so a failed first load leaves pageNum at 1.
            override fun onNetworkException(exception: BaseCallback.Exception, t: Throwable) {
                super.onNetworkException(exception, t)
                hideLoading()
                refreshComplete()
                if ((page ?: 0) > 1) pageNum--
            }

        })
    }


}
