/*
 * Drives the partner screens end to end: a logged-in partner opens the partner home, then each
 * entry page, with the test server's store holding the balances, customers, withdrawals and
 * commissions that the screens load. A `@Before` step logs in the store's first partner and keeps
 * that partner's books, so each test can add rows before a screen opens and can check the store
 * after a screen acts. Small helpers wrap the main looper, taps, dialogs, toasts and started
 * intents. A test finds a screen, waits for its data, and checks both the texts shown and the
 * store's state after an action.
 */
package com.cynolia.goapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.partner.CommissionTaskActivity
import com.cynolia.goapp.ui.partner.CustomerEnableFragment
import com.cynolia.goapp.ui.partner.CustomerLoseFragment
import com.cynolia.goapp.ui.partner.MineCustomerActivity
import com.cynolia.goapp.ui.partner.PartnerCashOutActivity
import com.cynolia.goapp.ui.partner.PartnerCommissionListActivity
import com.cynolia.goapp.ui.partner.PartnerHomeActivity
import com.cynolia.goapp.ui.partner.PartnerInviteCodeActivity
import com.cynolia.goapp.ui.partner.PartnerInviteListActivity
import com.cynolia.goapp.ui.partner.PartnerTraderCommissionListActivity
import com.cynolia.goapp.ui.partner.PartnerWithdrawListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.Store
import java.time.Duration

