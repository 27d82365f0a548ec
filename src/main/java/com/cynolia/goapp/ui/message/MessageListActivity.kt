package com.cynolia.goapp.ui.message

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rallanor.BaseCallback
import com.rallanor.BaseResponse
import com.rallanor.CallBackWithLC
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.Loader
import com.cynolia.goapp.net.request.MessageListRequest
import com.cynolia.goapp.net.request.MessageSetReadRequest
import com.cynolia.goapp.net.response.MessageListResponse
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.util.ConUtil
import com.cynolia.goapp.util.JumpRouter
import com.cynolia.goapp.view.SmartFooter
import com.cynolia.goapp.view.divider.EachEdgeDivider

class MessageListActivity : BaseActivity(), OnRefreshLoadMoreListener {

    var messageType: MessageType = MessageType.DEFAULT
    var mAdapter: MessageListAdapter = MessageListAdapter(null)
    private var pageIndex = 1
    var messageNoReadTotal = 0

    override fun getLayoutRes(): Int {
        return R.layout.activity_message_list
    }

    override fun clickEvent(view: View?) {

    }

    override fun initPage() {
        findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.setOnRefreshLoadMoreListener(this)
        // The loader's retry reuses the refresh path, which resets to page 1.
        findViewById<Loader>(R.id.activity_message_list_lc)?.setOnLoadListener {
            onRefresh(findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl))
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data[position]
            var isJump = true
            when (data.businessType) {
                //优惠券
                157, 164
                -> startActivity(Intent(this, MineCouponActivity::class.java))
                //订单详情
                158, 159 -> startActivity(Intent(this, OrderDetailsActivity::class.java)
                    .putExtra("orderId", data.parameter1))
                //订单列表，parameter1 对应页签
                172 -> startActivity(Intent(this,
                    MineOrdersActivity::class.java).putExtra("page", when (data.parameter1) {
                    "0" -> 1
                    "1" -> 2
                    "2" -> 3
                    "3" -> 4
                    else -> 0
                }))
                171
                -> {
                    // parameter2 carries the target business type as text; a missing or
                    // non-numeric value falls back to 0 before routing.
                    val businessType = try {
                        data.parameter2?.toInt()
                    } catch (e: Exception) {
                        0
                    }?: 0
                    JumpRouter.jump(businessType, data.parameter3, data.parameter1)
                }
                //账号变动
                155, 156, 160, 161
                -> startActivity(Intent(this, AccountInfoActivity::class.java))
                else-> isJump = false
            }
            // Only an unread message that actually opens a screen is marked read locally; unknown
            // business types stay unread and do not touch the count.
            if (data.readShowFlag != 1 && isJump){
                data.readShowFlag = 1
                mAdapter.notifyItemChanged(position)
                // The unread count can go below zero through local taps; the title treats any
                // value of 0 or less as no badge.
                messageNoReadTotal -= 1
                findViewById<TextView>(R.id.common_title)?.let {
                    // Same title format as after loading: no suffix at 0 or less, " (99+)" above
                    // 99, otherwise the count, e.g. 5 gives " (5)".
                    it.text = data.messageType.desc +
                            if (messageNoReadTotal <= 0) {
                                ""
                            } else if (messageNoReadTotal > 99) {
                                " (99+)"
                            } else {
                                " (${messageNoReadTotal})"
                            }
                }
            }
        }
    }

    override fun doLogic() {
        // The caller must pass a MessageType under its class name; without it the cast fails and
        // the page cannot open.
        messageType = intent.getSerializableExtra(MessageType::class.java.name) as MessageType
        initTitle(messageType.desc)
        findViewById<SmartFooter>(R.id.footer_msg_list)?.setFinishMessage("没有更多消息了")
        findViewById<RecyclerView>(R.id.activity_message_list_rv)?.let {
            it.adapter = mAdapter
            val spaceH = ConUtil.dimenSize(R.dimen.px_30)
            it.addItemDecoration(
                EachEdgeDivider.Builder().first(spaceH).middle(spaceH).last(spaceH).build()
            )
        }
        findViewById<Loader>(R.id.activity_message_list_lc)?.let {
            it.setEmptyData(R.drawable.icon_empty_info, "暂无消息")
            it.showLoading()
            it.load()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        getMessageList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page index moves forward before the request, and the response is checked against it
        // to decide between replacing and appending.
        pageIndex++
        getMessageList()
    }

    override fun onBackPressed() {
        // Leaving the page first asks the server to mark this message type as read; the activity
        // closes in onLoadEnd, which runs whether the call succeeds or fails.
        MessageSetReadRequest().request(
            MessageSetReadRequest.Param(messageType.type.toString()),
            object : BaseCallback<BaseResponse>(false){
                override fun onLoadEnd(isSuccess: Boolean?) {
                    finish()
                }

                override fun onSuccess(response: BaseResponse?) {

                }
            }
        )
    }

    /**
     * The title bar's back button goes through the same mark-read path as the system back key.
     */
    override fun clickLeft() {
        onBackPressed()
    }

    /**
     * 获取消息列表
     */
    private fun getMessageList(){
        MessageListRequest(messageType.type.toString(), pageIndex)
            .request(null, object : CallBackWithLC<MessageListResponse>(findViewById<Loader>(R.id.activity_message_list_lc)){
                override fun onSuccess(response: MessageListResponse?) {
                    super.onSuccess(response)

                    response?.data?.let {
                        messageNoReadTotal = it.unReadCounts?:0
                        findViewById<TextView>(R.id.common_title)?.let { title->
                            title.text = messageType.desc +
                                    if (messageNoReadTotal <= 0) {
                                        ""
                                    } else if (messageNoReadTotal > 99) {
                                        " (99+)"
                                    } else {
                                        " (${messageNoReadTotal})"
                                    }
                        }
                        it.messageList?.let { set ->
                            for (bean in set) {
                                // Each item gets the page's message type so the click handler can
                                // rebuild the title from data.messageType.desc.
                                bean.messageType = messageType
                            }
                        }
                        // An empty or null later page leaves the adapter untouched; an empty first
                        // page clears the old items.
                        if (pageIndex <= 1 || !it.messageList.isNullOrEmpty()) {
                            // Page 1 replaces the whole list (refresh); later pages append, so
                            // pull-to-refresh drops stale items.
                            if (pageIndex <= 1) {
                                mAdapter.setList(it.messageList)
                            } else {
                                it.messageList?.let { it1 ->
                                    mAdapter.addData(it1)
                                }
                            }
                        }

                        // Below the last page, both refresh and load-more end normally so another
                        // page can be requested; on or past the last page (or when totalPage is
                        // missing, taken as 0) load-more is closed with no more data.
                        if (pageIndex < (it.totalPage?: 0)) {
                            findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMore()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMoreWithNoMoreData()
                        }
                    }

                    // Checked after every success, so the empty view shows only when the adapter
                    // holds no items at all.
                    if (mAdapter.data.size <= 0) {
                        findViewById<Loader>(R.id.activity_message_list_lc)?.showEmpty()
                    }
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: MessageListResponse?
                ) {
                    // A business error ends refresh and load-more as failed, and a load-more page
                    // index is rolled back so the same page is requested again.
                    if (pageIndex > 1) pageIndex--
                    findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)?.finishLoadMore(false)
                }
            })
    }

}
