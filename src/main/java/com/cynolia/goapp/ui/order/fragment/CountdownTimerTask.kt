/*
 * Run by a timer, this task walks the order adapter's rows and lowers the countdown of each row
 * whose containFlag is 1 by 1000, never below zero. Each row it changes is redrawn on the UI
 * thread through the fragment's BaseActivity, and the task cancels itself once no flagged row had
 * time left.
 */
package com.cynolia.goapp.ui.order.fragment

import com.cynolia.goapp.BaseActivity
import java.util.TimerTask

class CountdownTimerTask(private val adapter: OrderAdapter,private val fragment: OrderBaseFragment) : TimerTask() {

    override fun run() {
        // 统计仍在倒计时的订单数，全部结束后取消任务
        var size = 0
        for (item in adapter.data.indices) {
            val orderItem = adapter.data[item]
            if (orderItem.containFlag != null && orderItem.containFlag == 1) {
                // A null countdown counts as 1000, so the row drops to 0 on this tick and is
                // redrawn once.
                val countdown = orderItem.countdown?:1000L
                if (countdown > 0) {
                    // For example 2500 becomes 1500, then 500, then -500, which is clamped to 0;
                    // from then on the row is no longer counted.
                    val c = countdown - 1000
                    if (c < 0) {
                        orderItem.countdown = 0
                    } else {
                        orderItem.countdown = c
                    }
                    (fragment.mContext as? BaseActivity)?.runOnUiThread{
                        adapter.notifyItemChanged(item)
                    }
                    size++
                }
            }
        }
        // When no order is still counting down, the task cancels itself; each load starts a
        // fresh timer.
        if (size <= 0) {
            this.cancel()
        }
    }

}