/** The partner module: from Mine to the partner home and each of its pages, against the back-end stand-in. */
@RunWith(AppRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class PartnerTest : AppTest() {
    /**
     * The logged-in partner's records in the store; tests add rows here before opening a screen
     * and read amounts back after one acts.
     */
    private lateinit var books: Store.Partner

    @Before
    fun logInThePartner() {
        // Takes the first user flagged as a partner; if the store has none, `first` throws and
        // every test fails in setup.
        val user = server.store.users.first { it.partner }
        SP.save("UserToken", server.store.login(user))
        books = server.store.partner(user.accountId)
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever is due, so delayed
     * posts and debounce windows pass without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap, after the half second ClickUtil wants between two taps. */
    private fun click(v: View) {
        // 600 ms is above the half second, so back-to-back taps in one test are never dropped as a
        // double tap.
        idle(600)
        v.performClick()
    }

    /**
     * The `!!` makes a wrong id fail right at the tap instead of as a silent no-op.
     */
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id)!!)

    /**
     * Throws if no dialog has been shown yet; when several have been shown, it is the most recent
     * one.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Returns null when no toast was shown or the toast has no view; otherwise it returns what
     * `texts` gives for the toast's view, joined with ", ".
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() }

    /**
     * Robolectric pops the intent from its queue, so each call sees the next start only once; null
     * means nothing was started.
     */
    private fun nextScreen(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Returns the partner home only after `see` has checked the total 1600.50 on it, so callers
     * start on a loaded screen.
     */
    private fun home() = launch(Intent(app, PartnerHomeActivity::class.java)).also { h -> see("1600.50") { h.window.decorView } }

    /**
     * Counts the adapter's data, not the laid-out rows, so it includes rows scrolled off screen;
     * it throws a cast error if the adapter is not a BaseQuickAdapter.
     */
    private fun rows(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.size

    @Test
    fun mineOpensThePartnerHomeAndEachEntry() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(1000) // home's calls answered before the tab changes
        // The tab host is keyed by the tab titles, so the fourth tab's string selects Mine.
        home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(home.getString(R.string.home_tab4))
        // The partner entry must become visible before it is tapped.
        assertTrue(waitUntil { home.findViewById<View>(R.id.mine_linear_partner)?.visibility == View.VISIBLE })
        click(home, R.id.mine_linear_partner)
        val partner = follow<PartnerHomeActivity>()
        see("1600.50") { partner.window.decorView }
        see("剩余额度 96 / 总额度 100") { partner.window.decorView }
        see("奖励 160.00 元") { partner.window.decorView }
        click(partner, R.id.partner_home_freeze_panel)
        see(books.freezeDesc) { dialog() }
        // Each tap must start exactly its mapped screen; `nextScreen` consumes the intent, so each
        // pair checks only the start it caused.
        mapOf(
            R.id.partner_home_cash_out to PartnerCashOutActivity::class, R.id.partner_home_commission_list to PartnerCommissionListActivity::class,
            R.id.partner_home_customer to MineCustomerActivity::class, R.id.partner_home_task to CommissionTaskActivity::class,
            R.id.partner_home_invite_code to PartnerInviteCodeActivity::class
        ).forEach { (id, screen) ->
            click(partner, id)
            assertEquals(screen.java.name, nextScreen())
        }
    }

    @Test
    fun customersByStateThenOneCustomersCommissions() {
        // Ten more valid customers (state 1) with traderIds 4000 to 4009; the header then counts
        // 12, so the store must already hold two valid customers.
        repeat(10) { i ->
            books.customers.add(Store.Customer().apply { traderId = 4000 + i; traderType = 2; state = 1; mobile = "137****00$i"; companyName = "新客$i" })
        }
        click(home(), R.id.partner_home_customer)
        val customers = follow<MineCustomerActivity>()
        // Looks the fragment up again on each call, so the view that is read belongs to the
        // fragment attached at that moment.
        val enable = { customers.supportFragmentManager.fragments.first { it is CustomerEnableFragment }.requireView() }
        see("康宁诊所") { enable() }
        see("有效客户(12)") { customers.window.decorView }
        see("即将流失(1)") { customers.window.decorView }
        val list = enable().findViewById<RecyclerView>(R.id.recycler_customer_list)!!
        // The first page holds 10 rows; the other 2 of the 12 arrive only with the load-more
        // below.
        assertEquals(10, rows(list))
        // Triggers the refresh layout's load-more, the same as a pull at the list's end, which
        // requests page two.
        enable().findViewById<SmartRefreshLayout>(R.id.smart_customer_list)!!.autoLoadMore()
        assertTrue("the second page", waitUntil { rows(list) == 12 })
        click(customers, R.id.customer_text_lose)
        see("西山卫生室") { customers.supportFragmentManager.fragments.first { it is CustomerLoseFragment }.requireView() }

        // Finds the text showing the customer, then climbs its parents to the row container that
        // takes the tap; a row without that id would climb past the root and fail on the cast.
        var row = views(enable()).first { (it as? android.widget.TextView)?.text?.contains("康宁诊所") == true }
        while (row.id != R.id.item_go_detail) row = row.parent as View
        click(row)
        val commissions = follow<PartnerTraderCommissionListActivity>()
        see("康宁诊所（139****0021）") { commissions.window.decorView }
        listOf("订单退款", "-12.50元", "订单奖励", "+36.80元").forEach { see(it) { commissions.window.decorView } }
        // Scrolls so that later rows are laid out; only rows that exist as views can be found by
        // `see`.
        commissions.findViewById<RecyclerView>(R.id.parter_trader_commission_list)!!.scrollToPosition(2)
        listOf("拉新奖励", "+50.00元", "2026年10月").forEach { see(it) { commissions.window.decorView } }
    }

    @Test
    fun cashOutTakesTheMoneyOffAndTheHomeShowsIt() {
        val home = home()
        click(home, R.id.partner_home_cash_out)
        val cashOut = follow<PartnerCashOutActivity>()
        see(books.cashOutDesc) { cashOut.window.decorView }
        see("冻结金额 320.00 元") { cashOut.window.decorView }
        // The freeze-amount link opens the same explanation dialog as the home's freeze panel.
        click(cashOut, R.id.freeze_amount_dialog)
        see(books.freezeDesc) { dialog() }
        // Closes the freeze dialog so that it does not sit over the form when the amount is
        // entered and submitted.
        ShadowDialog.getLatestDialog().dismiss()
        cashOut.findViewById<EditText>(R.id.cash_out_amount)!!.setText("300")
        click(cashOut, R.id.apply_for_cash_out)
        see("提现申请已提交") { dialog() }
        // Confirming the submitted dialog closes the cash-out screen, which is checked next.
        click(views(dialog()).first { (it as? android.widget.TextView)?.text == "我知道了" })
        assertTrue(cashOut.isFinishing)
        // 1280.50 cashable minus the 300 withdrawn leaves 980.50 in the store, and the new
        // withdrawal is the last one in the list.
        assertEquals("980.50", books.cashOutMoney)
        assertEquals("300.00", books.withdrawals.last().cashOutMoney)
        // The home started cash-out for a result; handing that result back is what makes the home
        // reload its totals.
        val sent = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(sent.intent, shadowOf(cashOut).resultCode, null)
        // 980.50 left to cash out plus the 320.00 frozen gives the new total 1300.50, down from
        // 1600.50.
        see("1300.50") { home.window.decorView }
    }

    @Test
    fun withdrawalsArePaged() {
        // Adds 11 withdrawals dated September 1 to 11 (amounts such as "200.00" for i = 0 and
        // "2100.00" for i = 10); with the one the store already has, that makes 12, or a full page
        // of 10 and then 2.
        repeat(11) { i ->
            books.withdrawals.add(Store.Withdrawal().apply { cashOutTime = "2026-09-%02d 10:00:00".format(i + 1); cashOutMoney = "2${i}0.00"; arrivalTime = "2026-09-30" })
        }
        val cashOut = launch(Intent(app, PartnerCashOutActivity::class.java))
        // The cash-out screen's title-bar button leads to the withdrawal list.
        click(cashOut, R.id.common_button1)
        val withdrawals = follow<PartnerWithdrawListActivity>()
        see("300.00元") { withdrawals.window.decorView }
        val list = withdrawals.findViewById<RecyclerView>(R.id.parter_withdraw_list)!!
        assertEquals(10, rows(list))
        withdrawals.findViewById<SmartRefreshLayout>(R.id.partner_withdraw_smart)!!.autoLoadMore()
        assertTrue("the second page", waitUntil { rows(list) == 12 })
    }

    /** The amount rules: something typed, at least 200, not above what may be cashed out; "withdraw all" fills that. */
    @Test
    fun cashOutAmountRules() {
        val cashOut = launch(Intent(app, PartnerCashOutActivity::class.java))
        val amount = cashOut.findViewById<EditText>(R.id.cash_out_amount)!!
        // The hint carries the cashable amount loaded from the server, so the checks wait until
        // that load has finished.
        assertTrue(waitUntil { amount.hint?.toString() == "可提现金额 1280.50 元" })
        click(cashOut, R.id.apply_for_cash_out)
        // An empty field is refused with a toast before any amount is checked.
        assertEquals("请输入提现金额", toast())
        amount.setText("199.99")
        click(cashOut, R.id.apply_for_cash_out)
        see("提现金额最少200元") { dialog() }
        // One cent over 1280.50: the over-limit tip shows as soon as the text changes, before any
        // tap.
        amount.setText("1280.51")
        assertEquals(View.VISIBLE, cashOut.findViewById<View>(R.id.cash_out_exceed_tip)!!.visibility)
        click(cashOut, R.id.apply_for_cash_out)
        see("提现金额超限") { dialog() }
        // Gives any request that might have been sent time to land, so the next two checks would
        // catch a withdrawal that the two refusals let through.
        idle(1000)
        assertEquals("1280.50", books.cashOutMoney)
        assertEquals(1, books.withdrawals.size)

        // Fills exactly the cashable amount; being equal to it, not above, hides the tip.
        click(cashOut, R.id.cash_out_all_amount)
        assertEquals("1280.50", amount.text.toString())
        assertEquals(View.GONE, cashOut.findViewById<View>(R.id.cash_out_exceed_tip)!!.visibility)
        click(cashOut, R.id.apply_for_cash_out)
        see("提现申请已提交") { dialog() }
        // 1280.50 minus 1280.50 leaves 0.00.
        assertEquals("0.00", books.cashOutMoney)
    }

    @Test
    fun commissionsByMonth() {
        click(home(), R.id.partner_home_commission_list)
        val commissions = follow<PartnerCommissionListActivity>()
        listOf("352.30", "2026年12月", "+50.00元", "东门药店", "-12.50元")
            .forEach { see(it) { commissions.window.decorView } }
        val list = commissions.findViewById<RecyclerView>(R.id.parter_commission_list)!!
        // Scrolls to the last row so that the oldest month's header is laid out.
        list.scrollToPosition(rows(list) - 1)
        see("2026年10月") { commissions.window.decorView }
    }

    /** Each month's first row keeps its month header however the rows are bound, also after scrolling back up. */
    @Test
    fun commissionMonthHeadersSurviveScrolling() {
        // Fourteen type "3" commissions on December 10 to 23, all in one month, with money from
        // "10.00" to "113.00".
        repeat(14) { i ->
            books.commissions.add(Store.Commission().apply { type = "3"; money = "1$i.00"; confirmTime = "2026-12-%02d 12:00:00".format(i + 10); desc = "订单$i" })
        }
        val commissions = launch(Intent(app, PartnerCommissionListActivity::class.java))
        val list = commissions.findViewById<RecyclerView>(R.id.parter_commission_list)!!
        // The list shows its first page of 10 rows, so scrolling reuses row views across both
        // directions.
        assertTrue(waitUntil { rows(list) == 10 })
        // Scrolled down and back up a row at a time, as a finger does: the rows come back bottom first.
        repeat(30) { list.scrollBy(0, 100); idle(20) }
        repeat(30) { list.scrollBy(0, -100); idle(20) }
        // Row 0 starts its month and must show the header after rebinding.
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_commission_month)!!
        assertEquals(View.VISIBLE, first.visibility)
        // Row 1 shares row 0's month, so its header must stay hidden even when its view was bound
        // after row 0's.
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_commission_month)!!
        assertEquals(View.GONE, second.visibility)
    }

    @Test
    fun commissionTasksLeadToTheInviteCode() {
        click(home(), R.id.partner_home_task)
        val tasks = follow<CommissionTaskActivity>()
        listOf("邀请新客", "客户首单", "月度签约", "已完成").forEach { see(it) { tasks.window.decorView } }
        // The progress view inside the invite-new task row is what leads to the invite code.
        click(views(tasks.window.decorView).first { it.id == R.id.commission_task_item_progress_invitation })
        assertEquals(PartnerInviteCodeActivity::class.java.name, nextScreen())
    }

    @Test
    fun inviteRecordsStopLoadingWhenTheNetworkFails() {
        // With the server down, the list's request fails.
        server.stop()
        launch(Intent(app, PartnerInviteListActivity::class.java))
        // The `== false` needs a dialog to exist and to be closed; if no loading dialog was ever
        // shown, the result is null and the wait fails.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false })
    }

    @Test
    fun inviteCodeIsSavedSharedAndItsRecordsListed() {
        // Granted up front so that saving the picture goes on without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(home(), R.id.partner_home_invite_code)
        val invite = follow<PartnerInviteCodeActivity>()
        // The promotion guide opens as a dialog with the screen and is closed before the page
        // itself is checked.
        see("推广攻略") { dialog() }
        ShadowDialog.getLatestDialog().dismiss()
        see("李伙伴 邀请您注册") { invite.window.decorView }
        see("邀请码 P8K2Q7") { invite.window.decorView }
        val qr = invite.findViewById<ImageView>(R.id.partner_invite_qr_code)!!
        // The QR image is set after the screen opens, so its drawable is awaited.
        assertTrue("the code's picture", waitUntil { qr.drawable != null })

        // A long press on the code offers the save option in a dialog.
        qr.performLongClick()
        click(views(dialog()).first { (it as? android.widget.TextView)?.text == "保存图片" })
        val resolver = shadowOf(app.contentResolver)
        // The shadow resolver records each insert, so an insert into the external images table
        // shows the picture was written to the gallery.
        assertTrue("saved to the gallery", waitUntil { resolver.insertStatements.any { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI } })
        assertTrue(waitUntil { toast() == "保存成功" })

        click(invite, R.id.share_invite_code)
        val share = ShadowDialog.getLatestDialog()
        assertTrue(share.isShowing)
        // The share dialog must carry the code image in its picture view.
        assertNotNull(share.findViewById<ImageView>(R.id.zxing_img)!!.drawable)
        share.dismiss()

        click(invite, R.id.common_button1)
        val records = follow<PartnerInviteListActivity>()
        listOf("2026年12月", "手机号：139****0023", "邀请结果：邀请成功", "邀请中", "未认证").forEach { see(it) { records.window.decorView } }
        // Several records share December, so one header text proves that the rows after the first
        // hide theirs.
        assertEquals("one header per month", 1, texts(records.window.decorView).count { it == "2026年12月" })
        // Scrolls so that the older months' rows are laid out and their texts can be found.
        records.findViewById<RecyclerView>(R.id.partner_invite_list)!!.scrollToPosition(3)
        listOf("2026年11月", "非医械购客户", "2026年10月").forEach { see(it) { records.window.decorView } }
    }
}
