/*
 * Drives the search, goods list, goods detail, inquiry and footprint screens through Robolectric
 * against the stub server's Store. The tests seed or change Store data, log in by storing a token,
 * start a screen and act on its views. They then wait for either the screen text or the Store
 * contents to match. Taps go through helpers that first let 600 ms pass, so the app's tap throttle
 * never drops one. A started screen is read either from the next recorded Intent or by following
 * it into an Activity.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.bese.widget.numeditor.NumEditor
import com.cynolia.goapp.net.request.ConfirmOrderRequest
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.history.HistoryActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.inquiry.InquiryActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.order.confirm.OrderConfirmActivity
import com.cynolia.goapp.ui.search.SearchActivity
import com.cynolia.goapp.ui.search.SearchPresenter
import com.cynolia.goapp.view.DirectGoDialog
import com.cynolia.goapp.view.PreviewDialog
import com.cynolia.goapp.view.ShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.Store

/** Search, goods list, goods detail with its model choice and coupons, inquiry and footprints. */
@RunWith(AppRunner::class)
class GoodsTest : AppTest() {
    /**
     * Tests rely on the first seeded user seeing member prices and buying, and on the second
     * getting "认证可见" and an inquiry button instead.
     */
    private val approved get() = server.store.users[0]
    private val uncertified get() = server.store.users[1]
    /**
     * Logs in without the login screen by saving the token the Store issues under "UserToken".
     */
    private fun login(u: Store.User) = SP.save("UserToken", server.store.login(u))

