/*
 * Drives the cart, order confirmation, payment and points screens, and asserts both what each
 * screen shows and what the Server's Store holds afterwards. Helpers log a seeded user in by
 * saving a Store token under UserToken. They write cart lines and orders straight into the Store
 * under its lock, and they find rows, dialogs and toasts to read. Each test sets up the Store
 * before launching a screen, because screens load their data when created. Cart lines are read
 * back by index, in the order they were added.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.ClickUtil
import com.bese.util.SP
import com.bese.widget.numeditor.NumEditor
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.PayResultEvent
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.ui.order.confirm.InvoiceTypeActivity
import com.cynolia.goapp.ui.order.confirm.OrderConfirmActivity
import com.cynolia.goapp.ui.order.confirm.PaySuccessActivity
import com.cynolia.goapp.ui.order.point.OrderConfirmPointsActivity
import com.cynolia.goapp.ui.order.point.PointsCart3Activity
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stub.server.Store

/** The cart, order confirmation, payment and the points exchange, against the back-end stand-in. */
@RunWith(AppRunner::class)
class CartTest : AppTest() {
    /**
     * Read through server on each access, because startServer makes a new Server for every test.
     */
    private val store get() = server.store
    /**
     * Saving the Store's token under UserToken is what logs the app in. The user is returned so
     * tests can read its cart, coupons and points. Index 1 is the user who meets the 立即认证 dialog
     * in confirmErrorDialogs.
     */
    private fun login(i: Int = 0) = store.users[i].also { SP.save("UserToken", store.login(it)) }
    private fun cart(u: Store.User, vararg lines: Pair<String, Int>) = synchronized(store) {
        // Pairs are SKU id to quantity and are appended in order, so store.cart(...)[0] is the
        // first pair; several tests index on this.
        lines.forEach { (sku, n) -> store.cart(u.accountId).add(Store.CartLine().apply { skuId = sku; num = n }) }
    }
    /**
     * Searches the models of every goods; first throws when the id is not seeded.
     */
    private fun sku(id: String) = store.goods.flatMap { it.skus }.first { it.skuId == id }
    private fun Activity.root() = window.decorView
    /** Taps a view of the screen as a first tap (the double-tap guard's last tap may stem from an earlier tap). */
    private fun Activity.click(id: Int) {
        // Resetting the field needs no time to pass, so a tap never advances timers such as the
        // pay countdown.
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClick", Long.MIN_VALUE / 2)
        findViewById<View>(id)!!.performClick()
    }
    /**
     * Returns a blank View while no dialog has shown, so see() keeps polling instead of failing on
     * null.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog()?.window?.decorView ?: View(app)
    private fun toasted(text: String) = assertTrue("no toast '$text'", waitUntil {
        // A toast with a view is matched on the texts under it, and one without on the shadow's
        // text field. Every toast shown so far counts, not only the latest.
        shadowOf(app).shownToasts.any { t -> t.view?.let { v -> texts(v).any { text in it } } ?: (text in ReflectionHelpers.getField<String>(shadowOf(t), "text")) }
    })
    /** The views of the cart row showing [name]. */
    private fun row(a: Activity, name: String): View {
        // Only attached children are searched, so the row must be laid out on screen;
        // cartQuantityFollowsMinimumAndStockTips uses a tall screen for its three rows.
        val list = a.findViewById<RecyclerView>(R.id.shop_cart_list)!!
        lateinit var found: View
        // Matches a substring of any visible text in the row, and polls because rows appear only
        // after the cart loads.
        assertTrue("no row '$name'", waitUntil {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { r -> texts(r).any { name in it } }?.also { found = it } != null
        })
        return found
    }
    /**
     * The receiver itself counts; first throws if no visible view under it has the id.
     */
    private fun View.child(id: Int) = views(this).first { it.id == id }
    /**
     * settle waits for the cart's load to be answered and drawn.
     */
    private fun openCart(): Activity = launch(Intent(app, ShopCartActivity::class.java)).also { settle() }
    /** An unpaid order of [u] as the cart makes it; with [flash] its line is a flash sale placed [age] ms ago. */
    private fun order(u: Store.User, mode: String = "0", flash: Boolean = false, age: Long = 0) = synchronized(store) {
        Store.Order().apply {
            // Status 0 is the unpaid state these tests pay; paymentMode 1 goes with 对公转账 in
            // payOfflineCountdownAndBack.
            orderId = "3001"; accountId = u.accountId; status = "0"; orderNo = "DD3001"; paymentMode = mode
            // Back-dated by age, so the payment window can be nearly used up at launch.
            createdAt = System.currentTimeMillis() - age
            // One line of 2 × 48.00 plus 8.00 delivery gives 104.00, the amount the pay page
            // shows.
            lines.add(Store.OrderLine().apply { skuId = "1003"; num = 2; price = "48.00"; activityId = if (flash) "1" else null })
            deliverAmount = "8.00"
            // Added last, so store.orders.last() is this order.
            store.orders.add(this)
        }
    }
    /**
     * The tests expect ¥104.00 on the page even though payPrice is 1.00, so the shown amount is
     * not this extra.
     */
    private fun pay(o: Store.Order, type: String = "线上支付") = launch(Intent(app, ConfirmPayActivity::class.java)
        .putExtra("orderId", o.orderId).putExtra("payPrice", "1.00").putExtra("payTypeConfirm", type)).also { settle() }

