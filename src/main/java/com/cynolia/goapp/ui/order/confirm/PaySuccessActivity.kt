/*
 * Shows the payment-success screen. initPage reads the pay type, price and order id from the
 * launching intent, shows one of two icon-and-tip pairs and the formatted price, and sets this
 * activity as the click listener for three views. The title-bar callbacks clickLeft and clickRight
 * both return to OrderConfirmActivity, while the look-order button opens OrderDetailsActivity for
 * the stored orderId. Every exit path shown here finishes this screen, so it does not stay on the
 * back stack.
 */
package com.cynolia.goapp.ui.order.confirm

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bese.util.StringUtil
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.ui.order.OrderDetailsActivity

class PaySuccessActivity : BaseActivity() {

    /**
     * Filled from intent extras in initPage; clickEvent reads orderId later, so that click relies
     * on initPage having run first.
     */
    private var payType: String? = null
    private var payPrice: String? = null
    private var orderId: String? = null

    override fun initPage() {
        initTitle(getString(R.string.pay_success_title), null, getString(R.string.complete), null, false, 0)
        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<TextView>(R.id.pay_success_look_order)?.setOnClickListener(this)
        findViewById<TextView>(R.id.common_button1)?.setOnClickListener(this)
        payType = intent.getStringExtra("payType")
        payPrice = intent.getStringExtra("payPrice")
        orderId = intent.getStringExtra("orderId")
        // Only an exact match with this literal shows the _ali views; any other value, including a
        // missing extra (null), takes the else branch and shows the _wechat views.
        if (payType == "支付宝") {
            findViewById<ImageView>(R.id.pay_success_img_ali)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_success_tips_ali)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.pay_success_img_wechat)?.visibility = View.GONE
            findViewById<TextView>(R.id.pay_success_tips_wechat)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.pay_success_img_ali)?.visibility = View.GONE
            findViewById<TextView>(R.id.pay_success_tips_ali)?.visibility = View.GONE
            findViewById<ImageView>(R.id.pay_success_img_wechat)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_success_tips_wechat)?.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.pay_success_money)?.setText(StringUtil.getFormatPriceWithRMB(payPrice))
    }

    override fun clickLeft() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing OrderConfirmActivity in
        // this task before it is shown, and finish() then drops this screen as well.
        val intent = Intent(this, OrderConfirmActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun clickRight() {
        val intent = Intent(this, OrderConfirmActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    override fun clickEvent(view: View?) {
        // Any id other than pay_success_look_order, including the other two views registered in
        // initPage, reaches the empty else branch of this method.
        when (view?.id) {
            R.id.pay_success_look_order -> {
                val mIntent = Intent(this, OrderDetailsActivity::class.java)
                mIntent.putExtra("orderId", orderId)
                mIntent.putExtra("status", "1")
                mIntent.putExtra("isPaySuccess", true)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(mIntent)
                finish()
            }
            else -> {

            }
        }
    }

    override fun doLogic() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_pay_success
    }
}
