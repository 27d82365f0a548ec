/*
 * Tests the orders screens of the first seeded user, logged in before each test, against the stub
 * Store. Screens are launched with a tab index, an order id or a keyword. Rows are found by order
 * number among the laid-out list children, and buttons by text, including those in the "更多" popup.
 * Each test then checks either the Store's order data or the next started Intent. Waits poll the
 * main looper, and some tests also sleep in real time, because countdowns follow the wall clock.
 */
package com.cynolia.goapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bese.util.SP
import com.cynolia.goapp.ui.account.EditPayActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.ui.order.OrderSearchActivity
import com.cynolia.goapp.ui.order.OrderSearchResultActivity
import com.cynolia.goapp.ui.order.aftersale.OrderAfterSaleActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.ui.order.express.OrderExpressActivity
import com.cynolia.goapp.ui.order.fragment.OrderAdapter
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.view.OperationButtonLayout
import com.lib.spinner.NiceSpinner
import com.pic.picker.bean.ImageItem
import com.pic.picker.ui.ImageGridActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stub.server.Store
import java.io.File
import java.time.Duration

/** Orders of a logged-in user: tabs, search, detail, the row and detail actions, after-sale. */
@RunWith(AppRunner::class)
@Config(qualifiers = "h3000dp")
class OrdersTest : AppTest() {
    /**
     * Throws when no order has this id.
     */
    private fun order(id: String) = server.store.orders.first { it.orderId == id }

    @Before
    fun login() {
        // Runs before each test, so every screen opens as the first seeded user.
        SP.save("UserToken", server.store.login(server.store.users[0]))
    }

    /**
     * Moves the main looper clock on by ms, running every task that falls due.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * "page" picks the starting tab: 0 lists all orders, 1 unpaid, 4 refunds.
     */
    private fun orders(page: Int) =
        launch(Intent(app, MineOrdersActivity::class.java).putExtra("page", page)) as MineOrdersActivity

    /** The shown tab's page. */
    private fun MineOrdersActivity.page(): View {
        val pager = findViewById<ViewPager>(R.id.orders_view_pager)!!
        // requireView throws if the tab's fragment has no view yet.
        return (pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem).requireView()
    }

    /**
     * The orders tab and the search result name their lists differently; a root with neither
     * throws.
     */
    private fun rows(root: View) = (root.findViewById<RecyclerView>(R.id.order_list) ?: root.findViewById<RecyclerView>(R.id.order_search_result_fv)!!)

