/*
 * Lets the user pick a general or a special invoice for an order and sends the choice back over
 * EventBus. initPage copies the invoice details passed in the launching Intent into the form and
 * greys out the special option for online payment. It then attaches listeners to the two option
 * containers and clicks the one whose title matches the incoming invoiceType, which restores an
 * earlier choice. Each container click toggles the pair of checkboxes and uses the setVisibility
 * helpers and setAuthTipVisible to show only the sections for that type. On the confirm button,
 * clickEvent posts an InvoiceEvent built from the checked option and closes the screen, and the
 * general option first checks the email format. The class also receives address selection events
 * and, as a DataLoadPresenter, loads region lists and passes them to a Handler.
 */
package com.cynolia.goapp.ui.order.confirm

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bese.widget.addressselect.DataLoadPresenter
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.InvoiceAddressSelectEvent
import com.cynolia.goapp.constant.InvoiceEvent
import com.cynolia.goapp.net.request.RegionRequest
import com.cynolia.goapp.net.response.RegionListResponse
import com.cynolia.goapp.util.MyUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Holds the form state copied from the Intent plus the last address received over EventBus; every
 * view is looked up with findViewById at the moment it is needed, with no cached references.
 */
class InvoiceTypeActivity : BaseActivity(), DataLoadPresenter {
    /**
     * Filled once in initPage from Intent extras of the same names. The company, tax number and
     * bank values only prefill text views, while payType, payProveStr, invoiceType, emailAddress
     * and taxRate also decide what is shown.
     */
    private var payProveStr: String? = null
    private var payType: String? = null
    private var invoiceType: String? = null
    private var payProveStatus: String? = null
    /**
     * Read with getIntExtra, so a missing extra becomes 0 rather than null.
     */
    private var financeStatus: Int? = null
    private var companyName: String? = null
    private var companyNumber: String? = null
    private var addressSpecial: String? = null
    private var telephoneSpecial: String? = null
    private var bankName: String? = null
    private var bankNumber: String? = null
    private var emailAddress: String? = null
    private var taxRate: String? = null
    /**
     * The address fields below are written only by onAddressEvent. addressId starts at "0" and the
     * handler falls back to "0" when the event id is null, so it is never null after either
     * assignment.
     */
    private var addressId: String? = "0"
    private var addressName: String? = null
    private var addressPhone: String? = null
    private var addressArea: String? = null
    private var addressAddress: String? = null
    private var addressPhoneDetails: String? = null
    private var addressDefault: String? = null
    private var addressLabel: String? = null

    /**
     * Called for each posted InvoiceAddressSelectEvent while the activity is registered on
     * EventBus. It overwrites every address field, so a field the event leaves null becomes null
     * here, except addressId.
     */
    @Subscribe
    fun onAddressEvent(mAddressEvent: InvoiceAddressSelectEvent) {
        addressId = mAddressEvent.id ?: "0"
        addressName = mAddressEvent.name
        addressPhone = mAddressEvent.phone
        addressArea = mAddressEvent.area
        addressAddress = mAddressEvent.address
        addressPhoneDetails = mAddressEvent.phoneDetails
        addressDefault = mAddressEvent.addressDefault
        addressLabel = mAddressEvent.addressLabel
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invoice_type
    }

