/*
 * Wraps nullable invoice info data as a BaseResponse subclass.
 */
package com.cynolia.goapp.net.response

import com.rallanor.BaseResponse

data class OrderInvoiceInfoResponse(
    var data: OrderInvoiceInfoData?
): BaseResponse()