    @Test
    fun cartChecksChangesAndDeletesLines() {
        val u = login()
        // 1001 (无菌注射器) × 2 at 28.00 and 1004 (医用纱布块) × 5 at 14.50: 56.00 + 72.50 = 128.50.
        cart(u, "1001" to 2, "1004" to 5)
        val a = openCart()
        see("医用纱布块") { a.root() }
        see("¥128.50") { a.findViewById(R.id.shot_cart_total_price)!! }
        row(a, "无菌注射器").child(R.id.shot_cart_checked).performClick()
        assertTrue(waitUntil { !store.cart(u.accountId)[0].checked })
        see("¥72.50") { a.findViewById(R.id.shot_cart_total_price)!! }
        (row(a, "医用纱布块").child(R.id.item_cart_ne) as NumEditor).edit(5, 6)
        assertTrue(waitUntil { store.cart(u.accountId)[1].num == 6 })
        // In edit mode the confirm button deletes after the dialog: the ticked 1004 goes and the
        // unticked 1001 stays.
        a.click(R.id.shop_cart_btn_edit)
        a.click(R.id.shot_cart_btn_confirm)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitUntil { store.cart(u.accountId).map { it.skuId } == listOf("1001") })
    }

    @Test
    fun emptyCartLeadsHome() {
        login()
        val a = openCart()
        // The extra settle lets the empty cart's answer be drawn before the suggestion is tapped.
        settle()
        a.click(R.id.shop_cart_empty_suggest)
        follow<HomeActivity>()
    }

    /** Quantities: a line under its minimum is raised to it at once; beyond the stock, or of a model out of stock, it is sold with the app's tip. */
    @Test
    @Config(qualifiers = "h1000dp")
    fun cartQuantityFollowsMinimumAndStockTips() {
        // The h1000dp screen is tall enough for all three rows to be laid out, which row() needs.
        val u = login()
        // 1004 × 2 is below its minimum; 1003 (输液器) is given a stock of 3; 1002 (无菌注射器 5ml) is the
        // row with the no-stock tip.
        cart(u, "1004" to 2, "1003" to 3, "1002" to 1)
        synchronized(store) { sku("1003").stock = 3 }
        val a = openCart()
        assertTrue(waitUntil { store.cart(u.accountId)[0].num == 5 })
        assertEquals(5, (row(a, "医用纱布块").child(R.id.item_cart_ne) as NumEditor).num)
        see("暂无现货，预计7-15个工作日发货") { row(a, "无菌注射器") }
        // With 1004 raised to 5: 5 × 14.50 + 3 × 48.00 + 1 × 36.00 = 72.50 + 144.00 + 36.00 =
        // 252.50.
        see("¥252.50") { a.findViewById(R.id.shot_cart_total_price)!! }
        (row(a, "输液器").child(R.id.item_cart_ne) as NumEditor).edit(3, 4)
        assertTrue(waitUntil { store.cart(u.accountId)[1].num == 4 })
        // 4 is beyond the stock of 3, yet the Server keeps it and the row shows the tip.
        see("现货仅剩3件") { row(a, "输液器") }
        a.click(R.id.shot_cart_btn_confirm)
        follow<OrderConfirmActivity>().click(R.id.order_confirm_btn_pay_commit)
        // All three lines reach the order in cart order, including the over-stock and no-stock
        // ones.
        assertTrue(waitUntil { store.orders.last().lines.map { it.skuId } == listOf("1004", "1003", "1002") })
    }

    /** The cart counts kinds of goods, as the badge's count does: no reload on every return to the tab. */
    @Test
    fun cartCountIsTheBadgesCount() {
        val u = login()
        cart(u, "1004" to 5)
        val a = openCart()
        // One line of 5 pieces counts as 1 kind.
        see("共1种商品") { a.root() }
        settle()
        // Loading the cart leaves no reload pending in Constants.
        assertFalse(Constants.needReloadShopCart)
    }

    /** Ticks changed in edit mode and left with 完成 give way to the server's ticks, which checkout uses. */
    @Test
    fun leavingEditModeShowsTheServersTicks() {
        val u = login()
        cart(u, "1001" to 2, "1004" to 5)
        val a = openCart()
        a.click(R.id.shop_cart_btn_edit)
        row(a, "无菌注射器").child(R.id.shot_cart_checked).performClick()
        a.click(R.id.shop_cart_btn_edit)
        settle()
        // After the second edit tap the row is ticked again and the total is back at 128.50: the
        // Server's ticks win over the local untick.
        assertTrue(waitUntil { (row(a, "无菌注射器").child(R.id.shot_cart_checked) as CheckBox).isChecked })
        see("¥128.50") { a.findViewById(R.id.shot_cart_total_price)!! }
    }

    @Test
    fun checkoutPlacesTheOrderAndOpensPayment() {
        val u = login()
        cart(u, "1001" to 2, "1004" to 5)
        val a = openCart()
        see("医用纱布块") { a.root() }
        a.click(R.id.shot_cart_btn_confirm)
        val confirm = follow<OrderConfirmActivity>()
        see("王医生") { confirm.root() }
        // 128.50 of goods plus 8.00 delivery.
        see("¥136.50") { confirm.root() }
        confirm.click(R.id.order_confirm_btn_pay_commit)
        // orderId is compared as a String; for ids of equal length this orders them as numbers, so
        // a new id ranks above the seeded ones.
        assertTrue(waitUntil { store.orders.any { it.accountId == u.accountId && it.status == "0" && it.lines.size == 2 && it.orderId > "2006" } })
        val o = store.orders.last()
        assertEquals("8.00", o.deliverAmount)
        // Placing the order empties the cart in the Store.
        assertTrue(store.cart(u.accountId).isEmpty())
        val pay = follow<ConfirmPayActivity>()
        see("立即支付¥136.50") { pay.root() }
    }

    /** The certified company's tax number heads the invoice choice and goes with the order to its invoice. */
    @Test
    fun confirmAndOrderCarryTheTaxNumber() {
        val u = login()
        cart(u, "1001" to 2)
        // Opened directly with the cart buy type, so the cart screen is skipped and the page reads
        // the user's cart lines.
        val confirm = launch(Intent(app, OrderConfirmActivity::class.java).putExtra("buyType", "购物车购买"))
        see("王医生") { confirm.root() }
        confirm.click(R.id.order_confirm_ll_invoice)
        // follow launches the invoice page as a separate activity; the confirm page stays usable
        // and is tapped next.
        val invoice = follow<InvoiceTypeActivity>()
        see(u.finance["taxNum"]!!) { invoice.root() }
        confirm.click(R.id.order_confirm_btn_pay_commit)
        // Six seeded orders plus the new one.
        assertTrue(waitUntil { store.orders.size == 7 })
        assertEquals(u.finance["taxNum"], store.orders.last().taxNum)
    }

    /** The best usable coupon is chosen; the dialog lists the others with why they can't be used; the order spends it. */
    @Test
    fun confirmChoosesAndSpendsACoupon() {
        val u = login()
        // 5 × 28.00 + 2 × 48.00 = 236.00, which reaches 200; less the 20.00 coupon, the page shows
        // 216.00.
        cart(u, "1001" to 5, "1003" to 2)
        val confirm = launch(Intent(app, OrderConfirmActivity::class.java).putExtra("buyType", "购物车购买")) as FragmentActivity
        see("¥216.00") { confirm.root() }
        confirm.click(R.id.order_confirm_ll_coupon)
        settle()
        // A lambda, so see() reads the sheet afresh on every poll.
        val sheet = { (confirm.supportFragmentManager.findFragmentByTag("OrderSelectCoupon") as DialogFragment).dialog!!.window!!.decorView }
        see("全场满200减20", sheet)
        // The disabled tab lists the coupons that cannot be used, each with its reason.
        sheet().findViewById<View>(R.id.coupon_linear_disable)!!.performClick()
        see("所结算商品中没有符合条件的商品", sheet)
        (confirm.supportFragmentManager.findFragmentByTag("OrderSelectCoupon") as DialogFragment).dismiss()
        confirm.click(R.id.order_confirm_btn_pay_commit)
        assertTrue(waitUntil { store.orders.last().couponAmount == "20.00" })
        // Coupon 1 moves from the user's coupons to the used ones.
        assertFalse(1 in u.coupons)
        assertTrue(1 in u.usedCoupons)
    }

    /** The confirm page's own checks and the back end's refusals, each with its dialog or message. */
    @Test
    fun confirmErrorDialogs() {
        // User 1's order is stopped by the 立即认证 dialog before any commit.
        val other = login(1)
        cart(other, "1001" to 2)
        launch(Intent(app, OrderConfirmActivity::class.java).putExtra("buyType", "购物车购买"))
        see("立即认证") { dialog() }

        // Saving user 0's token switches the app's login for the rest of the test.
        val u = login()
        cart(u, "1001" to 2, "1004" to 5)
        val confirm = launch(Intent(app, OrderConfirmActivity::class.java).putExtra("buyType", "购物车购买"))
        see("王医生") { confirm.root() }
        // The price changes after the page has loaded, so the commit meets the Server's refusal.
        // After 确定 the page reloads at 2 × 30.00 + 72.50 + 8.00 = 140.50.
        synchronized(store) { sku("1001").vipPrice = "30.00" }
        confirm.click(R.id.order_confirm_btn_pay_commit)
        see("请重新确认订单") { dialog() }
        tap(dialog(), "确定")
        see("¥140.50") { confirm.root() }

        // With no addresses, the page refuses the commit with a toast and no order is added,
        // leaving six.
        synchronized(store) { u.addresses.clear() }
        val bare = launch(Intent(app, OrderConfirmActivity::class.java).putExtra("buyType", "购物车购买"))
        settle()
        bare.click(R.id.order_confirm_btn_pay_commit)
        toasted("请选择收货地址")
        assertEquals(6, store.orders.size)
    }

    @Test
    fun payStaysUnpaidUntilPaidThenShowsSuccess() {
        val u = login()
        val o = order(u)
        val pay = pay(o)
        see("立即支付¥104.00") { pay.root() }
        // Nothing is ticked yet, so the page refuses with a toast.
        pay.click(R.id.confirm_pay_btn_commit)
        toasted("请选择支付方式")
        // Ticked directly rather than tapped, so no click guard applies.
        pay.findViewById<CheckBox>(R.id.confirm_pay_ali_checked)!!.isChecked = true
        pay.click(R.id.confirm_pay_btn_commit)
        // The ali path ends in its not-installed toast here.
        toasted("支付宝暂未安装")
        // Posting 6001 yields 支付失败 and leaves the order unpaid.
        EventBus.getDefault().post(PayResultEvent("6001"))
        toasted("支付失败")
        assertEquals("0", o.status)
        // The order is marked paid in the Store before 9000 is posted, which then opens the
        // success page.
        synchronized(store) { o.status = "1" }
        EventBus.getDefault().post(PayResultEvent("9000"))
        val done = follow<PaySuccessActivity>()
        see("¥104.00") { done.root() }
        done.click(R.id.pay_success_look_order)
        follow<OrderDetailsActivity>()
    }

    /** Bank transfer shows the shop's account; a flash-sale order counts down and then asks for a new order; back asks first. */
    @Test
    fun payOfflineCountdownAndBack() {
        val u = login()
        // paymentMode 1 with 对公转账 shows the payee's bank account from the Store.
        val offline = pay(order(u, mode = "1"), "对公转账")
        see(store.payee["bankAccount"]!!) { offline.root() }
        // Cleared so the next order, again 3001, is the only one with that id.
        synchronized(store) { store.orders.clear() }

        // Back-dated to 3 s before the payment window closes; advancing the clock 5 s passes its
        // end.
        val flash = pay(order(u, flash = true, age = Store.PAY_MINUTES * 60_000L - 3_000))
        assertEquals(View.VISIBLE, flash.findViewById<View>(R.id.layout_pay_timer)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        see("该订单已过期") { dialog() }

        // A new id, 3002, keeps this order apart from the expired flash order.
        val online = pay(order(u).apply { orderId = "3002" })
        online.click(R.id.common_back_button)
        see(online.getString(R.string.confirm_pay_tips)) { dialog() }
        // Back only asks for confirmation: the page is still open.
        assertFalse(online.isFinishing)
    }

    @Test
    fun pointsExchangeSpendsPoints() {
        val u = login()
        val a = launch(Intent(app, OrderConfirmPointsActivity::class.java).putExtra("goods_id", "JF001"))
        see("医用外科口罩（10只装）") { a.root() }
        see("120积分") { a.root() }
        see("王医生") { a.root() }
        a.click(R.id.confirmButton)
        val done = follow<PointsCart3Activity>()
        // 500 points less the 120 that JF001 costs.
        assertEquals(380, u.points)
        assertEquals("JF001", store.pointsOrders.single().goodsNo)
        done.click(R.id.goToHomeTv)
        follow<HomeActivity>()
    }

    /** Not enough points is refused with the shop's message; a missing address asks to complete it. */
    @Test
    fun pointsExchangeRefusals() {
        val u = login()
        val dear = launch(Intent(app, OrderConfirmPointsActivity::class.java).putExtra("goods_id", "JF002"))
        see("800积分") { dear.root() }
        settle() // the address comes in a call of its own
        dear.click(R.id.confirmButton)
        // JF002 costs 800, more than the 500 points held.
        toasted("积分不足")
        synchronized(store) { u.addresses.clear() }
        // Launched after the addresses are cleared, so it loads none.
        val bare = launch(Intent(app, OrderConfirmPointsActivity::class.java).putExtra("goods_id", "JF001"))
        see("120积分") { bare.root() }
        settle()
        bare.click(R.id.confirmButton)
        see("立即完善") { dialog() }
        // Neither refusal spends any points.
        assertEquals(500, u.points)
    }
}