    override fun initPage() {
        setEventBus(true)
        initTitle(getString(R.string.invoice_type_title))
        // Both buttons use this activity as their listener; clickEvent reacts only to the confirm
        // button id.
        findViewById<TextView>(R.id.common_back_button)?.setOnClickListener(this)
        findViewById<Button>(R.id.invoice_type_btn_ensure)?.setOnClickListener(this)
        val intent = intent
        payProveStr = intent.getStringExtra("payProveStr")
        payType = intent.getStringExtra("payType")
        invoiceType = intent.getStringExtra("invoiceType")
        payProveStatus = intent.getStringExtra("payProveStatus")
        financeStatus = intent.getIntExtra("financeStatus", 0)
        companyName = intent.getStringExtra("companyName")
        companyNumber = intent.getStringExtra("companyNumber")
        addressSpecial = intent.getStringExtra("addressSpecial")
        telephoneSpecial = intent.getStringExtra("telephoneSpecial")
        bankName = intent.getStringExtra("bankName")
        bankNumber = intent.getStringExtra("bankNumber")
        emailAddress = intent.getStringExtra("emailAddress")
        taxRate = intent.getStringExtra("taxRate")
        // The titles embed taxRate. With taxRate "6%", the general title reads "6%增值税普通发票 - 数电发票".
        // These exact strings are compared with invoiceType below and sent in the InvoiceEvent, so
        // changing the format changes what a stored selection must match.
        findViewById<TextView>(R.id.invoice_type_title_electric)?.text =
            "${taxRate}增值税普通发票 - 数电发票"
        findViewById<TextView>(R.id.invoice_type_title_special)?.text = "${taxRate}增值税专用发票 - 数电发票"
        //设置发票信息默认值
        findViewById<TextView>(R.id.invoice_type_company_invoice_info)?.text = companyName
        findViewById<TextView>(R.id.invoice_type_number_text_invoice_info)?.text = companyNumber
        findViewById<TextView>(R.id.invoice_type_et_address_special)?.text = addressSpecial
        findViewById<TextView>(R.id.invoice_type_text_phone_special)?.text = telephoneSpecial
        findViewById<TextView>(R.id.invoice_type_text_bank_special)?.text = bankName
        findViewById<TextView>(R.id.invoice_type_text_bank_account_special)?.text = bankNumber
        // An emailAddress of "0" counts as no saved email and leaves the field as laid out.
        if (emailAddress != "0") {
            findViewById<EditText>(R.id.invoice_type_et_email)?.setText(emailAddress)
        }
        // For online payment the tip row is shown and the special invoice is made unselectable:
        // its title is greyed, its checkbox hidden and its container disabled. Both payProveStr
        // branches apply identical settings, so the outcome does not depend on that value.
        if (payType == "线上支付") {
            findViewById<LinearLayout>(R.id.invoice_type_linear_tips)?.visibility = View.VISIBLE
            if (payProveStr == "有") {
                findViewById<TextView>(R.id.invoice_type_text_tips)?.text =
                    getString(R.string.invoice_type_tips_special)
                findViewById<TextView>(R.id.invoice_type_title_special)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.color_999
                    )
                )
                findViewById<CheckBox>(R.id.invoice_type_checked_special)?.visibility =
                    View.GONE
                // A disabled container ignores taps, but View.performClick calls its listener
                // regardless of the enabled state.
                findViewById<LinearLayout>(R.id.activity_invoice_type_special_container)?.isEnabled =
                    false
            } else {
                findViewById<TextView>(R.id.invoice_type_text_tips)?.text =
                    getString(R.string.invoice_type_tips_special)
                findViewById<TextView>(R.id.invoice_type_title_special)?.setTextColor(
                    ColorUtils.getColor(
                        R.color.color_999
                    )
                )
                findViewById<CheckBox>(R.id.invoice_type_checked_special)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.activity_invoice_type_special_container)?.isEnabled =
                    false
            }
        } else {
            // Other payment types hide the tip row and leave the special option as laid out.
            findViewById<LinearLayout>(R.id.invoice_type_linear_tips)?.visibility = View.GONE
        }
        //发票类型
        findViewById<LinearLayout>(R.id.activity_invoice_type_electric_container)?.setOnClickListener {
            findViewById<CheckBox>(R.id.invoice_type_checked_electric)?.isChecked = true
            findViewById<CheckBox>(R.id.invoice_type_checked_special)?.isChecked = false

            //隐藏底部提示信息
            findViewById<TextView>(R.id.invoice_type_text_bottom)?.visibility = View.GONE
            //隐藏专用发票信息
            setVisibilityInvoiceInfo(true)
            setVisibilityEmail(true)
            setVisibilityAddressSpecial(false)
            //显示授权提示
            val str = getString(R.string.invoice_type_auth_tip_normal)
            setAuthTipVisible(true, str)
        }
        // Mirror of the general listener: it checks the special box, hides the email rows, shows
        // the special address and bank rows and shows the special authorisation tip.
        findViewById<LinearLayout>(R.id.activity_invoice_type_special_container)?.setOnClickListener {
            findViewById<CheckBox>(R.id.invoice_type_checked_electric)?.isChecked = false
            findViewById<CheckBox>(R.id.invoice_type_checked_special)?.isChecked = true
            //隐藏底部提示信息
            findViewById<TextView>(R.id.invoice_type_text_bottom)?.visibility = View.GONE
            //隐藏邮箱信息
            setVisibilityInvoiceInfo(true)
            setVisibilityEmail(false)
            setVisibilityAddressSpecial(true)
            //显示授权提示
            val str = getString(R.string.invoice_type_auth_tip_special);
            setAuthTipVisible(true, str)
        }
        // Restores an earlier choice by comparing invoiceType with the titles just set. This must
        // run after the listeners are attached, because performClick triggers them. The visibility
        // calls in each branch repeat what that listener does. If invoiceType matches neither
        // title, for example when it is null, no box is checked and the sections keep their layout
        // defaults.
        when (invoiceType) {
            findViewById<TextView>(R.id.invoice_type_title_electric).text.toString() -> { //设置显示与隐藏内容
                setVisibilityInvoiceInfo(true)
                setVisibilityEmail(true)
                setVisibilityAddressSpecial(false)
                //显示授权提示
                val str = getString(R.string.invoice_type_auth_tip_normal)
                setAuthTipVisible(true, str)
                findViewById<LinearLayout>(R.id.activity_invoice_type_electric_container)
                    ?.performClick()
            }
            findViewById<TextView>(R.id.invoice_type_title_special).text.toString() -> {
                setVisibilityInvoiceInfo(true)
                setVisibilityEmail(false)
                setVisibilityAddressSpecial(true)
                //显示授权提示
                val str = getString(R.string.invoice_type_auth_tip_special)
                setAuthTipVisible(true, str)
                findViewById<LinearLayout>(R.id.activity_invoice_type_special_container)
                    ?.performClick()
            }
        }

    }

    override fun doLogic() {}
    /**
     * Only the confirm button is handled. The two checks are independent if blocks, and each posts
     * an event and finishes. With neither box checked, nothing happens and the screen stays open.
     */
    override fun clickEvent(view: View?) {
        when (view?.id) {
            R.id.invoice_type_btn_ensure -> { //确定按钮

                if (findViewById<CheckBox>(R.id.invoice_type_checked_electric)?.isChecked == true) //普通发票
                {
                    //校验邮箱
                    val strEmail: String =
                        findViewById<EditText>(R.id.invoice_type_et_email)?.text.toString()
                    // An empty email is accepted and posted as an empty string. Only non-empty
                    // text that fails MyUtils.isEmailAdress shows the error toast, and then the
                    // screen stays open so the user can correct it.
                    if (!StringUtils.isEmpty(strEmail) && !MyUtils.isEmailAdress(
                            strEmail
                        )
                    ) {
                        ToastUtils.showShort(getString(R.string.email_tips_error))
                    } else {
                        // The second argument is the displayed title text, the same form of string
                        // that initPage compares invoiceType against.
                        EventBus.getDefault().post(
                            InvoiceEvent(
                                "需要",
                                findViewById<TextView>(R.id.invoice_type_title_electric).text.toString(),
                                "普通",
                                strEmail
                            )
                        )
                        finish()
                    }
                }
                if (findViewById<CheckBox>(R.id.invoice_type_checked_special)?.isChecked == true) //专用发票
                {
                    // Special invoices always send an empty email, since the email rows are hidden
                    // for this type.
                    EventBus.getDefault().post(
                        InvoiceEvent(
                            "需要",
                            findViewById<TextView>(R.id.invoice_type_title_special).text.toString(),
                            "专用",
                            ""
                        )
                    )
                    finish()
                }
            }
        }
    }

    /**
     * Requests the child regions of regionId and, on success, sends the list to handler as a
     * Message whose what is type and whose obj is the list. A null response or null data returns
     * without sending anything.
     */
    override fun onAddressDataLoad(regionId: String?, type: Int, handler: Handler) {
        RegionRequest(regionId).request(null, object : BaseCallback<RegionListResponse>() {
            override fun onSuccess(response: RegionListResponse?) {
                val data = response?.data ?: return
                handler.sendMessage(Message.obtain(handler, type, data))
            }
        })
    }

    /**
     * Shows or hides the company name and tax number rows, their heading and divider as one group.
     */
    private fun setVisibilityInvoiceInfo(value: Boolean) {
        if (value) {
            findViewById<TextView>(R.id.invoice_type_text_invoice_info_top)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_invoice_info)?.visibility =
                View.VISIBLE
            findViewById<View>(R.id.invoice_type_view_invoice_info)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_number_ll_invoice_info)?.visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.invoice_type_text_invoice_info_top)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_invoice_info)?.visibility = View.GONE
            findViewById<View>(R.id.invoice_type_view_invoice_info)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_number_ll_invoice_info)?.visibility = View.GONE
        }
    }

    /**
     * Shows the email heading and input, whose text clickEvent validates for the general invoice.
     */
    private fun setVisibilityEmail(value: Boolean) {
        if (value) {
            findViewById<TextView>(R.id.invoice_type_text_email_top)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_email)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.invoice_type_text_email_top)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_email)?.visibility = View.GONE
        }
    }

    /**
     * Toggles every special-invoice row (address, phone, bank, bank account) together with its
     * divider, so a single flag keeps the group consistent.
     */
    private fun setVisibilityAddressSpecial(value: Boolean) {
        if (value) {
            findViewById<View>(R.id.invoice_type_view_address_special)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_address_special_top)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_address_special)?.visibility =
                View.VISIBLE
            findViewById<View>(R.id.invoice_type_view_phone_special)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_phone_special)?.visibility =
                View.VISIBLE
            findViewById<View>(R.id.invoice_type_view_bank_special)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_bank_special)?.visibility =
                View.VISIBLE
            findViewById<View>(R.id.invoice_type_view_bank_account_special)?.visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.invoice_type_ll_bank_account_special)?.visibility =
                View.VISIBLE
        } else {
            findViewById<View>(R.id.invoice_type_view_address_special)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_address_special_top)?.visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_address_special)?.visibility =
                View.GONE
            findViewById<View>(R.id.invoice_type_view_phone_special)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_phone_special)?.visibility = View.GONE
            findViewById<View>(R.id.invoice_type_view_bank_special)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_bank_special)?.visibility = View.GONE
            findViewById<View>(R.id.invoice_type_view_bank_account_special)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.invoice_type_ll_bank_account_special)?.visibility =
                View.GONE
        }
    }

    /**
     * The tip appears only when visible is true and tip is non-empty. TextUtils.isEmpty treats
     * null as empty, so a null or empty string hides the view instead of showing a blank line.
     */
    private fun setAuthTipVisible(visible: Boolean, tip: String?) {
        if (visible && !TextUtils.isEmpty(tip)) {
            findViewById<TextView>(R.id.invoice_type_auth_tip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.invoice_type_auth_tip)?.text = tip
        } else {
            findViewById<TextView>(R.id.invoice_type_auth_tip)?.visibility = View.GONE
        }
    }
}
