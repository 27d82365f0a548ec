/*
 * Confirms a points exchange: it loads the product and the first saved address in parallel, lets
 * the user adjust quantity and address, then submits the order. doLogic fires getCart2 and
 * getAddressAddress, and their callbacks fill productItem and addressItem. createOrder later reads
 * those views back as request parameters. orderNo, taken from the "goods_id" extra in initPage,
 * keys both the cart request and the create request. The address comes either from the first list
 * entry or from AddressChooseEvent posts, and whichever update lands last is shown.
 */
package com.cynolia.goapp.ui.order.point

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.bese.widget.numeditor.NumEditor
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.net.request.AddressListRequest
import com.cynolia.goapp.net.request.PointsConfirmOrderRequest
import com.cynolia.goapp.net.request.PointsOrderCreateRequest
import com.cynolia.goapp.net.response.AddressListResponse
import com.cynolia.goapp.net.response.OrderPointCreateResponse
import com.cynolia.goapp.net.response.PointsConfirmOrderResponse
import com.cynolia.goapp.ui.address.EditAddressActivity
import com.cynolia.goapp.view.PointCart2ProductView
import kotlinx.android.synthetic.main.activity_points_order_confirm.*
import org.greenrobot.eventbus.Subscribe

class OrderConfirmPointsActivity : BaseActivity() {
    /**
     * Set once in initPage from the "goods_id" extra; it stays null if the extra is absent and is
     * sent as-is.
     */
    private var orderNo: String? = null


    override fun getLayoutRes() = R.layout.activity_points_order_confirm

    override fun initPage() {
        // Turned on here because onAddressEvent is a @Subscribe handler.
        setEventBus(true)
        initTitle("确认订单")
        orderNo = intent.getStringExtra("goods_id")
        // When the keyboard hides, push the typed quantity into its NumEditor and drop focus
        KeyboardUtils.registerSoftInputChangedListener(this) {

            val focusView = currentFocus
            val editText = if (focusView is EditText) {
                focusView
            } else null
            editText?.run {
                // A positive height means the keyboard is showing, and nothing is changed then.
                if (it > 0) {
                    text.toString()

                } else {
                    if (this.text.toString() != "") {
                        if (this.text.isNullOrEmpty()) {
                            setText("")
                        } else {
                            var numsEditor: NumEditor? = null
                            // The quantity is pushed only when the EditText's grandparent is a
                            // NumEditor; otherwise only focus is cleared.
                            val gparent = parent?.parent
                            if (gparent is NumEditor) {
                                numsEditor = gparent
                            }
                            // Text that is not a whole number reaches the editor as 0.
                            numsEditor?.edit("".toIntOrNull() ?: 0, text.toString().toIntOrNull() ?: 0)
                        }
                    }
                    // Focus is cleared for any focused EditText once the keyboard hides, NumEditor
                    // or not.
                    clearFocus()
                }
            }
        }
        confirmButton?.setOnClickListener(this)
    }

    /**
     * The two requests run independently, and neither waits for the other.
     */
    override fun doLogic() {
        getCart2()
        getAddressAddress()
    }