    /**
     * Every extra is put as a String; tests that need another extra type build their Intent and
     * call launch themselves.
     */
    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, String>): T =
        c.cast(launch(Intent(app, c).apply { extras.forEach { putExtra(it.first, it.second) } }))

    private fun Activity.root() = window.decorView
    /**
     * The dialog fragment found under this tag must be showing, or the casts and !! throw.
     */
    private fun dialog(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView
    /**
     * For a toast with its own view, the texts in that view are joined. Otherwise the plain toast
     * text is used, and "" when no toast was shown.
     */
    private fun toast(): String = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString() } ?: ShadowToast.getTextOfLatestToast() ?: ""
    /** The goods names the list holds (rows off screen too). */
    private fun names(a: Activity) = ((a as GoodsListActivity).listAdapter?.dataList ?: emptyList()).map { it.goodsName }
    /** Taps 筛选 and lets the drawer finish opening (it builds its rows once open). */
    private fun openFilter(list: Activity) {
        click(list.findViewById(R.id.search_result_btn_filter)!!)
        // The drawer is opened with no animation, so it is fully open before the wait that
        // follows.
        list.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.activity_search_result_drawer)!!.openDrawer(androidx.core.view.GravityCompat.END, false)
        settle(600)
    }
    /** The live count at the foot of the filter drawer. */
    private fun count(a: Activity) = a.findViewById<android.widget.TextView>(R.id.goodsNumTv)!!.text.toString()
    /**
     * 0 while the list has no adapter.
     */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.search_result_list)!!.let { it.adapter?.itemCount ?: 0 }
    /** A tap as a user makes it: the app drops a tap within 500 ms of the one before (ClickUtil). */
    private fun click(v: View) {
        // 600 ms is past the 500 ms window, so this tap counts even right after another.
        settle(600)
        v.performClick()
    }
    private fun press(root: View, text: String) {
        settle(600)
        tap(root, text)
    }
    /** The next screen the app starts is of class [c] (not launched). */
    private fun next(c: Class<*>) {
        var next: Intent? = null
        // nextStartedActivity hands each Intent out once, so the Elvis keeps the first one found
        // and a later null poll cannot wipe it.
        waitUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(c.name, next?.component?.className)
    }
    private fun keyword(k: String) = open(GoodsListActivity::class.java, "Keyword" to k, "LogicMode" to "Keyword")

    // Search.

    @Test
    fun searchShowsHotWordsSuggestsAndOpensTheListByKeyword() {
        val search = open(SearchActivity::class.java)
        see(server.store.hotWords[0]) { search.root() }
        search.findViewById<EditText>(R.id.keyword_edit_text)!!.setText("注射")
        see("一次性使用无菌注射器") { search.findViewById(R.id.search_suggest_word_list)!! }
        click(search.findViewById<View>(R.id.search_btn)!!)
        val list = follow<GoodsListActivity>()
        // "注射" finds exactly the two syringe sizes, in this order.
        assertTrue(waitUntil { names(list) == listOf("一次性使用无菌注射器 1ml", "一次性使用无菌注射器 5ml") })
        val again = open(SearchActivity::class.java)
        // A freshly opened search screen lists the keyword under recent searches, so the earlier
        // search saved it.
        see("注射") { again.findViewById(R.id.search_recent_layout)!! }
    }

    @Test
    fun emptyKeywordIsRefused() {
        val search = open(SearchActivity::class.java)
        click(search.findViewById<View>(R.id.search_btn)!!)
        // No screen is started for an empty keyword; only the toast appears.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.search_keyword_empty), toast())
    }

    @Test
    fun historyKeepsTheTenNewestFirstAndClears() {
        val search = open(SearchActivity::class.java)
        val presenter = search.presenter as SearchPresenter
        // One search a few milliseconds after the other, as a user types them.
        (listOf(1..11).flatten() + 3).forEach { presenter.saveHistory(" word$it "); Thread.sleep(3) }
        presenter.loadHistory()
        val shown = texts(search.findViewById(R.id.search_recent_layout)!!)
        // The words come back trimmed and newest first. The repeated word3 appears once, at the
        // front, and word1, the oldest, is dropped to keep ten.
        assertEquals(listOf("word3", "word11", "word10", "word9", "word8", "word7", "word6", "word5", "word4", "word2"), shown)
        click(search.findViewById<View>(R.id.clear_all_history)!!)
        // Clearing hides the whole recent-search block, not just its entries.
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_recent_parent_layout)!!.visibility)
    }

    // Goods list.

    @Test
    fun listInCategoryAndCouponModes() {
        val category = open(GoodsListActivity::class.java, "CategoryId" to "22", "LogicMode" to "Category")
        assertTrue(waitUntil { names(category) == listOf("丁腈检查手套 M码", "丁腈检查手套 L码") })
        // couponId is an Int extra, which open cannot put, so the Intent is built here.
        val coupon = launch(Intent(app, GoodsListActivity::class.java).putExtra("couponId", 2).putExtra("LogicMode", "Coupon"))
        assertTrue(waitUntil { names(coupon) == listOf("医用外科口罩 独立包装", "丁腈检查手套 M码", "丁腈检查手套 L码") })
    }

    @Test
    fun noResultShowsTheEmptyView() {
        val list = keyword("呼吸机")
        // The empty-result tip is formatted with the keyword searched for.
        see(list.getString(R.string.search_result_empty_tips, "呼吸机")) { list.root() }
    }

    @Test
    fun filterDrawerCountsAppliesAndResets() {
        val list = keyword("医用")
        // "医用" matches three goods before any filter.
        assertTrue(waitUntil { count(list) == "(3件商品)" })
        assertTrue(waitUntil { "医用红外额温计 额温式" in names(list) })
        openFilter(list)
        see("洁康") { list.findViewById(R.id.filter_list_layout)!! }
        press(list.findViewById(R.id.filter_list_layout)!!, "洁康")
        // Picking the brand updates the count at once, while the list itself changes only on
        // confirm.
        assertTrue(waitUntil { count(list) == "(2件商品)" })
        click(list.findViewById(R.id.filter_btn_confirmView)!!)
        assertTrue(waitUntil { names(list) == listOf("医用外科口罩 独立包装", "医用纱布块 7.5cm×7.5cm") })
        openFilter(list)
        click(list.findViewById(R.id.filter_btn_reset)!!)
        assertTrue(waitUntil { names(list).size == 3 })
        // Reset after a category pick brings back the options the list first had.
        press(list.findViewById(R.id.filter_list_layout)!!, "体温计")
        // Picking the 体温计 category removes the 洁康 brand from the options.
        assertTrue(waitUntil { "洁康" !in texts(list.findViewById(R.id.filter_list_layout)!!) })
        click(list.findViewById(R.id.filter_btn_reset)!!)
        see("洁康") { list.findViewById(R.id.filter_list_layout)!! }
    }

    @Test
    fun listPagesByTwenty() {
        val g = server.store.goods[0]
        // Adds 24 more SKUs to the first goods, with falling sales figures, so that "注射器" has more
        // hits than one page holds.
        repeat(24) { i -> g.skus.add(Store.Sku().apply { skuId = "${2000 + i}"; skuCode = "X$i"; spec = "${i}号"; packageDesc = "1盒"; marketPrice = "1.00"; sales = -i }) }
        val list = keyword("注射器")
        see("一次性使用无菌注射器 1ml") { list.root() }
        // The first page holds 20 hits, and the range allows one more row in the adapter's count.
        assertTrue(waitUntil { rows(list) in 20..21 })
        val before = rows(list)
        list.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smart_search_result_list)!!.autoLoadMore()
        // The next page adds six rows.
        assertTrue(waitUntil { rows(list) == before + 6 })
    }

    @Test
    fun rowAddsToCartAndTheCartIconCounts() {
        login(approved)
        val list = keyword("手套")
        see("丁腈检查手套 M码") { list.root() }
        val rv = list.findViewById<RecyclerView>(R.id.search_result_list)!!
        // The first add-to-cart button among the list's rows.
        val row = views(rv).first { v -> v.id == R.id.item_goods_add_cart }
        click(row)
        // The cart ends up holding exactly one unit in all.
        assertTrue(waitUntil { server.store.cart(approved.accountId).sumOf { it.num } == 1 })
        click(list.findViewById<View>(R.id.layout_float_cart_count)!!)
        next(ShopCartActivity::class.java)
    }

    @Test
    fun loggedOutRowAndCartIconAskForLogin() {
        val list = keyword("医用纱布块")
        see("认证可见") { list.root() }
        // A logged-out user sees no add-to-cart button on any row, only the inquiry button.
        assertTrue(views(list.root()).none { it.id == R.id.item_goods_add_cart })
        click(views(list.root()).first { it.id == R.id.item_goods_inquiry })
        next(InquiryActivity::class.java)
        click(list.findViewById<View>(R.id.layout_float_cart_count)!!)
        // The cart icon sends a logged-out user to login rather than to the cart.
        follow<LoginActivity>()
    }

    // Goods detail.

    /** A flash sale running for another hour on these SKUs (50 each, 40 sold). */
    private fun flashSale(vararg skuIds: String) = server.store.promotions.add(Store.Promotion().apply {
        // The sale started in the past and ends one hour from now, written in the Store's date
        // format, so it is running during the test.
        startTime = "2024-01-01 00:00:00"
        endTime = java.time.LocalDateTime.now().plusHours(1).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // Every listed SKU gets a promotion price of 19.90, a limit of 50 and 40 already sold.
        skus = skuIds.map { id -> Store.PromotionSku().also { it.skuId = id; it.promotePrice = "19.90"; it.limit = 50; it.sold = 40 } }
    })

    private fun detail(skuId: String) = open(GoodsDetailActivity::class.java, "GoodsId" to skuId)

    @Test
    fun detailShowsPricesFlashSaleAndRecordsTheFootprint() {
        login(approved)
        val d = detail("1005")
        see("医用外科口罩 独立包装") { d.root() }
        see("¥22.00") { d.root() }
        see("限时秒杀") { d.root() }
        // "已抢40%" comes from the seeded sale on 1005, which this test does not change.
        see("已抢40%") { d.root() }
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.layout_goods_web_area)!!.visibility)
        // Opening the detail records a footprint for this user and SKU on the server.
        assertTrue(waitUntil { server.store.footprints.any { it.skuId == "1005" && it.accountId == approved.accountId } })
    }

    @Test
    fun detailHidesTheMemberPriceWithoutAnApprovedCompany() {
        login(uncertified)
        val d = detail("1001")
        see("认证可见") { d.root() }
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.goods_detail_inquiry)!!.visibility)
        // Without an approved company, buy-now is hidden and inquiry is offered instead.
        assertEquals(View.GONE, d.findViewById<View>(R.id.goods_detail_buy)!!.visibility)
    }

    @Test
    fun chooseAModelAndAddToCart() {
        login(approved)
        // The cart is emptied first, so the check below sees only the new line.
        server.store.cart(approved.accountId).clear()
        val d = detail("1001")
        see("¥28.00") { d.root() }
        click(d.findViewById<View>(R.id.goods_detail_add_shopcart)!!)
        settle(600)
        press(dialog(d, "GoodsDetailDialogFragment"), "5ml")
        // Choosing 5ml moves the price from 28.00 to 36.00 and the chosen SKU to 1002.
        see("¥36.00") { dialog(d, "GoodsDetailDialogFragment") }
        press(dialog(d, "GoodsDetailDialogFragment"), "确定")
        assertTrue(waitUntil { server.store.cart(approved.accountId).any { it.skuId == "1002" } })
    }

    @Test
    fun anApprovedCompanyReceivesACouponFromTheDetail() {
        login(approved)
        val d = detail("1001")
        see("¥28.00") { d.root() }
        click(d.findViewById<View>(R.id.layout_goods_detail_coupon)!!)
        settle(600)
        see("新客满50减5") { dialog(d, "GoodsCouponGet") }
        press(dialog(d, "GoodsCouponGet"), "立即领取")
        // Receiving the coupon adds coupon 3 to the user's coupons in the Store.
        assertTrue(waitUntil { 3 in approved.coupons })
    }

    @Test
    fun goodsAreAddedToTheFrequentList() {
        login(approved)
        val d = detail("1001")
        see("¥28.00") { d.root() }
        click(d.findViewById<View>(R.id.txt_manifest)!!)
        settle(600)
        click(dialog(d, "GoodsDetailDialogFragment").findViewById(R.id.goods_detail_dialog_confirm)!!)
        assertTrue(waitUntil { server.store.usingLists[approved.accountId]?.contains("1001") == true })
        see(d.getString(R.string.manifest_added)) { d.root() }
    }

    @Test
    fun buyNowOpensTheOrderConfirmWithTheChosenSku() {
        login(approved)
        // Only the M-size SKU 1006 is on sale, so switching to 1007 leaves the sale.
        flashSale("1006")
        val d = detail("1006")
        see("丁腈检查手套 M码") { d.root() }
        click(d.findViewById<View>(R.id.goods_detail_buy)!!)
        settle(600)
        press(dialog(d, "GoodsDetailDialogFragment"), "L码")
        // L码 is not in the flash sale: its stepper goes.
        assertTrue(waitUntil { dialog(d, "GoodsDetailDialogFragment").findViewById<View>(R.id.goods_detail_sale_buy_layout)!!.visibility == View.GONE })
        press(dialog(d, "GoodsDetailDialogFragment"), "确定")
        var next: Intent? = null
        waitUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(OrderConfirmActivity::class.java.name, next!!.component!!.className)
        // The order confirm screen gets the chosen SKUs as a parcelable list under
        // "goodsSkuSelectList"; here that is only 1007.
        val skus = next!!.getParcelableArrayListExtra<ConfirmOrderRequest.OrderConfirmSkuBean>("goodsSkuSelectList")!!
        assertEquals("1007", skus.single().skuId)
    }

    /** The seed's flash sale: 10 of a user's 20 are in order 2002; 2 at the flash price beside 3 at the member price. */
    private fun flashSheet(button: Int): GoodsDetailActivity {
        login(approved)
        val d = detail("1005")
        see("限时秒杀") { d.root() }
        click(d.findViewById<View>(button)!!)
        settle(600)
        // "您还可购买10件" is what is left of the per-user limit after the quantity in order 2002.
        see("您还可购买10件") { dialog(d, "GoodsDetailDialogFragment") }
        dialog(d, "GoodsDetailDialogFragment").findViewById<NumEditor>(R.id.num_edit_sale)!!.edit(1, 2)
        dialog(d, "GoodsDetailDialogFragment").findViewById<NumEditor>(R.id.num_edit_normal)!!.edit(0, 3)
        press(dialog(d, "GoodsDetailDialogFragment"), "确定")
        return d
    }

    @Test
    fun flashAndNormalQuantitiesAreCartLinesOfTheirOwn() {
        flashSheet(R.id.goods_detail_add_shopcart)
        // The sale and normal quantities are separate cart lines: activity "1" with 2, and no
        // activity with 3.
        assertTrue(waitUntil { server.store.cart(approved.accountId).map { it.activityId to it.num } == listOf("1" to 2, null to 3) })
        val cart = open(ShopCartActivity::class.java)
        see("秒杀价：¥19.90") { cart.root() }
        // 2 × 19.90 + 3 × 22.00 = 39.80 + 66.00 = 105.80.
        see("¥105.80") { cart.findViewById(R.id.shot_cart_total_price)!! }
    }

    @Test
    fun buyNowPaysTheFlashPriceOnlyForTheFlashQuantity() {
        flashSheet(R.id.goods_detail_buy)
        val confirm = follow<OrderConfirmActivity>()
        see("您还可购买10件") { confirm.root() }
        click(confirm.findViewById<View>(R.id.order_confirm_btn_pay_commit)!!)
        // Submitting adds one order, bringing the Store to seven.
        assertTrue(waitUntil { server.store.orders.size == 7 })
        // Each quantity keeps its own price: 19.90 on the sale line, 22.00 on the normal line.
        assertEquals(listOf(Triple("1", 2, "19.90"), Triple(null, 3, "22.00")), server.store.orders.last().lines.map { Triple(it.activityId, it.num, it.price) })
    }

    @Test
    fun shareAndMenuAndCustomerService() {
        val d = detail("1003")
        see("一次性使用输液器 带针") { d.root() }
        click(d.findViewById<View>(R.id.goods_detail_share)!!)
        assertTrue(waitUntil { d.supportFragmentManager.fragments.any { it is com.cynolia.goapp.view.ShareDialog } })
        click(d.findViewById<View>(R.id.goods_detail_airline_layout)!!)
        settle(600)
        // The airline dialog is shown straight after the wait, with no polling.
        assertTrue(d.supportFragmentManager.fragments.any { it is com.cynolia.goapp.view.AirlineDialog })
        click(d.findViewById<View>(R.id.goods_detail_menu)!!)
        settle(600)
        // "GoodsDetail" is the tag of the menu dialog, whose search entry opens the search screen.
        click(dialog(d, "GoodsDetail").findViewById<View>(R.id.layout_menu_search)!!)
        next(SearchActivity::class.java)
    }

    @Test
    fun shareSheetMenuAndPictureOutliveARotation() {
        // The screen is built through a controller so that it can later be recreated as on a
        // rotation.
        val screen = Robolectric.buildActivity(GoodsDetailActivity::class.java, Intent(app, GoodsDetailActivity::class.java).putExtra("GoodsId", "1003")).setup()
        val d = screen.get()
        see("一次性使用输液器 带针") { d.root() }
        click(d.findViewById<View>(R.id.goods_detail_share)!!)
        assertTrue(waitUntil { d.supportFragmentManager.fragments.any { it is ShareDialog } })
        // Tapping a banner picture opens the PreviewDialog, which is checked after recreation.
        click(views(d.findViewById(R.id.banner)!!).first { it is ImageView })
        click(d.findViewById<View>(R.id.goods_detail_menu)!!)
        settle(600)
        // The recreated screen must show all three dialogs again. The preview proves it through
        // its "1/" label, rebuilt from its arguments.
        val turned = screen.recreate().get()
        settle(600)
        fun shown(c: Class<*>) = (turned.supportFragmentManager.fragments.first { c.isInstance(it) } as DialogFragment).dialog!!.window!!.decorView
        see("分享到") { shown(ShareDialog::class.java) }
        see("1/") { shown(PreviewDialog::class.java) }
        click(shown(DirectGoDialog::class.java).findViewById<View>(R.id.layout_menu_search)!!)
        next(SearchActivity::class.java)
    }

    // Inquiry.

    @Test
    fun inquiryFormIsFilledChecksAndSubmits() {
        login(approved)
        // The inquiry is opened for SKU 1009, with the place code "2" passed on as queryPlace.
        val q = open(InquiryActivity::class.java, "goodsId" to "1009", "queryPlace" to "2")
        see("医用红外额温计 额温式") { q.root() }
        see(approved.companyName) { q.root() }
        val company = q.findViewById<EditText>(R.id.activity_inquiry_company_name)!!
        // An emptied company name is refused with its own toast before the phone is checked.
        company.setText("")
        click(q.findViewById<View>(R.id.activity_inquiry_submit)!!)
        assertEquals("请输入您的单位名称", toast())
        company.setText("仁和诊所")
        q.findViewById<EditText>(R.id.activity_inquiry_phone)!!.setText("1380000")
        click(q.findViewById<View>(R.id.activity_inquiry_submit)!!)
        assertEquals("手机号码格式不正确", toast())
        // No inquiry reaches the Store while any check fails.
        assertTrue(server.store.inquiries.isEmpty())
        q.findViewById<EditText>(R.id.activity_inquiry_phone)!!.setText("13900000009")
        click(q.findViewById<View>(R.id.activity_inquiry_submit)!!)
        assertTrue(waitUntil { server.store.inquiries.size == 1 })
        val sent = server.store.inquiries[0]
        // The SKU number, phone, content type and place are sent as these fields.
        assertEquals(listOf("RC-TWJ-1", "13900000009", "价格", "2"), listOf(sent["skuNo"], sent["mobile"], sent["contentType"], sent["queryPlace"]))
    }

    // Footprints.

    private fun footprint(skuId: String, day: String) = server.store.footprints.add(Store.Footprint().apply {
        // The id joins SKU and day, so each pair is unique.
        id = "$skuId-$day"; accountId = approved.accountId; this.skuId = skuId; date = day
    })

    private fun row(h: Activity, name: String): View {
        var v: View = views(h.findViewById(R.id.history_list)!!).first { (it as? android.widget.TextView)?.text?.contains(name) == true }
        // The text sits inside the row, so the loop climbs up to the first clickable parent.
        while (!v.isClickable) v = v.parent as View
        return v
    }

    @Test
    fun footprintsByDateIncludingOffSaleGoodsOpenAndDelete() {
        login(approved)
        footprint("1010", "2024-05-01")
        footprint("1003", "2024-05-02")
        footprint("1004", "2024-05-02")
        val h = open(HistoryActivity::class.java)
        assertTrue(waitUntil { h.adapter != null })
        // Dates come newest first, each as a title before its goods. The off-sale 1010 is still
        // listed under its date.
        assertEquals(listOf("2024-05-02", "医用纱布块 7.5cm×7.5cm", "一次性使用输液器 带针", "2024-05-01", "水银体温计 腋下式"),
            h.adapter!!.dataList.map { (it as? com.cynolia.goapp.net.response.HistoryTitle)?.date ?: (it as com.cynolia.goapp.net.response.GoodsHistory).goodsName })
        click(row(h, "一次性使用输液器"))
        next(GoodsDetailActivity::class.java)
        // A long press asks for confirmation; confirming deletes only the gauze footprint, 1004.
        row(h, "医用纱布块").performLongClick()
        settle(600)
        press(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView, h.getString(R.string.confirm))
        assertTrue(waitUntil { server.store.footprints.map { it.skuId } == listOf("1010", "1003") })
    }

    @Test
    fun noFootprintsGoesHome() {
        login(approved)
        val h = open(HistoryActivity::class.java)
        settle(600)
        // With no footprints, the empty view's suggestion leads to the home screen.
        click(h.findViewById<View>(R.id.empty_suggest)!!)
        next(HomeActivity::class.java)
    }
}
