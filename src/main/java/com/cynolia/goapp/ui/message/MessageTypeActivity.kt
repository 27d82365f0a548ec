/*
 * Two requests fill the page independently. The type list fills the adapter and the empty view,
 * while the unread total updates the title. Both run from doLogic and again on every onRestart, so
 * the counts follow messages read elsewhere. Tapping a row hands that row's type to the list page.
 */
package com.cynolia.goapp.ui.message

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.MessageTypeRequest
import com.cynolia.goapp.net.request.MessageUnreadNumRequest
import com.cynolia.goapp.net.response.MessageTypeItem
import com.cynolia.goapp.net.response.MessageTypeResponse
import com.cynolia.goapp.net.response.MessageUnreadCountResponse

/**
 * 消息中心: one row per message type with its latest message and unread count; a row opens
 * MessageListActivity for that type. The title carries the total unread count.
 */
class MessageTypeActivity : BaseActivity() {

    /**
     * Binds each MessageTypeItem into a row. The type's name comes from MessageType, not from the
     * reply.
     */
    private val typeAdapter = object : BaseQuickAdapter<MessageTypeItem, BaseViewHolder>(R.layout.item_message_type) {
        override fun convert(holder: BaseViewHolder, item: MessageTypeItem) {
            // A missing count counts as 0, which hides the badge. For example, 5 shows 5 and 150
            // shows 99+.
            val unread = item.unReadCount ?: 0
            // A null messageType is looked up as -1.
            holder.setText(R.id.item_message_type_name, MessageType.getType(item.messageType ?: -1).desc)
                .setText(R.id.item_message_type_content, if (item.title.isNullOrEmpty()) "暂无消息" else item.title)
                .setText(R.id.item_message_type_time, item.addTime ?: "")
                .setText(R.id.item_message_type_badge, if (unread > 99) "99+" else unread.toString())
                .setGone(R.id.item_message_type_badge, unread <= 0)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_message_type

    override fun initPage() {
        // Sets the base title that the unread total is later appended to.
        initTitle(MessageType.DEFAULT.desc)
        // position indexes the adapter's current, already filtered list, so the tapped row's own
        // type is sent. It is keyed by MessageType's class name, and the reader must use the same
        // key.
        typeAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, MessageListActivity::class.java).putExtra(
                MessageType::class.java.name, MessageType.getType(typeAdapter.data[position].messageType ?: -1)))
        }
        // A layout without this id leaves the list unset instead of failing.
        findViewById<RecyclerView>(R.id.activity_message_type_rv)?.adapter = typeAdapter
    }

    override fun doLogic() {
        loadTypes()
    }

    /** Coming back from a list, whose messages are now read, refreshes the counts. */
    override fun onRestart() {
        super.onRestart()
        loadTypes()
    }

    override fun clickEvent(v: View?) {}

    /**
     * Sends both requests at once. Their replies may arrive in either order, and they touch
     * different views.
     */
    private fun loadTypes() {
        MessageTypeRequest().request(null, object : BaseCallback<MessageTypeResponse>() {
            override fun onSuccess(response: MessageTypeResponse?) {
                // Only the types that have a list page are shown.
                typeAdapter.setList(response?.data?.filter { MessageType.getType(it.messageType ?: -1) != MessageType.DEFAULT })
                // Checked after setList, so a null reply, or one whose types are all filtered out,
                // shows the empty view.
                findViewById<View>(R.id.activity_message_type_empty)?.visibility =
                    if (typeAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            }
        })
        MessageUnreadNumRequest().request(null, object : BaseCallback<MessageUnreadCountResponse>(false) {
            override fun onSuccess(response: MessageUnreadCountResponse?) {
                // No data counts as 0.
                val total = response?.data ?: 0
                // For example, 0 leaves the bare title, 7 appends (7) and 120 appends (99+). The
                // title is rebuilt from desc each time, so repeated loads don't stack counts.
                findViewById<TextView>(R.id.common_title)?.text = MessageType.DEFAULT.desc +
                        if (total <= 0) "" else if (total > 99) " (99+)" else " ($total)"
            }
        })
    }
}