    @Subscribe
    fun onAddressEvent(address: AddressChooseEvent) {
        // Overwrites the address view, so whichever of this event and the address list response
        // arrives last is shown.
        addressItem.update(address)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 5 closes this screen whether the launched page returned OK or canceled;
        // other codes are ignored.
        if (RESULT_OK == resultCode || RESULT_CANCELED == resultCode) {
            if (requestCode == 5) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back does not call super, so the screen closes only from the dialog's enter action.
        XDialog(this)
            .setTitle(getString(R.string.confirm_tips_cancel))
            .setTitleBold(true)
            .setListener(object : DialogListener {
                override fun doEnter(dialog: Dialog?) {
                    finish()
                }
            }).build()
    }

    override fun clickLeft() {
        // The title bar's left button goes through the same confirmation.
        onBackPressed()
    }

    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.confirmButton -> {
                createOrder()
            }
        }
    }

    private fun createOrder() {
        // Quantity and points are read from productItem and the address from addressItem at click
        // time, so they reflect the latest edits; "1" is sent as a fixed value.
        PointsOrderCreateRequest().request(
            PointsOrderCreateRequest.Param(
                orderNo,
                productItem.getGoodsNum(),
                productItem.getGoodsPoints(),
                "1",
                addressItem.getAddress()
            ),
            object :
                BaseCallback<OrderPointCreateResponse>() {

                override fun onSuccess(response: OrderPointCreateResponse?) {
                    startActivity(
                        Intent(this@OrderConfirmPointsActivity, PointsCart3Activity::class.java)
                            .putExtra("order_id", response?.data)
                    )
                    // finish follows startActivity so that going back from the success page does
                    // not return here.
                    finish()
                }
                override fun onBusinessException(
                    e: BaseCallback.Exception, response: OrderPointCreateResponse?
                ) {
                    // A null response gives a null status and falls to the else branch.
                    when (response?.status) {
                        "52008" -> {
                            // Only an enter label is set, and confirming reloads the product data
                            // through getCart2.
                            XDialog(this@OrderConfirmPointsActivity)
                                .setTitle(response.message)
                                .setCancelText("")
                                .setEnterText("我知道了")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        getCart2()
                                    }
                                }).build()
                        }
                        "52005" -> {
                            XDialog(this@OrderConfirmPointsActivity)
                                .setTitle(response.message)
                                .setCancelText("")
                                .setEnterText("立即完善")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        // Opens EditAddressActivity with the current address id
                                        // and a "fromPage" marker; this screen stays open
                                        // underneath.
                                        startActivity(
                                            Intent(
                                                this@OrderConfirmPointsActivity,
                                                EditAddressActivity::class.java
                                            )
                                                .putExtra("fromPage", "OrderConfirm")
                                                .putExtra("accountAddressId", addressItem.getAddressId())
                                        )
                                    }
                                }).build()
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                        }
                    }
                }
            })
    }

    fun getCart2() {
        PointsConfirmOrderRequest().request(
            PointsConfirmOrderRequest.Param(
                orderNo
            ),
            object :
                BaseCallback<PointsConfirmOrderResponse>() {
                override fun onSuccess(response: PointsConfirmOrderResponse?) {
                    response?.run {
                        // A null response or null data leaves the total and the product view
                        // untouched.
                        data?.let { data ->
                            pointsSumNumTv?.text = "${data.goodsPoint * 1}积分"
                            // The callback recomputes the total as unit points times the chosen
                            // quantity, e.g. goodsPoint 200 and quantity 3 give "600积分"; the line
                            // above shows the quantity-1 value first.
                            productItem.update(data, object : PointCart2ProductView.OnNumCallback {
                                override fun onCallback(dest: Int) {
                                    pointsSumNumTv?.text = "${data.goodsPoint * dest}积分"
                                }
                            })
                        }
                    }
                }
            }
        )
    }

    private fun getAddressAddress() {
        AddressListRequest().request(null, object : BaseCallback<AddressListResponse>() {
            override fun onSuccess(response: AddressListResponse?) {
                // Only the first address in the list is shown; a null or empty list leaves
                // addressItem as it was.
                response?.data?.let {data ->
                    data.addressList?.let {
                        if (it.isNotEmpty()) {
                            it[0].run {
                                // The list entry is copied field by field into an
                                // AddressChooseEvent, so list results and chosen-address events
                                // share one update path.
                                addressItem.update(
                                    AddressChooseEvent(
                                        addressId,
                                        name,
                                        phone,
                                        region,
                                        address,
                                        phoneDetail,
                                        isDefault,
                                        label,
                                        regionIds0,
                                        regionIds1,
                                        regionIds2
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })

    }
}
