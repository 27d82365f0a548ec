/*
 * Handles the action buttons on order list rows, each handler getting a row position in the
 * fragment's orderAdapter. Handlers read the order from the adapter data at click time and, in
 * most cases, skip positions outside the list. They then call back into the fragment to cancel,
 * re-buy, pay, confirm, mail or apply for an invoice, or they open another screen, some only after
 * an XDialog is confirmed. Invoice handling depends on the order's isSpecialInvoice and on
 * financeStatus and proofPayStatus taken from the shared listData. Most handlers return at once
 * when the fragment is no longer added.
 */
package com.cynolia.goapp.ui.order.fragment

import android.app.Dialog
import android.content.Intent
import com.bese.util.ClickUtil
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.AddCartBean
import com.cynolia.goapp.net.response.OrderListData
import com.cynolia.goapp.ui.account.EditFinanceActivity
import com.cynolia.goapp.ui.account.EditPayActivity
import com.cynolia.goapp.ui.order.express.OrderExpressActivity

class OrderListClickListener(
    private val fragment: OrderBaseFragment,
    private val listData: OrderListData
) : OrderClickListener {


    // 查看物流
    override fun lookLogistic(position: Int) {
        // 跳转物流详情
        if (fragment.isAdded.not()) {
            return
        }
        // Positions from a list that has since changed size are dropped, e.g. position 5 on a
        // 3-item list does nothing.
        if (fragment.orderAdapter.data != null && position >= 0 && position < fragment.orderAdapter.data.size) {
            fragment.startActivity(
                Intent(
                    fragment.context,
                    OrderExpressActivity::class.java
                ).putExtra("orderId", fragment.orderAdapter.data[position].orderId)
            )
        }
    }

    override fun cancelOrder(position: Int) {
        if (fragment.isAdded.not()) {
            return
        }
        // getOrNull gives null for an out-of-range position; the dialog still opens, but
        // confirming it then does nothing.
        val order = fragment.orderAdapter.data?.getOrNull(position)
        fragment.context?.let {
            XDialog(it)
                .setTitle(it.getString(R.string.order_cancel_msg))
                .setEnterText(it.getString(R.string.order_cancel_true))
                .setCancelText(it.getString(R.string.order_cancel_false))
                .setListener(object : DialogListener {
                    override fun doEnter(view: Dialog?) {
                        // The order is taken when the dialog opens, because the list may have
                        // reloaded while the dialog was open.
                        if (order != null) {
                            fragment.cancelOrder(order.orderId)
                        }
                    }
                })
                .build()
        }
    }

    override fun reBuyOrder(position: Int) { // 再次购买,加入购物车

        if (fragment.isAdded.not()) {
            return
        }
        // One AddCartBean is built per goods line, copying goods id, quantity and activity id, and
        // the whole list goes to the fragment in a single addToCart call.
        fragment.orderAdapter.data?.let { dataList ->
            val addCartBeanList = arrayListOf<AddCartBean>()
            // If goodsList is null, addToCart still runs, with an empty list.
            if (position in 0 until dataList.size) {
                dataList[position].goodsList?.forEach {
                    val addCartBean = AddCartBean()
                    addCartBean.goodsId = it.goodsId
                    addCartBean.num = it.goodsNum
                    addCartBean.activityId = it.activityId
                    addCartBeanList.add(addCartBean)
                }
                fragment.addToCart(addCartBeanList)
            }
        }
    }

    override fun applyInvoice(position: Int) {// 申请发票
        if (fragment.isAdded.not()) {
            return
        }
        // A stale index is ignored, like in the other handlers.
        val dataList = fragment.orderAdapter.data
        if (dataList != null && position !in 0 until dataList.size) {
            return
        }
        // These reads use safe calls, so a null adapter list gives null here, and gotoApplyInvoice
        // can then receive a null orderId.
        val orderId = fragment.orderAdapter.data?.get(position)?.orderId
        val isSpecialInvoice =  fragment.orderAdapter?.data?.get(position)?.isSpecialInvoice
        //增加防止重复点击
        if (!ClickUtil.isFastDoubleClick()) {
            // Special invoices depend on the list-wide finance review status: "1" goes straight to
            // the invoice application, and any other value offers to open EditFinanceActivity.
            if ("1" == isSpecialInvoice) {//如果是特殊发票
                if ("1" == listData?.financeStatus) {//财务信息审核状态 1-通过
                    fragment.gotoApplyInvoice(orderId)
                } else {
                    fragment.context?.let {
                        XDialog(it)
                            .setTitle(it.getString(R.string.financial_no_submit_tip))
                            .setEnterText(it.getString(R.string.now_upload_tips))
                            .setCancelText(it.getString(R.string.cancel))
                            .setListener(object : DialogListener {
                                override fun doEnter(view: Dialog?) {
                                    it.startActivity(Intent(fragment.activity,
                                        EditFinanceActivity::class.java))
                                }
                            })
                            .build()
                    }
                }
            } else {
                fragment.context?.let {
                    // Other invoices depend on proofPayStatus: "0" and "3" offer EditPayActivity,
                    // "1" shows a dialog with only a confirm button, "2" goes to the invoice
                    // application, and any other value does nothing.
                    when (listData.proofPayStatus) {
                        "0" -> {//0-未上传
                            XDialog(it)
                                .setTitle(it.getString(R.string.proofPayStatus_not_upload))
                                .setEnterText(it.getString(R.string.now_upload_tips))
                                .setCancelText(it.getString(R.string.cancel))
                                .setListener(object : DialogListener {
                                    override fun doEnter(view: Dialog?) {
                                        it.startActivity(Intent(fragment.context, EditPayActivity::class.java))
                                    }
                                })
                                .build()
                        }
                        //1-审核中
                        "1" -> {
                            XDialog(it)
                                .setTitle(it.getString(R.string.proofPayStatus_review_ing))
                                .setEnterText(it.getString(R.string.confirm))
                                .build()
                        }
                        "2" -> {//2-已上传
                            fragment.gotoApplyInvoice(orderId)
                        }
                        "3" -> {//3-审核失败去上传（需要上传付款凭证）
                            XDialog(it)
                                .setTitle(it.getString(R.string.proofPayStatus_review_failed))
                                .setEnterText(it.getString(R.string.now_upload_tips))
                                .setCancelText(it.getString(R.string.cancel))
                                .setListener(object : DialogListener {
                                    override fun doEnter(view: Dialog?) {
                                        it.startActivity(Intent(fragment.context, EditPayActivity::class.java))
                                    }
                                })
                                .build()
                        }
                        else -> {

                        }
                    }

                }
            }
        }
    }

    override fun payOrder(position: Int) {// 支付
        // There is no isAdded check here; the row's order id, total amount and payment mode go
        // straight to the fragment's checkPay.
        fragment.orderAdapter.data?.let { dataList ->
            if (position in 0 until dataList.size) {
                val orderListItem = dataList[position]
                fragment.checkPay(orderListItem.orderId, orderListItem.totalAmount,orderListItem.paymentMode)
            }
        }
    }

    override fun receipt(position: Int) {    //收货
        val order = fragment.orderAdapter.data?.getOrNull(position)
        // requireContext needs the fragment to be attached and throws otherwise, because this
        // handler does no isAdded check.
        XDialog(fragment.requireContext())
            .setTitle("确定您已收到该订单的全部商品？")
            .setListener(object : DialogListener {
                override fun doEnter(view: Dialog?) {
                    order?.let { item ->
                        fragment.confirmOrder(item.orderId)
                    }
                }
            })
            .build()
    }

    override fun mailReceipt(position: Int) {
        //增加防止重复点击事件定义
        val currentTimeMillis = System.currentTimeMillis()
        // Debounce shared through the fragment's lastClickTime: a tap less than
        // FAST_CLICK_DELAY_TIME after the last accepted one is dropped. For example, with accepted
        // taps at 0 and a delay above 1000, a tap at 1000 returns here.
        val is3SecondClick = currentTimeMillis - fragment.lastClickTime < fragment.FAST_CLICK_DELAY_TIME
        if (is3SecondClick) {
            return
        }
        // The time is recorded before the bounds check, so a tap on a stale position still starts
        // a new wait.
        fragment.lastClickTime = currentTimeMillis
        fragment.orderAdapter.data?.let { dataList ->
            if (position in 0 until dataList.size) {
                val orderListItem = dataList[position]
                fragment.sendMailDialog(dataList[position].orderId)
            }
        }
    }

    /**
     * Shows only an information dialog with the pdf_title text and an empty cancel label; the
     * position is not used.
     */
    override fun lookOrder(position: Int) {
        if (fragment.isAdded.not()) {
            return
        }
        fragment.context?.let {
            XDialog(it)
                .setTitle(it.getString(R.string.pdf_title))
                .setTitleBold(false)
                .setEnterText("确定")
                .setCancelText("")
                .build()
        }
    }
}
