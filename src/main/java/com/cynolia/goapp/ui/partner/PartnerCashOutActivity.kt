/*
 * Lets a partner enter an amount to withdraw, checks it on the device and then submits it.
 * initPage wires the click listeners and a MoneyTextWatcher on the amount field, then requests the
 * page data. The loaded PartnerCashOutPageData is kept in one field and read by the live
 * over-limit tip, the fill-all button, the frozen-amount dialog and the submit checks. Submitting
 * runs three checks in order (empty, below 200, above the available amount) before sending the
 * typed string. The server reply is handled in onBusinessException by its code: -1 shows the
 * message, and 0 shows a dialog whose button returns RESULT_OK and closes the screen.
 */
package com.cynolia.goapp.ui.partner

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import com.bese.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.dialog.CommonDialog
import com.cynolia.goapp.net.request.PartnerCashOutPageRequest
import com.cynolia.goapp.net.request.PartnerCashOutRequest
import com.cynolia.goapp.net.response.PartnerCashOutPageData
import com.cynolia.goapp.net.response.PartnerCashOutPageResponse
import com.cynolia.goapp.net.response.PartnerCashOutResponse
import com.cynolia.goapp.util.MoneyTextWatcher
import com.cynolia.goapp.util.NumberUtil

import kotlinx.android.synthetic.main.activity_partner_cash_out.*

import java.math.BigDecimal

class PartnerCashOutActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.activity_partner_cash_out
    }

    /**
     * Null until getCashOutPageInfo succeeds. Every read of it goes through a null check or a safe
     * call.
     */
    private var mPartnerCashOutPageData: PartnerCashOutPageData? = null

    override fun initPage() {
        initTitle(getString(R.string.apply_for_cash_out_text), null, getString(R.string.withdraw_list_title), null, false, 0)
        setTitleBackColor(ColorUtils.getColor(R.color.color_666))
        setBarTitleColor(ColorUtils.getColor(R.color.color_000))
        setRightTitleColor(ColorUtils.getColor(R.color.color_000))
        setTitleBarColor(ColorUtils.getColor(R.color.color_fff))
        title_bottom_line.visibility = View.GONE

        initListener()

        val moneyTextWatcher = MoneyTextWatcher(cash_out_amount)
        moneyTextWatcher.setOnInputCallback { s ->
            if (s.isEmpty()) {
                cash_out_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                cash_out_exceed_tip.visibility = View.GONE
            } else {
                cash_out_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                val parseBigDecimal = NumberUtil.parseBigDecimal(s)
                if (parseBigDecimal > NumberUtil.parseBigDecimal(mPartnerCashOutPageData?.cashOutMoney)) {
                    cash_out_exceed_tip.visibility = View.VISIBLE
                } else {
                    cash_out_exceed_tip.visibility = View.GONE
                }
            }

        }
        cash_out_amount.addTextChangedListener(moneyTextWatcher)

        getCashOutPageInfo()
    }

    private fun initListener() {
        apply_for_cash_out.setOnClickListener(this)
        cash_out_all_amount.setOnClickListener(this)
        freeze_amount_dialog.setOnClickListener(this)
    }


    private fun clickShowFreezeDialog() {
        // Does nothing until page data with a reason has loaded.
        if (mPartnerCashOutPageData != null && mPartnerCashOutPageData!!.reason != null) {
            CommonDialog.Builder(this)
                .setMessage(mPartnerCashOutPageData?.reason)
                .setTitle(R.string.freeze_amount_introduction)
                .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
                .setPositiveButton(R.string.i_know)
                .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                .create()
                .show()

        }
    }

    private fun getCashOutPageInfo() {
        PartnerCashOutPageRequest().request(null, object : BaseCallback<PartnerCashOutPageResponse>() {
            override fun onSuccess(data: PartnerCashOutPageResponse?) {
                // A null response or null data leaves the screen unchanged. Otherwise the hint
                // shows the available amount through available_amount_tip1.
                data?.data?.let {
                    mPartnerCashOutPageData = it
                    cash_out_amount.hint = getString(R.string.available_amount_tip1, it.cashOutMoney)
                    cash_out_desc.text = it.cashOutDesc
                    // The freeze panel and its divider are made visible only for a positive frozen
                    // amount; otherwise they keep their layout visibility.
                    if (NumberUtil.parseBigDecimal(it.freezeMoney) > BigDecimal.ZERO) {
                        freeze_amount.text = getString(R.string.freeze_amount_tip1, it.freezeMoney)
                        freeze_amount_panel.visibility = View.VISIBLE
                        line.visibility = View.VISIBLE
                    }
                }
            }
        })
    }


    /**
     * A one-button message dialog whose enter text is i_know and whose cancel text is empty.
     */
    private fun showDialog(content: String?) {
        XDialog(this)
                .setMessage(content)
                .setEnterText(getString(R.string.i_know))
                .setCancelText("")
                .build()
    }


    private fun applyCashOutRequest() {
        val amountString = cash_out_amount.text.toString()

        // The checks run in this order and each one stops at its own failure. For example, 150
        // fails the 200 minimum, while 250 with 500.00 available passes all three and is sent as
        // the typed string "250".
        if (TextUtils.isEmpty(amountString)) {
            ToastUtils.showShort("请输入提现金额")
            return
        }

        if (NumberUtil.parseBigDecimal(amountString) < NumberUtil.parseBigDecimal("200")) {
            showDialog("提现金额最少200元")
            return
        }

        if (NumberUtil.parseBigDecimal(amountString) > NumberUtil.parseBigDecimal(mPartnerCashOutPageData?.cashOutMoney)) {
            showDialog("提现金额超限")
            return
        }

        // The outcome is handled in onBusinessException by its code; codes other than -1 and 0 are
        // ignored.
        PartnerCashOutRequest().request(PartnerCashOutRequest.Param(amountString), object : BaseCallback<PartnerCashOutResponse>() {
            override fun onSuccess(data: PartnerCashOutResponse?) {
            }

            override fun onBusinessException(e: BaseCallback.Exception, data: PartnerCashOutResponse?) {
                when (data?.code) {
                    "-1" -> {
                        showDialog(data.message)
                    }
                    "0" -> {
                        CommonDialog.Builder(this@PartnerCashOutActivity)
                            .setMessage(data.message)
                            .setMessageGravity(Gravity.CENTER)
                            .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                            .setPositiveButton(R.string.i_know)
                            .setPositiveButtonClickListener(DialogInterface.OnClickListener { dialog, which ->
                                setResult(Activity.RESULT_OK)
                                finish()
                            })
                            .setPositiveButtonTextColor(R.color.blue_light)
                            .create()
                            .show()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * 跳转到提现历史
     */
    override fun clickRight() {
        startActivity(Intent(this@PartnerCashOutActivity, PartnerWithdrawListActivity::class.java))
    }

    override fun clickEvent(v: View?) {
        when(v?.id) {
            R.id.apply_for_cash_out -> {
                applyCashOutRequest()
            }

            R.id.cash_out_all_amount -> {
                // Copies the full available amount into the field, which runs the text watcher
                // just as typing would.
                if (mPartnerCashOutPageData != null && mPartnerCashOutPageData!!.cashOutMoney != null) {
                    cash_out_amount.setText(mPartnerCashOutPageData?.cashOutMoney)
                }
            }

            R.id.freeze_amount_dialog -> {
                clickShowFreezeDialog()
            }

            else -> {}
        }
    }

    override fun doLogic() {
    }
}
