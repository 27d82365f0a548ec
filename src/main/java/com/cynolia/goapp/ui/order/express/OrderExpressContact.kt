/*
 * Contract between the tracking screen and its presenter: the presenter loads tracking data by
 * order id and reports back through the view's success or failure method.
 */
package com.cynolia.goapp.ui.order.express

import com.cynolia.goapp.net.response.OrderExpressInfoData

interface OrderExpressContact {

    interface View {
        fun getExpressSuccess(content: OrderExpressInfoData?)
        fun getExpressFailed(status: String?, errorMsg: String?)

    }

    interface Presenter {
        fun loadOrderExpress(orderId: String?)
    }
}
