/*
 * initPage wires the entry taps, and doLogic loads the home data. showData fills the views from
 * that data and keeps it in homeData for the freeze dialog. A successful cash-out triggers a
 * reload through onActivityResult. Views are looked up by id on every fill, and a missing view is
 * skipped through the safe call.
 */
package com.cynolia.goapp.ui.partner

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.bese.widget.dialog.XDialog
import com.rallanor.BaseCallback
import com.cynolia.goapp.BaseActivity
import com.cynolia.goapp.R
import com.cynolia.goapp.net.request.PartnerHomeRequest
import com.cynolia.goapp.net.response.PartnerHomeData
import com.cynolia.goapp.net.response.PartnerHomeResponse

/**
 * 合伙人首页: balance, cash-out, signing of this and last month, customer quota, commission task
 * and rules from PartnerHomeRequest, with the entries to the other partner pages.
 */
class PartnerHomeActivity : BaseActivity() {

    /**
     * The last loaded data, kept for the freeze explanation dialog. It is null until the first
     * reply.
     */
    private var homeData: PartnerHomeData? = null

    override fun getLayoutRes(): Int = R.layout.activity_partner_home

    /**
     * The activity itself is the click listener. Each id listed here has a branch in clickEvent.
     */
    override fun initPage() {
        initTitle("合伙人中心")
        listOf(
            R.id.partner_home_cash_out, R.id.partner_home_freeze_panel, R.id.partner_home_commission_list,
            R.id.partner_home_customer, R.id.partner_home_task, R.id.partner_home_invite_code
        ).forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun doLogic() {
        getPartnerHome()
    }

    private fun getPartnerHome() {
        // A failed request leaves the values shown so far.
        PartnerHomeRequest().request(null, object : BaseCallback<PartnerHomeResponse>() {
            override fun onSuccess(response: PartnerHomeResponse?) {
                // A reply without data changes nothing on the page.
                response?.data?.let { showData(it) }
            }
        })
    }

    private fun showData(data: PartnerHomeData) {
        homeData = data
        // An empty title keeps 合伙人中心 from initTitle.
        if (!data.title.isNullOrEmpty()) findViewById<TextView>(R.id.common_title)?.text = data.title
        findViewById<TextView>(R.id.partner_home_left_money)?.text = data.leftMoney
        findViewById<TextView>(R.id.partner_home_cash_out_money)?.text = data.cashOutMoney
        findViewById<TextView>(R.id.partner_home_freeze_money)?.text = data.freezeMoney
        findViewById<TextView>(R.id.partner_home_current_month)?.text = data.currentMonthMoney
        findViewById<TextView>(R.id.partner_home_last_month)?.text = data.lastMonthMoney
        // For example, 3 left of 10 reads 剩余额度 3 / 总额度 10.
        findViewById<TextView>(R.id.partner_home_trader_num)?.text =
            "剩余额度 ${data.leftTraderNum} / 总额度 ${data.totalTraderNum}"
        findViewById<TextView>(R.id.partner_home_trader_desc)?.apply {
            text = data.traderDesc
            visibility = if (data.traderDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // The commission task entry shows only while the task is open (taskOpenFlag 1).
        findViewById<View>(R.id.partner_home_task)?.visibility = if (data.taskOpenFlag == 1) View.VISIBLE else View.GONE
        // For example, taskMoney 50 reads 奖励 50 元; with no amount the text is cleared.
        findViewById<TextView>(R.id.partner_home_task_money)?.text =
            if (data.taskMoney.isNullOrEmpty()) "" else "奖励 ${data.taskMoney} 元"
        // The rules show only when descFlag is 1 and there is a text.
        findViewById<View>(R.id.partner_home_rule_layout)?.visibility =
            if (data.descFlag == 1 && !data.ruleDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The text is set even while the layout is hidden, so it is ready once descFlag turns on.
        findViewById<TextView>(R.id.partner_home_rule_desc)?.text = data.ruleDesc
    }

    override fun clickEvent(v: View?) {
        when (v?.id) {
            // Started for a result, so that onActivityResult can reload the balances.
            R.id.partner_home_cash_out ->
                startActivityForResult(Intent(this, PartnerCashOutActivity::class.java), REQUEST_CASH_OUT)
            // Before the first reply, or with an empty freezeDesc, the tap does nothing.
            R.id.partner_home_freeze_panel -> homeData?.freezeDesc?.takeIf { it.isNotEmpty() }?.let {
                XDialog(this).setTitle(getString(R.string.freeze_amount_introduction)).setMessage(it)
                    .setEnterText(getString(R.string.i_know)).setCancelText("").build()
            }
            R.id.partner_home_commission_list -> startActivity(Intent(this, PartnerCommissionListActivity::class.java))
            R.id.partner_home_customer -> startActivity(Intent(this, MineCustomerActivity::class.java))
            R.id.partner_home_task -> startActivity(Intent(this, CommissionTaskActivity::class.java))
            R.id.partner_home_invite_code -> startActivity(Intent(this, PartnerInviteCodeActivity::class.java))
        }
    }

    /** A done cash-out changes the balances, so the page reloads. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled cash-out or any other request leaves the page as it is.
        if (requestCode == REQUEST_CASH_OUT && resultCode == Activity.RESULT_OK) getPartnerHome()
    }

    companion object {
        /**
         * The only request code this page uses.
         */
        private const val REQUEST_CASH_OUT = 1
    }
}
