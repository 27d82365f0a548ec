/*
 * Completes a partly built invoice confirmation span and then shows it. The caller supplies the
 * span's start. This callback appends a closing text in color_000, chosen by the special-invoice
 * history answer. It then passes the span and the order body to showDialogInvoiceTip. A failed
 * request still appends the default text and shows the tip, so the lookup never stops the dialog
 * from appearing.
 */
package com.cynolia.goapp.ui.order.confirm

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.blankj.utilcode.util.ColorUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.CreateOrderBody
import com.cynolia.goapp.net.response.SpecialInvoiceHistoryResponse
import retrofit2.Call

class SpecialInvoiceHistoryCallback(
    private val span: SpannableStringBuilder,
    private val activity: OrderConfirmActivity,
    private val body: CreateOrderBody
) : BaseCallback<SpecialInvoiceHistoryResponse>(false) {
    override fun onFailure(
        call: Call<SpecialInvoiceHistoryResponse>,
        t: Throwable
    ) {
        span.append(
            "发票”，请确认是否需要开具此类型发票，提交后将无法更改或重开。",
            ForegroundColorSpan(ColorUtils.getColor(R.color.color_000)),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        activity.showDialogInvoiceTip(span, body)
    }

    override fun onSuccess(response: SpecialInvoiceHistoryResponse?) {
        response?.let {
            // Only the exact data value "Y" selects the longer text; any other value, null
            // included, gets the default one. A null response appends nothing and shows no dialog.
            if (it.data == "Y") {
                span.append(
                    "发票”，该订单抬头曾开具过增值税专用发票，请确认是否需要开具此类型发票，提交后将无法更改或重开。",
                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_000)),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                span.append(
                    "发票”，请确认是否需要开具此类型发票，提交后将无法更改或重开。",
                    ForegroundColorSpan(ColorUtils.getColor(R.color.color_000)),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            activity.showDialogInvoiceTip(span, body)
        }
    }
}
