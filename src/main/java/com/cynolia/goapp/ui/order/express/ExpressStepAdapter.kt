/*
 * Draws the tracking timeline: each ExpressItem becomes a row with a status dot, a connecting
 * line, the step text and its time.
 */
package com.cynolia.goapp.ui.order.express

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.ExpressItem

class ExpressStepAdapter() : BaseQuickAdapter<ExpressItem, BaseViewHolder>(R.layout.adapter_express_list_item) {

    override fun convert(holder: BaseViewHolder, item: ExpressItem) {
        holder.itemView.apply {
            // The first row gets the current-status dot and the last row hides its connecting
            // line. With three steps, row 0 is current with a line, row 1 is plain with a line and
            // row 2 is plain without one. A single step gets both treatments.
            if (holder.layoutPosition == 0) {
                findViewById<ImageView>(R.id.express_status_point)?.setBackgroundResource(R.drawable.bg_express_status_current)
            } else {
                findViewById<ImageView>(R.id.express_status_point)?.setBackgroundResource(R.drawable.bg_express_status)
            }
            findViewById<View>(R.id.express_status_line)?.visibility = if (holder.layoutPosition == this@ExpressStepAdapter.data.size - 1) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.express_step_name)?.text = item.context
            findViewById<TextView>(R.id.express_step_time)?.text = item.time
        }
    }

}
