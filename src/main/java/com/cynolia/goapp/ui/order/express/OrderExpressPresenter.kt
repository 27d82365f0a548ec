/*
 * Sends the order tracking request and forwards the result to the view. Success passes the
 * response data, which may be null. A business exception passes the response's status and message.
 */
package com.cynolia.goapp.ui.order.express

import com.rallanor.BaseCallback
import com.cynolia.goapp.net.request.OrderExpressInfoRequest
import com.cynolia.goapp.net.response.OrderExpressInfoResponse

class OrderExpressPresenter(val view: OrderExpressContact.View) : OrderExpressContact.Presenter {
    override fun loadOrderExpress(orderId: String?) {
        val request = OrderExpressInfoRequest()
        request.request(OrderExpressInfoRequest.Param(orderId), object : BaseCallback<OrderExpressInfoResponse>() {
            override fun onSuccess(response: OrderExpressInfoResponse?) {
                view.getExpressSuccess(response?.data)
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: OrderExpressInfoResponse?) {
                view.getExpressFailed(response?.status, response?.message)
            }
        })
    }

}