    /** The row of this order number, once shown (the search box can show the number before the list does). */
    private fun row(root: () -> View, orderNo: String): View {
        // Only laid-out children are scanned, so the row must be on screen; a row matches when any
        // of its texts contains the number.
        val row = { rows(root()).let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { orderNo in texts(it) } } }
        assertTrue("'$orderNo' not listed", waitUntil { row() != null })
        return row()!!
    }

    /** Taps the first shown text starting with [prefix]. */
    private fun press(root: View, prefix: String) {
        // Prefix matching lets a countdown text such as "付款 00:19:" be found while its seconds
        // change.
        var v: View = views(root).first { (it as? TextView)?.text?.startsWith(prefix) == true }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    private fun dialog(): View {
        // The latest dialog is returned once it is showing; a dialog from an earlier step may
        // still be the latest until then.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun next(): Intent {
        var next: Intent? = null
        // The Elvis keeps the first Intent found, because each Intent is handed out once.
        waitUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    private fun toast(text: String) = assertTrue("toast '$text'", waitUntil {
        // A toast matches if its own view has a text containing the words, or if its plain text,
        // read from the shadow by reflection, equals them exactly.
        shadowOf(app).shownToasts.any { t -> t.view?.let { v -> texts(v).any { text in it } } ?: (text == ReflectionHelpers.getField<String>(shadowOf(t), "text")) }
    })

    /** Taps a tab; the pager's page slides in while frames are drawn. */
    private fun MineOrdersActivity.tab(id: Int) {
        idle()
        findViewById<View>(id)!!.performClick()
        val pager = findViewById<ViewPager>(R.id.orders_view_pager)!!
        // Drawing frames drives the pager's scroll animation. The tab counts as settled when
        // scrollX is currentItem × width, e.g. tab 2 on a 720 px pager gives 1440.
        val frame = Canvas(Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888))
        assertTrue("${pager.currentItem} ${pager.scrollX} ${pager.width}",
            waitUntil { window.decorView.draw(frame); pager.scrollX == pager.currentItem * pager.width })
    }

    /** The shown buttons, and those behind "更多". */
    private fun buttons(v: View?): List<String> {
        // Anything other than an OperationButtonLayout, or null, gives no buttons.
        val shown = (v as? OperationButtonLayout)?.let { texts(it) } ?: return emptyList()
        if ("更多" !in shown) return shown
        tap(v, "更多")
        // The shown buttons keep their order, with the popup's buttons appended after them.
        return shown - "更多" + texts(shadowOf(app).latestPopupWindow.contentView)
    }

    /** Taps a button of a row or a page, behind "更多" if need be. */
    private fun button(root: View, text: String) {
        // A button already shown is tapped directly; otherwise "更多" is opened first.
        if (text in texts(root)) return tap(root, text)
        tap(root, "更多")
        tap(shadowOf(app).latestPopupWindow.contentView, text)
    }

    /** A copy of order 2001 under another id, placed [ago] ms before now; flash-sale goods when [activity]. */
    private fun addOrder(id: String, ago: Long = 0, activity: Boolean = false) = Store.Order().apply {
        orderId = id; accountId = "10001"; status = "0"; orderNo = "DD9$id"; addTime = "2024-06-01 10:00:00"
        // createdAt is the time the pay countdown runs from, so ago sets how much time is left.
        createdAt = System.currentTimeMillis() - ago
        // Each copy has one line: SKU 1001, once at 28.00, with activity "1" for a flash-sale
        // order.
        lines.add(Store.OrderLine().apply { skuId = "1001"; price = "28.00"; num = 1; if (activity) activityId = "1" })
        server.store.orders.add(this)
    }

    // One test a job.

    @Test
    fun mineShortcutOpensItsTabAndTabsFilter() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        settle(1000) // home's calls answered before the tab changes
        home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(home.getString(R.string.home_tab4))
        waitUntil { home.findViewById<View>(R.id.mine_linear_orders_not_pay) != null }
        home.findViewById<View>(R.id.mine_linear_orders_not_pay)!!.performClick()
        val orders = follow<MineOrdersActivity>()
        see("DD202405010001") { orders.page() }
        see("DD202405020001") { orders.page() }
        // The unpaid tab leaves out the shipped order.
        assertFalse("DD202404200001" in texts(orders.page()))
        val refunds = orders(4)
        see("DD202402100001") { refunds.page() }
        assertFalse("DD202405010001" in texts(refunds.page()))
    }

    @Test
    fun searchShowsHitsAndRefreshesWhenOneIsCancelled() {
        // The first header button opens order search.
        orders(0).findViewById<View>(R.id.common_button1)!!.performClick()
        val search = follow<OrderSearchActivity>()
        idle()
        search.findViewById<View>(R.id.order_search_btn)!!.performClick()
        // An empty keyword is refused with this toast and no search is run.
        toast("请输入订单编号或商品名称")
        search.findViewById<EditText>(R.id.order_search_keyword)!!.setText("注射器")
        idle()
        search.findViewById<View>(R.id.order_search_btn)!!.performClick()
        val result = follow<OrderSearchResultActivity>()
        val root = { result.window.decorView }
        see("DD202402100001", root)
        assertFalse("DD202404200001" in texts(root()))
        tap(row(root, "DD202405010001"), "取消订单")
        tap(dialog(), "确定取消")
        see("已取消") { row(root, "DD202405010001") }
        // A cancelled order gets status "3" in the Store.
        assertEquals("3", order("2001").status)
    }

    @Test
    fun logisticsShowEachParcelWithItsGoods() {
        val orders = orders(2)
        tap(row({ orders.page() }, "DD202404200001"), "查看物流")
        val express = follow<OrderExpressActivity>()
        see("快件已到达南京鼓楼营业部") { express.window.decorView }
        see("一次性使用输液器") { express.window.decorView }
        // Each parcel has its own tab with its own tracking and number.
        tap(express.window.decorView, "包裹2")
        see("快件已从上海转运中心发出") { express.window.decorView }
        see("ZT7300000002") { express.window.decorView }
    }

    @Test
    fun cancelTakesTheOrderOutOfTheUnpaidTab() {
        val orders = orders(1)
        tap(row({ orders.page() }, "DD202405010001"), "取消订单")
        tap(dialog(), "确定取消")
        assertTrue(waitUntil { "DD202405010001" !in texts(orders.page()) })
        assertEquals("3", order("2001").status)
    }

    @Test
    fun buyAgainPutsTheGoodsInTheCart() {
        val orders = orders(3)
        button(row({ orders.page() }, "DD202403150001"), "再次购买")
        assertTrue(waitUntil { server.store.cart("10001").any { it.skuId == "1008" && it.num == 1 } })
    }

    @Test
    fun payOpensTheCashierForTheOrder() {
        val orders = orders(1)
        tap(row({ orders.page() }, "DD202405010001"), "立即付款")
        val pay = next()
        assertEquals(ConfirmPayActivity::class.java.name, pay.component!!.className)
        assertEquals("2001", pay.getStringExtra("orderId"))
        // The cashier gets the order's amount payable, 138.50.
        assertEquals("138.50", pay.getStringExtra("payPrice"))
        assertEquals("线上支付", pay.getStringExtra("payTypeConfirm"))
    }

    @Test
    fun confirmReceiptFinishesTheOrder() {
        val orders = orders(2)
        tap(row({ orders.page() }, "DD202404200001"), "确认收货")
        tap(dialog(), "确定")
        toast("确认收货成功")
        assertTrue(waitUntil { "DD202404200001" !in texts(orders.page()) })
        // Confirming receipt gives the order status "2" and removes it from the shipped tab.
        assertEquals("2", order("2003").status)
    }

    @Test
    fun invoiceIsAppliedForAfterItsDataAreConfirmed() {
        val orders = orders(3)
        tap(row({ orders.page() }, "DD202403150001"), "申请开票")
        see("电子专用发票") { dialog() }
        tap(dialog(), "确认申请")
        assertTrue(waitUntil { order("2004").invoiceApplied })
        // Once applied for, the invoice button leaves the row.
        assertTrue(waitUntil { "申请开票" !in texts(row({ orders.page() }, "DD202403150001")) })
    }

    @Test
    fun qualificationReportIsMailedToACheckedAddress() {
        val orders = orders(2)
        button(row({ orders.page() }, "DD202404200001"), "下载报告单")
        see("资质文件发送至邮箱") { dialog() }
        val mail = { dialog().findViewById<EditText>(R.id.send_mail_et)!! }
        // This address is refused before anything is sent.
        mail().setText("cg@renhe")
        tap(dialog(), "发送")
        toast("格式不正确")
        // Time passes before the second send.
        idle()
        mail().setText("cg@renhe.example")
        tap(dialog(), "发送")
        toast("发送成功")
        assertEquals(listOf("cg@renhe.example"), order("2003").reportMails)
        // The accepted address is both stored on the order and kept under "receipt_send_mail" for
        // next time.
        assertEquals("cg@renhe.example", SP.getString("receipt_send_mail", ""))
    }

    @Test
    fun contractOpensItsPage() {
        val result = launch(Intent(app, OrderSearchResultActivity::class.java).putExtra("keyWord", "DD202404200001"))
        button(row({ result.window.decorView }, "DD202404200001"), "查看合同")
        val page = next()
        assertEquals(X5WebViewActivity::class.java.name, page.component!!.className)
        // The contract page URL is built from the order number.
        assertEquals("http://qa.api.example/contract/DD202404200001.html", page.getStringExtra("targetUri"))
        assertEquals("订单详情", page.getStringExtra("title"))
    }

    @Test
    fun detailShowsAddressGoodsAmountsAndOpensTheGoods() {
        val details = launch(Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", "2001"))
        val root = { details.window.decorView }
        see("江苏省南京市鼓楼区中山路1号", root)
        see("工作日送货", root)
        see("¥128.50", root)
        see("¥138.50", root)
        // An unpaid order's detail offers pay first, then cancel.
        assertEquals(listOf("立即付款", "取消订单"), buttons(details.findViewById(R.id.order_detail_obl)))
        tap(root(), "一次性使用无菌注射器")
        val goods = next()
        assertEquals(GoodsDetailActivity::class.java.name, goods.component!!.className)
        assertEquals("1001", goods.getStringExtra("GoodsId"))
    }

    @Test
    fun afterSaleIsAppliedForWithAPhoto() {
        val details = launch(Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", "2003"))
        see("申请售后") { details.window.decorView }
        tap(details.window.decorView, "申请售后")
        val form = follow<OrderAfterSaleActivity>()
        see("退货退款") { form.window.decorView }
        form.findViewById<EditText>(R.id.aftersale_apply_description)!!.setText("外包装破损")
        form.findViewById<View>(R.id.btn_submit)!!.performClick()
        toast(form.getString(R.string.aftersale_apply_reason_empty))
        form.findViewById<NiceSpinner>(R.id.aftersale_reason)!!.selectedIndex = 2
        // A 2048-byte file in the cache stands as the photo.
        val photo = File(form.cacheDir, "box.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The first grid cell opens a chooser; item 1 is taken, and the picker's result is then
        // handed back as if a picture had been picked.
        form.findViewById<RecyclerView>(R.id.aftersale_photo_list)!!.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        shadowOf(form).receiveResult(Intent(form, ImageGridActivity::class.java), Activity.RESULT_OK,
            Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { path = photo.path })))
        // The upload reaches the server under a key starting "upload/".
        assertTrue(waitUntil { server.store.files.keys.any { it.startsWith("upload/") } })
        settle() // the upload's answer reaches the form
        form.findViewById<View>(R.id.btn_submit)!!.performClick()
        assertTrue(waitUntil { order("2003").afterSales.isNotEmpty() })
        val applied = order("2003").afterSales[0]
        assertEquals("1", applied["type"])
        // Spinner index 2 is sent as reason "12"; the contact phone comes from the user.
        assertEquals("12", applied["reason"])
        assertEquals("13800000001", applied["traderContactMobile"])
        val file = server.store.files.keys.first { it.startsWith("upload/") }.substringAfter("upload/")
        // The image list sent refers to the uploaded file's name.
        assertTrue(applied["imgList"].toString().contains(file))
        assertTrue(waitUntil { form.isFinishing })
        // The form's result handed back to the details screen makes it reload and show the
        // after-sale state.
        shadowOf(details).receiveResult(Intent(details, OrderAfterSaleActivity::class.java), Activity.RESULT_OK, null)
        see("售后处理中") { details.window.decorView }
    }

    // Rules.

    @Test
    fun buttonsFollowTheOrderStatus() {
        val orders = orders(0)
        val root = { orders.page() }
        val row = { no: String -> buttons(row(root, no).findViewById(R.id.item_order_obl)) }
        assertEquals(listOf("立即付款", "取消订单"), row("DD202405010001"))
        assertEquals(listOf("查看物流", "确认收货", "申请开票", "下载报告单", "查看合同"), row("DD202404200001"))
        assertEquals(listOf("查看物流", "下载报告单", "查看合同", "再次购买"), row("DD202402100001"))
        // This order's row has no buttons at all.
        assertEquals(emptyList<String>(), row("DD202403010001"))
        val detail = { id: String ->
            val d = launch(Intent(app, OrderDetailsActivity::class.java).putExtra("orderId", id))
            see(order(id).orderNo) { d.window.decorView }
            d.findViewById<View>(R.id.order_detail_obl)!!
        }
        assertEquals(listOf("确认收货", "申请售后", "申请开票", "查看合同"), buttons(detail("2003")))
        assertEquals(listOf("申请售后", "申请开票", "查看合同", "再次购买"), buttons(detail("2004")))
        // Order 2005's detail hides the whole button bar.
        assertEquals(View.GONE, detail("2005").visibility)
    }

    @Test
    fun invoiceAsksForTheMissingProofFirst() {
        val orders = orders(2)
        tap(row({ orders.page() }, "DD202404200001"), "申请开票")
        see(app.getString(R.string.proofPayStatus_not_upload)) { dialog() }
        tap(dialog(), "立即上传")
        assertEquals(EditPayActivity::class.java.name, next().component!!.className)
        // The invoice is not applied for while the proof of payment is missing.
        assertFalse(order("2003").invoiceApplied)
    }

    @Test
    fun payOfANewerFlashSaleOrderOpensTheOneThatWaits() {
        // A new unpaid flash-sale order beside the older 2002, which is one as well.
        addOrder("2007", activity = true)
        val orders = orders(1)
        press(row({ orders.page() }, "DD92007"), "付款 00:19:")
        see("您有一笔待支付的活动订单") { dialog() }
        tap(dialog(), "我知道了")
        val details = next()
        assertEquals(OrderDetailsActivity::class.java.name, details.component!!.className)
        // Paying the newer order is stopped, and 2002, the one already waiting, is opened instead.
        assertEquals("2002", details.getStringExtra("orderId"))
    }

    @Test
    fun payCountdownRunsOutAlsoAfterAReload() {
        // 2002 is taken out of the flash sale, so the rule that a waiting flash-sale order comes
        // first does not apply.
        order("2002").lines[0].activityId = null
        val orders = orders(1)
        row({ orders.page() }, "DD202405020001")
        // Both the looper clock and the wall clock move on, because the countdown reads real time.
        idle(1500)
        Thread.sleep(1500)
        // Created PAY_MINUTES minus 15 seconds ago, so only 15 seconds are left to pay.
        addOrder("2008", ago = Store.PAY_MINUTES * 60_000L - 15_000, activity = true)
        // Cancelling reloads the list. The new order's countdown must still start from its
        // creation time, not from the reload.
        tap(row({ orders.page() }, "DD202405010001"), "取消订单")
        tap(dialog(), "确定取消")
        see("付款 00:00:") { row({ orders.page() }, "DD92008") }
        // Waits up to the timeout for the countdown to run out, then asserts it did.
        waitUntil { "付款已超时" in texts(row({ orders.page() }, "DD92008")) }
        see("付款已超时") { row({ orders.page() }, "DD92008") }
    }

    @Test
    fun payCountdownStopsWhenTheOrdersScreenIsClosed() {
        val screen = Robolectric.buildActivity(MineOrdersActivity::class.java, Intent(app, MineOrdersActivity::class.java).putExtra("page", 1)).setup()
        val list = row({ screen.get().page() }, "DD202405020001").parent as RecyclerView
        // The countdown left on each loaded order, read from the adapter after the screen is gone.
        val left = { (list.adapter as OrderAdapter).data.map { it.countdown } }
        settle()
        // After destroy, no countdown may change in the 1.5 s that follow.
        screen.pause().stop().destroy()
        val atClose = left()
        Thread.sleep(1500)
        assertEquals(atClose, left())
    }

    @Test
    fun pagesLoadOnAndAgainAfterAReload() {
        (1..43).forEach { addOrder("3%03d".format(it)) }
        val orders = orders(0)
        val count = { rows(orders.page()).adapter!!.itemCount }
        // autoLoadMore can be refused while a load runs, so it is retried until accepted.
        val more = { waitUntil { orders.page().findViewById<SmartRefreshLayout>(R.id.order_smart)!!.autoLoadMore() } }
        assertTrue(waitUntil { count() == 20 })
        more()
        assertTrue(waitUntil { count() == 40 })
        more()
        // 20, 40, then the last 9: 49 orders in all, so 6 are seeded.
        assertTrue(waitUntil { count() == 49 })
        orders.tab(R.id.orders_linear_not_pay)
        orders.tab(R.id.orders_linear_all)
        // Switching tabs and back reloads the list from its first page, and paging starts over.
        assertTrue(waitUntil { count() == 20 })
        more()
        assertTrue(waitUntil { count() == 40 })
    }

    @Test
    fun searchResultsLoadEveryPage() {
        (1..43).forEach { addOrder("3%03d".format(it)) }
        val result = launch(Intent(app, OrderSearchResultActivity::class.java).putExtra("keyWord", "注射器"))
        val count = { rows(result.window.decorView).adapter!!.itemCount }
        val more = { waitUntil { result.findViewById<SmartRefreshLayout>(R.id.smart_order_search_result)!!.autoLoadMore() } }
        assertTrue(waitUntil { count() == 20 })
        more()
        assertTrue(waitUntil { count() == 40 })
        more()
        // 45 hits: the 43 copies, all SKU 1001, plus two seeded orders with syringes.
        assertTrue(waitUntil { count() == 45 })
    }
}
