/*
 * Binds each OrderListItem to an item_mine_order row: header texts, a button bar chosen by
 * orderStatus, a hint bubble (popOutboundShadow) placed against that bar, and a nested
 * OrderGoodsAdapter for the goods. Button taps go out through mListener with the row's current
 * layout position. Invoice-related buttons are enabled or greyed by the owning fragment's
 * companyStatus. A single Timer, started by startTimerDown and stopped by cancelTimer, runs
 * CountdownTimerTask with this adapter and the fragment.
 */
package com.cynolia.goapp.ui.order.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bese.util.SP
import com.bese.util.StringUtil
import com.bese.util.TimeUtil
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cynolia.goapp.R
import com.cynolia.goapp.net.response.OrderListItem
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.util.DensityUtils
import com.cynolia.goapp.view.OperationButtonLayout
import kotlinx.android.synthetic.main.item_mine_order.view.*
import java.util.Timer

class OrderAdapter(private val fragment:OrderBaseFragment) : BaseQuickAdapter<OrderListItem,BaseViewHolder>(R.layout.item_mine_order) {
    /**
     * Each load starts a fresh timer through startTimerDown; the fragment cancels it when destroyed.
     */
    private var mTimer: Timer? = null

    /**
     * Receives every button action; while it is null, taps on the row buttons do nothing.
     */
    var mListener:OrderClickListener? = null
    /**
     * Runs on every bind of a possibly recycled holder, which is why the button bar is cleared and
     * the bubble's layout params are rebuilt each time.
     */
    override fun convert(holder: BaseViewHolder, item: OrderListItem) {
        holder.itemView.run {
            this.item_order_number?.run {
                text = item.orderNo
            }
            this.item_order_total_sort?.run {
                text = "共${item.goodsKids}种商品"
            }
            this.item_order_total_price?.run {
                text = "合计：${StringUtil.getFormatPriceWithRMB(item.totalAmount)}"
            }

            val isInvoice = item.isInvoice
            val isApplyInvoice = item.isApplyInvoice
            val isShowApplyInvoice = item.showApplyInvoice == "1"

            // confirm is nullable; only an exact value of 1 offers the receipt action.
            val isConfirm = item.confirm != null && item.confirm == 1
            popOutboundShadow?.run {
                // The bubble shows only when the item asks for it and the user has not dismissed
                // it; the preference defaults to true, so it appears until dismissTv is tapped.
                visibility = if (item.isShowOutboundShadow && SP.getBoolean("show_outbound_shadow", true)) View.VISIBLE else View.GONE
            }
            // A new LayoutParams per bind keeps rules from an earlier bind off this row; it starts
            // anchored above the button bar, and the status branches below add horizontal
            // alignment and margins to this same object.
            val param = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            param.addRule(RelativeLayout.ABOVE, R.id.item_order_obl)
            popOutboundShadow?.setLayoutParams(param)

            // Dismissal is global: saving false and rebinding every row hides the bubble on all
            // orders, not just this one.
            holder.itemView.dismissTv.setOnClickListener {
                SP.save("show_outbound_shadow", false)
                this@OrderAdapter.notifyDataSetChanged()
            }

            item_order_obl?.run {
                // Recycled rows still hold the previous order's buttons, so the bar is emptied
                // before this status's set is added.
                removeAllButtons()
                when (item.orderStatus){
                    "0"->{
                        holder.itemView.item_order_status?.run {
                            text = "待付款"
                        }
                        this@run.visibility = View.VISIBLE
                        // Listeners read holder.layoutPosition at tap time, so the index reflects
                        // the row's current place in the list rather than its place at bind.
                        val payButton = OperationButtonLayout.Button("立即付款") {
                            mListener?.payOrder(holder.layoutPosition)
                        }
                        payButton.highlight = true
                        addButton(payButton)
                        addButton(OperationButtonLayout.Button("取消订单") {
                            mListener?.cancelOrder(holder.layoutPosition)
                        })

                        // The pay button is looked up again by its label so the countdown branch
                        // can rewrite its text and colour.
                        val payBtn = holder.itemView.item_order_obl?.getChildWithText("立即付款")
                        // Countdown styling applies only when containFlag is 1; otherwise the pay
                        // button keeps its default label and enabled state.
                        item.containFlag?.run {
                            if (this == 1){
                                // A null or non-positive countdown takes the elvis branch and
                                // disables the button with the timeout label; for example, a
                                // countdown of 0 disables it.
                                item.countdown?.takeIf { t-> t > 0 }?.run {//未超时
                                    payBtn?.isEnabled = true
                                    val restTimer = TimeUtil.getTimeRest(item.countdown)
                                    // Drops the first three characters of the TimeUtil.getTimeRest
                                    // string before showing it after the label.
                                    payBtn?.text = "付款 ${restTimer?.substring(3)}"
                                    payBtn?.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                                }?:run {
                                    payBtn?.isEnabled = false
                                    payBtn?.text = "付款已超时"
                                    payBtn?.setTextColor(ColorUtils.getColor(R.color.color_ffb280))
                                }
                            }
                        }
                    }
                    "1"->{
                        holder.itemView.item_order_status?.run {
                            text = "待收货"
                        }
                        this@run.visibility = View.VISIBLE
                        // Status "1" shows logistics always, receipt only when confirm is 1, and
                        // apply-invoice only when showApplyInvoice is "1", followed by the report
                        // and contract buttons.
                        addButton(OperationButtonLayout.Button("查看物流") {
                            mListener?.lookLogistic(holder.layoutPosition)
                        })
                        if (isConfirm){
                            addButton(OperationButtonLayout.Button("确认收货") {
                                mListener?.receipt(holder.layoutPosition)
                            })
                        }
                        if (isShowApplyInvoice){
                            addButton(OperationButtonLayout.Button("申请开票") {
                                mListener?.applyInvoice(holder.layoutPosition)
                            })
                            setInvoiceStatus(this@run.getChildWithText("申请开票"))
                        }
                        // Bubble placement depends on how many optional buttons were added. With
                        // both, the bubble is hidden. With exactly one, it aligns left with a 15dp
                        // left margin. With none, it aligns right with an 88dp right margin. The
                        // -16 px bottom margin lets it overlap the bar.
                        if (isConfirm&&isShowApplyInvoice){
                            holder.itemView.popOutboundShadow?.visibility = View.GONE
                        }else if (isConfirm||isShowApplyInvoice){
                            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            param.setMargins(DensityUtils.dip2px(this@run.context, 15f),0,0,-16)
                        }else{
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            param.setMargins(0, 0,DensityUtils.dip2px(this@run.context, 88f),-16)
                        }
                        addButton(OperationButtonLayout.Button("下载报告单") {
                            mListener?.mailReceipt(holder.layoutPosition)
                        })
                        // The report and contract buttons are gated by companyStatus just like
                        // apply-invoice, even though they are always added.
                        setInvoiceStatus(this@run.getChildWithText("下载报告单"))

                        addButton(OperationButtonLayout.Button("查看合同") {
                            mListener?.lookOrder(holder.layoutPosition)
                        })
                        setInvoiceStatus(this@run.getChildWithText("查看合同"))
                    }
                    "2"->{
                        holder.itemView.item_order_status?.run {
                            text = "已完结"
                        }
                        this@run.visibility = View.VISIBLE
                        addButton(OperationButtonLayout.Button("查看物流") {
                            mListener?.lookLogistic(holder.layoutPosition)
                        })

                        // Status "2" mirrors "1" without the receipt button, so only
                        // showApplyInvoice decides the bubble side; re-purchase is added last and
                        // is never gated.
                        if (isShowApplyInvoice){
                            addButton(OperationButtonLayout.Button("申请开票") {
                                mListener?.applyInvoice(holder.layoutPosition)
                            })
                            setInvoiceStatus(this@run.getChildWithText("申请开票"))
                        }
                        if (isShowApplyInvoice){
                            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            param.setMargins(DensityUtils.dip2px(this@run.context, 15f),0,0,-16)
                        }else{
                            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            param.setMargins(0, 0,DensityUtils.dip2px(this@run.context, 88f),-16)
                        }
                        addButton(OperationButtonLayout.Button("下载报告单") {
                            mListener?.mailReceipt(holder.layoutPosition)
                        })
                        setInvoiceStatus(this@run.getChildWithText("下载报告单"))

                        addButton(OperationButtonLayout.Button("查看合同") {
                            mListener?.lookOrder(holder.layoutPosition)
                        })
                        setInvoiceStatus(this@run.getChildWithText("查看合同"))
                        addButton(OperationButtonLayout.Button("再次购买") {
                            mListener?.reBuyOrder(holder.layoutPosition)
                        })
                    }
                    "3"->{
                        holder.itemView.item_order_status?.run {
                            text = "已取消"
                        }
                        // Cancelled orders offer no actions, so the whole bar is hidden.
                        this@run.visibility = View.GONE
                    }
                    else->{
                        // Any other status value hides the bar as well.
                        this@run.visibility = View.GONE
                    }
                }
            }
            // A fresh goods adapter is made per bind. Tapping any goods line opens
            // OrderDetailsActivity for the whole order, passing orderId and orderStatus as the
            // "orderId" and "status" extras.
            val orderGoodsAdapter = OrderGoodsAdapter(fragment)
            holder.itemView.item_mine_order_details_rv?.adapter = orderGoodsAdapter
            orderGoodsAdapter.setOnItemClickListener { adapterQ, viewQ, position ->
                val orderId = item.orderId
                val orderStatus = item.orderStatus
                val orderIntent = Intent(fragment.activity, OrderDetailsActivity::class.java)
                orderIntent.putExtra("orderId", orderId)
                orderIntent.putExtra("status", orderStatus)

                fragment.startActivity(orderIntent)
            }
            // setList replaces the nested adapter's data with this order's goods.
            orderGoodsAdapter.setList(item.goodsList)

        }
    }

    /**
     * Enables the given button only when the fragment's companyStatus is exactly "2"; otherwise it
     * disables and greys it. A null view, such as a label that was not found, is ignored.
     */
    private fun setInvoiceStatus(textView: TextView?) {
        if (!TextUtils.isEmpty(fragment.companyStatus) && "2" == fragment.companyStatus) {
            textView?.isEnabled = true
            textView?.setTextColor(ColorUtils.getColor(R.color.color_333))
        } else {
            textView?.isEnabled = false
            textView?.setTextColor(ColorUtils.getColor(R.color.color_c2c6cc))
        }
    }

    /**
     * Stops the ticks but leaves mTimer set; a later startTimerDown cancels and replaces it.
     */
    fun cancelTimer() {
        mTimer?.cancel()
    }

    /**
     * Cancels any running timer first, so at most one countdown timer per adapter ticks, then runs
     * CountdownTimerTask after 300 ms and every 1000 ms thereafter.
     */
    fun startTimerDown() {
        mTimer?.cancel()
        mTimer = Timer().also { it.schedule(CountdownTimerTask(this, fragment), 300, 1000) }
    }
}
