/*
 * Binds one commission task per row: its name, description, a three-part progress line and a
 * background picture chosen by type. The flag field then decides which of the invite button, the
 * done label and the progress line are visible. For flag 1 it also wires the button to open
 * PartnerInviteCodeActivity through the owning activity.
 */
package com.cynolia.goapp.ui.partner

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bese.util.ClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.PartnerCommissionTaskItem

class CommissionTaskAdapter(activity: CommissionTaskActivity) : BaseQuickAdapter<PartnerCommissionTaskItem, BaseViewHolder>(
    R.layout.activity_partner_commission_task_item){
    /**
     * Used only to start the invite screen. The adapter keeps this reference for as long as it
     * exists.
     */
    val activity:CommissionTaskActivity = activity

    override fun convert(holder: BaseViewHolder, item: PartnerCommissionTaskItem) {
        holder.itemView.findViewById<TextView>(R.id.commission_task_name)?.text = item.taskName
        holder.itemView.findViewById<TextView>(R.id.commission_task_desc)?.text = item.desc
        holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_l)?.text = item?.invitedDesc
        // The invited count is padded with one space on each side, so 3 becomes " 3 " between the
        // left and right texts.
        holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_c)?.text = " "+item.invitedTask+" "
        holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_r)?.text = item?.invitedTaskDesc
        // Types 1 and 2 each pick their own background, and every other value falls back to the
        // third one.
        when(item.type) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.commission_task_img)?.setImageResource(R.drawable.commission_task_bg_1)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.commission_task_img)?.setImageResource(R.drawable.commission_task_bg_2)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.commission_task_img)?.setImageResource(R.drawable.commission_task_bg_3)
            }
        }
        // Flags 0 and 1 differ only in the invite button: both keep the three progress texts
        // visible and hide the done label.
        when(item.flag) {
            0 -> {
                holder.itemView.findViewById<Button>(R.id.commission_task_item_progress_invitation)?.visibility = View.GONE//0:未完成
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_done)?.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_l)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_c)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_r)?.visibility = View.VISIBLE
            }
            1 -> {
                holder.itemView.findViewById<Button>(R.id.commission_task_item_progress_invitation)?.visibility = View.VISIBLE//1:邀请中
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_done)?.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_l)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_c)?.visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_r)?.visibility = View.VISIBLE
                // The listener is set again on every bind of a flag 1 row and replaces any earlier
                // listener on the same button.
                holder.itemView.findViewById<Button>(R.id.commission_task_item_progress_invitation)?.setOnClickListener {
                    // A tap for which ClickUtil.isFastDoubleClick returns true is ignored, so no
                    // second invite screen is started from it.
                    if(!ClickUtil.isFastDoubleClick()){
                        // The intent is built from the adapter's context but started from the
                        // stored activity.
                        activity.startActivity(Intent(context, PartnerInviteCodeActivity::class.java))
                    }
                }
            }
            2 -> {
                // Views hidden here are made visible again by the flag 0 and 1 branches, so a
                // recycled holder does not keep this layout for those flags.
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_done)?.visibility = View.VISIBLE//2:已完成
                holder.itemView.findViewById<Button>(R.id.commission_task_item_progress_invitation)?.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_l)?.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_c)?.visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.commission_task_item_progress_text_r)?.visibility = View.GONE
            }
        }
    }
}
