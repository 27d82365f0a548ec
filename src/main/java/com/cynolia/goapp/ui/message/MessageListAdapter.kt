package com.cynolia.goapp.ui.message

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.MessageBean
import com.cynolia.goapp.util.glide.CustomRoundedCorners
import com.cynolia.goapp.util.glide.EasyImageGetter

/**
 * Binds message rows whose layout is chosen by each item's view type; the codes come from
 * MessageType, so a code with no registered layout falls to the else branch and only logs.
 */
class MessageListAdapter(data: ArrayList<MessageBean>?) :
    BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder>(data) {

    /**
     * Each registered code must match what the adapter reports as the item's type, or convert
     * never sees it.
     */
    init {
        addItemType(MessageType.ACTIVITY.type, R.layout.item_message_list_activty)
        addItemType(MessageType.ORDER.type, R.layout.item_message_list_order)
        addItemType(MessageType.NEWS.type, R.layout.item_message_list_news)
        addItemType(MessageType.SYSTEM.type, R.layout.item_message_list_system)
        addItemType(MessageType.ACCOUNT.type, R.layout.item_message_list_account)
    }

    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        val view = holder.itemView
        when (holder.itemViewType) {
            MessageType.ACTIVITY.type -> {
                view.findViewById<TextView>(R.id.item_message_list_activity_time)?.run {
                    text = item.addTime
                }
                // With no titleImage the view keeps whatever image a recycled row left in it.
                item.titleImage?.let { url ->
                    view.findViewById<ImageView>(R.id.item_message_list_activity_img)?.run {
                        Glide.with(this).load(url).apply(RequestOptions()
                                .placeholder(R.drawable.img_placeholder_long)
                                .error(R.drawable.img_error_long))
                            .override(SizeUtils.getMeasuredWidth(this), SizeUtils.getMeasuredHeight(this))
                            .transform(CenterCrop(), CustomRoundedCorners(
                                resources.getDimensionPixelSize(R.dimen.px_6),
                                resources.getDimensionPixelSize(R.dimen.px_6), 0, 0))
                            .into(this)
                    }
                }
                view.findViewById<TextView>(R.id.item_message_list_activity_title)?.run {
                    text = item.title
                }
                view.findViewById<View>(R.id.item_message_list_activity_badge)?.run {
                    // A readShowFlag of 1 hides the unread badge; any other value, including null,
                    // shows it.
                    visibility = if (item.readShowFlag == 1) View.GONE else View.VISIBLE
                }
                view.findViewById<TextView>(R.id.item_message_list_activity_content)?.run {
                    text = item.content
                }
            }
            MessageType.ORDER.type -> {
                view.findViewById<TextView>(R.id.item_message_list_order_time)?.run {
                    text = item.addTime
                }
                view.findViewById<TextView>(R.id.item_message_list_order_title)?.run {
                    text = item.title
                }
                view.findViewById<View>(R.id.item_message_list_order_badge)?.run {
                    visibility = if (item.readShowFlag == 1) View.GONE else View.VISIBLE
                }
                view.findViewById<TextView>(R.id.item_message_list_order_content)?.run {
                    text = item.content
                }
            }
            MessageType.NEWS.type -> {
                view.findViewById<TextView>(R.id.item_message_list_news_time)?.run {
                    text = item.addTime
                }
                // Backslashes are stripped before the text is handed to the HTML loader; null
                // content becomes an empty page.
                val html = (item.content ?: "").replace("\\", "")
                EasyImageGetter.create()
                    .setPlaceHolder(R.drawable.img_placeholder)
                    .setError(R.drawable.img_error)
                    .loadHtml(html, view.findViewById(R.id.item_message_list_news_content))
                view.findViewById<View>(R.id.item_message_list_news_badge)?.run {
                    visibility = if (item.readShowFlag == 1) View.GONE else View.VISIBLE
                }
            }
            // The whole bind is posted because lineCount is only valid after the TextView has been
            // laid out.
            MessageType.SYSTEM.type -> {
                // 需在布局完成后才能取得内容的行数
                view.post {
                    // Items with these businessType values always stay clipped at six lines, show
                    // the arrow and never get the expand control.
                    val specialTypes = setOf(155, 157, 161, 164)
                    val isSpecial = specialTypes.contains(item.businessType)
                    view.findViewById<TextView>(R.id.item_message_list_system_time)?.run {
                        text = item.addTime
                    }
                    view.findViewById<TextView>(R.id.item_message_list_system_title)?.run {
                        text = item.title
                    }
                    view.findViewById<View>(R.id.item_message_list_system_badge)?.run {
                        visibility = if (item.readShowFlag == 1) View.GONE else View.VISIBLE
                    }
                    view.findViewById<TextView>(R.id.item_message_list_system_arrow)?.run {
                        visibility = if (isSpecial) View.VISIBLE else View.GONE
                    }
                    view.findViewById<TextView>(R.id.item_message_list_system_content)?.run {
                        // Lift the limit first so lineCount reports the full text, not the lines
                        // left over from a recycled row.
                        maxLines = Int.MAX_VALUE
                        text = item.content
                        // canExpand is stored on the item so the divider and the toggle below
                        // agree with the measured line count.
                        item.canExpand = lineCount > 6
                        // Example: ten lines, not special, collapsed gives 6; after a tap expanded
                        // is true and it gives Int.MAX_VALUE.
                        maxLines = if (isSpecial || (item.canExpand && !item.expanded)) 6 else
                            Int.MAX_VALUE
                    }
                    view.findViewById<View>(R.id.item_message_list_system_divider_bottom)?.run {
                        visibility = if (!isSpecial && item.canExpand) View.VISIBLE else View.GONE
                    }
                    view.findViewById<LinearLayout>(R.id.item_message_list_system_expandOrCollapse)?.run {
                        visibility = if (isSpecial || !item.canExpand) View.GONE else View.VISIBLE
                        // The labels and the listener are only set while the control is visible.
                        if (visibility == View.VISIBLE) {
                            findViewById<TextView>(R.id.item_message_list_system_expandOrCollapse_text)?.run {
                                text = if (item.expanded) "收起" else "展开阅读全文"
                            }
                            findViewById<TextView>(R.id.item_message_list_system_expandOrCollapse_arrow)?.run {
                                text = StringUtils.getString(
                                    if (item.expanded) R.string.fonts_filter_up else R.string.fonts_filter_down
                                )
                            }
                            findViewById<LinearLayout>(R.id.item_message_list_system_expandOrCollapse)?.run {
                                setOnClickListener {
                                    // Flipping the flag and rebinding the row reruns the measuring
                                    // above with the new maxLines.
                                    item.expanded = !item.expanded
                                    // layoutPosition is read at click time, so it follows the row
                                    // if the list has shifted since binding.
                                    notifyItemChanged(holder.layoutPosition)
                                }
                            }
                        }
                    }
                }
            }
            MessageType.ACCOUNT.type -> {
                // Posted like the system row, so these fields fill in one frame after binding.
                view.post {
                    view.findViewById<TextView>(R.id.item_message_list_account_time)?.run {
                        text = item.addTime
                    }
                    view.findViewById<TextView>(R.id.item_message_list_account_title)?.run {
                        text = item.title
                    }
                    view.findViewById<View>(R.id.item_message_list_account_badge)?.run {
                        visibility = if (item.readShowFlag == 1) View.GONE else View.VISIBLE
                    }
                    item.titleImage?.let { url ->
                        view.findViewById<ImageView>(R.id.item_message_list_account_img)?.run {
                            Glide.with(this).load(url).centerCrop().into(this)
                        }
                    }
                    view.findViewById<TextView>(R.id.item_message_list_account_content)?.run {
                        text = item.content
                    }
                }
            }
            else -> {
                // Unknown view types render an empty layout instead of crashing.
                LogUtils.e("未定义的MessageType")
            }
        }
    }
}
