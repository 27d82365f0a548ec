/*
 * Callbacks OrderAdapter invokes from its row buttons, each receiving the holder's layout position
 * at tap time.
 */
package com.cynolia.goapp.ui.order.fragment

interface OrderClickListener {
    fun payOrder(position: Int)
    fun cancelOrder(position: Int)
    fun receipt(position: Int)
    fun lookLogistic(position: Int)
    fun applyInvoice(position: Int)
    fun mailReceipt(position: Int)
    fun reBuyOrder(position: Int)
    fun lookOrder(position: Int)
}
