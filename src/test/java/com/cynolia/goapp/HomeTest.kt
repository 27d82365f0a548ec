/*
 * Exercises HomeActivity's home tab and the screens it reaches: the floor list and its paging,
 * banners, ads, the flash sale, the one-time ad dialog, the update dialog and its download, the
 * category, service and mine tabs, and exit. Most tests start from home(), which waits for the
 * first floor. They act through click() or tap() and read the result from the next started
 * activity through opened(), asserting its class and extras. Store data is changed before home()
 * builds the activity, so the first load sees it. Floor names are read straight from the list's
 * inner adapter by reflection.
 */
package com.cynolia.goapp

import android.app.Dialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.blankj.utilcode.util.SPUtils
import com.cynolia.goapp.constant.AuthRefreshEvent
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.SetActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.home.CertificationDetailActivity
import com.cynolia.goapp.ui.home.home.HomeCategoryAdapter
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.search.SearchActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.util.download.DownloadService
import com.velreza.recyclerview.LRecyclerView
import com.velreza.recyclerview.LRecyclerViewAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stub.server.Store
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** The home screen's own jobs: floors, ads, the ad dialog, app update, categories, customer service, mine, exit. */
@RunWith(AppRunner::class)
class HomeTest : AppTest() {
    /** Home with its first floor loaded and its calls answered. */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also {
        // Waits until the list holds at least one floor, then settles so later calls and delayed
        // work, such as showing the ad dialog, have run.
        assertTrue(waitUntil { it.floors().isNotEmpty() })
        settle(1000)
    }

    private fun HomeActivity.tab(name: Int) = findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(getString(name))
    private fun HomeActivity.list() = findViewById<LRecyclerView>(R.id.home_rec_view)!!
    /**
     * LRecyclerViewAdapter keeps the real adapter in its private field mInnerAdapter. Reflection
     * takes out the HomeCategoryAdapter so the checks read the floors it holds rather than
     * whatever views are laid out. Renaming that field breaks every floor check.
     */
    private fun HomeActivity.floors() = (LRecyclerViewAdapter::class.java.getDeclaredField("mInnerAdapter")
        .apply { isAccessible = true }.get(list().adapter) as HomeCategoryAdapter).dataList.map { it.nowCategoryName }

    /** The next screen the app starts, which must be of class [c]. */
    private fun opened(c: Class<*>): Intent {
        var next: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // and later polls do not overwrite it. An earlier unconsumed start would be returned here
        // instead, so opened() calls must follow the order in which screens were started.
        waitUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(c.name, next?.component?.className)
        return next!!
    }

    private fun click(v: View?) {
        // idleFor also runs any main-thread work due within those 600 ms before the click lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) // past ClickUtil's double-click guard
        v!!.performClick()
        settle(1000)
    }

    private fun dialog() = ShadowDialog.getLatestDialog()

    /** Scrolls to the list's end, where the list loads more. */
    private fun loadMore(list: LRecyclerView) {
        // Scrolling to the last item and then reporting the idle scroll state by hand stands in
        // for the end of a user's fling, which is when the list asks for more.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // a frame lays the list out
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        settle(1000)
    }

    @Test
    fun floorsComeOneACallThenTheFooterAndRefreshStartsAgain() {
        val home = home()
        val names = server.store.home.floors.map { server.store.category(it).name }
        // The first call brings one floor. Two further loads bring the list to every floor in
        // store order, and a third finds none left and shows the footer.
        assertEquals(names.take(1), home.floors())
        loadMore(home.list())
        loadMore(home.list())
        assertEquals(names, home.floors())
        loadMore(home.list())
        see("苏ICP备11075436号") { home.list() }
        tap(home.list(), "营业执照：320100000000001")
        val cert = launch(opened(CertificationDetailActivity::class.java))
        cert.findViewById<ImageView>(R.id.img)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The certificate screen's image click adds a fragment tagged DetailPreview; idle() lets
        // that transaction commit before the lookup.
        assertTrue((cert as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("DetailPreview") != null)
        tap(home.list(), "苏ICP备11075436号")
        assertEquals("https://beian.miit.gov.cn/#/Integrated/index", opened(X5WebViewActivity::class.java).getStringExtra("targetUri"))
        // Pull to refresh: a drag down at the top.
        home.list().scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Down, move and up share one down time t. The drag runs from y=100 to y=1500 with the
        // list at its top, and the assertion below shows it is enough to start a refresh.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 1500f, MotionEvent.ACTION_UP to 1500f)
            .forEach { (a, y) -> home.list().onTouchEvent(MotionEvent.obtain(t, t, a, 100f, y, 0)) }
        settle(1000)
        // After a refresh the list holds only the first floor again, so paging starts over from
        // one.
        assertEquals(names.take(1), home.floors())
    }

    @Test
    fun floorGoodsTitlesChipsAndMenusOpenTheirTargets() {
        server.store.promotions.clear() // the seed's flash sale would push the first floor off the screen
        val home = home()
        home.tab(R.string.home_tab2)
        settle(1000)
        home.tab(R.string.home_tab1)
        settle(1000)
        tap(home.list(), server.store.goods[0].name + " " + server.store.goods[0].skus[0].spec)
        // The tapped text is the first goods' name and its first sku's spec, joined by a space as
        // the floor item shows them.
        assertEquals("1001", opened(GoodsDetailActivity::class.java).getStringExtra("GoodsId"))
        tap(home.list(), "注射穿刺")
        assertEquals("11", opened(GoodsListActivity::class.java).getStringExtra("CategoryId"))
        // Menus: showType 6 searches its keyword (route 434), 7 opens the category tab on that category.
        tap(home.findViewById(R.id.home_menu_layout)!!, "口罩专区")
        assertEquals("口罩", opened(GoodsListActivity::class.java).getStringExtra("Keyword"))
        tap(home.findViewById(R.id.home_menu_layout)!!, "防护用品")
        settle(1000)
        // Route 7 switches tabs inside home instead of starting an activity, so the check reads
        // the tab host's current tag and then the chosen category's second-level list.
        assertEquals(home.getString(R.string.home_tab2), home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.currentTabTag)
        see("医用外科口罩") { home.findViewById(R.id.category_second_list)!! }
    }

    @Test
    fun adsSeckillAndTheAuthBarRouteThroughTheApp() {
        // This promotion ends one hour from now, so the single timer reads 00:59:ss, or 01:00:00
        // if it is read within the same second.
        server.store.promotions[0] = Store.Promotion().apply {
            startTime = "2024-01-01 00:00:00"
            endTime = LocalDateTime.now().plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            // The sku ids are "100" followed by 5+i, giving 1005 and 1006. 40 sold of a limit of
            // 50 shows 80%, and 50 of 50 shows sold out.
            skus = listOf(40, 50).mapIndexed { i, sold -> Store.PromotionSku().also { it.skuId = "100${5 + i}"; it.limit = 50; it.sold = sold } }
        }
        val home = home()
        // The ad dialog from the first load would sit over the banner, so it is dismissed first;
        // ?. allows a run where no dialog was shown.
        dialog()?.dismiss()
        click((home.findViewById<View>(R.id.home_banner_layout) as android.view.ViewGroup).getChildAt(0))
        assertEquals("2", opened(GoodsListActivity::class.java).getStringExtra("CategoryId"))
        click((home.findViewById<View>(R.id.home_ad_container) as android.view.ViewGroup).getChildAt(1))
        assertEquals("手套", opened(GoodsListActivity::class.java).getStringExtra("Keyword"))
        click(home.findViewById(R.id.iv_home_service))
        assertEquals("http://qa.api.example/h5/service", opened(X5WebViewActivity::class.java).getStringExtra("targetUri"))
        see("限时秒杀") { home.list() }
        see("已抢80%") { home.list() }
        see("已抢光") { home.list() }
        assertTrue(texts(home.findViewById(R.id.home_sec_kill_single_timer)!!).joinToString("").matches(Regex("00:59:\\d\\d|01:00:00")))
        // Tapping the 80% entry opens goods detail with id 1005, the same value given to that
        // promotion sku.
        tap(home.list(), "已抢80%")
        assertEquals("1005", opened(GoodsDetailActivity::class.java).getStringExtra("GoodsId"))
        tap(home.window.decorView, "立即注册")
        opened(LoginActivity::class.java)
    }

    @Test
    fun authBarOfAnUncertifiedUserOpensCompanyCertification() {
        SP.save("UserToken", server.store.login(server.store.users[1]))
        val home = home()
        tap(home.window.decorView, "立即认证")
        opened(EditCompanyActivity::class.java)
    }

    @Test
    fun certificationSubmittedWhileMineIsShownLeavesTheHomeTabAlone() {
        SP.save("UserToken", server.store.login(server.store.users[1]))
        val home = home()
        home.tab(R.string.home_tab4)
        settle(1000)
        // EditCompanyActivity posts this on submitting; the home tab has no view now.
        EventBus.getDefault().post(AuthRefreshEvent())
        settle(1000)
        home.tab(R.string.home_tab1)
        assertTrue(waitUntil { home.floors().isNotEmpty() })
    }

    @Test
    fun adDialogShowsOncePerAdvertiseNo() {
        home()
        // The dialog object is kept so it can be compared by identity after the next home()
        // builds.
        val ad = dialog()
        click(ad.findViewById(R.id.dialog_ad_close))
        assertFalse(ad.isShowing)
        // Closing the dialog stores the shown ad's advertiseNo. The next home() with the same
        // number shows no new dialog, so the latest dialog is still the closed one.
        assertEquals("AD4401", SPUtils.getInstance().getString("advertiseNo"))
        home()
        assertTrue(dialog() === ad)
        // A new advertiseNo no longer matches the stored one, so the third home() shows a fresh
        // dialog.
        server.store.adverts[0].advertiseNo = "AD4402"
        home()
        assertTrue(dialog() !== ad && dialog().isShowing)
        click(dialog().findViewById(R.id.dialog_ad_img))
        // The ad's activeUri is passed on as the goods id of the detail screen.
        assertEquals(server.store.adverts[0].activeUri, opened(GoodsDetailActivity::class.java).getStringExtra("GoodsId"))
    }

    /**
     * Formats the date as yyyy-MM-dd in the default locale, the same shape as the ignoreDate saved
     * by remind-me-later.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    private fun HomeActivity.update() = supportFragmentManager.findFragmentByTag("HomeUpdate") as DialogFragment?

    /** A newer version in the store, and DownloadService bound as the system would hand it. */
    private fun newVersion(updateType: Long) {
        // versionNo 2.1.0 is newer than the running version, per versionsCompareTheirPartsInOrder.
        // updateType 0 keeps the remind-me-later button; 1 hides it.
        server.store.version.putAll(mapOf("versionNo" to "2.1.0", "isCpm" to 1L, "updateType" to updateType))
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Robolectric does not start a real service on bindService, so the binder of a created
        // DownloadService is registered for its component and the update dialog's bind receives
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DownloadService::class.java), service.onBind(Intent()))
    }

    @Test
    fun optionalUpdateCanBeIgnoredForTheDay() {
        newVersion(0)
        val update = home().update()!!
        see("V2.1.0") { update.requireView() }
        see("优化使用体验") { update.requireView() }
        click(update.requireView().findViewById(R.id.mind_me_later))
        // Remind-me-later saves today's date. A second home() on the same day shows no update
        // dialog, while the ad dialog still appears.
        assertEquals(today, SP.getString("ignoreDate", ""))
        assertTrue(dialog().findViewById<View>(R.id.dialog_ad_img) != null)
        assertNull(home().update())
    }

    @Test
    fun forcedUpdateDownloadsTheApkWithItsProgressAndInstallsIt() {
        newVersion(1)
        // An ignoreDate of today would hold back an optional update; a forced one still shows,
        // without remind-me-later.
        SP.save("ignoreDate", today)
        val update = home().update()!!
        assertEquals(View.GONE, update.requireView().findViewById<View>(R.id.mind_me_later)!!.visibility)
        click(update.requireView().findViewById(R.id.update_now))
        // Progress reaching 100 shows the download's progress travelled through the bound service
        // into the dialog.
        assertTrue(waitUntil { update.requireView().findViewById<android.widget.ProgressBar>(R.id.update_progress)!!.progress == 100 })
        var install: Intent? = null
        // Keeps the first non-null started activity, which must be the ACTION_VIEW install intent
        // with the APK mime type.
        assertTrue(waitUntil { install = install ?: shadowOf(app).nextStartedActivity; install?.action == Intent.ACTION_VIEW })
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The file is named after the running version, 2.0.2, not the offered 2.1.0, and holds 300
        // × 1024 = 307200 bytes.
        assertEquals(300 * 1024L, File(app.cacheDir, "goapp-2.0.2.apk").length())
    }

    @Test
    fun optionalUpdateDownloadsBehindTheHomeScreen() {
        newVersion(0)
        click(home().update()!!.requireView().findViewById(R.id.update_now))
        var install: Intent? = null
        assertTrue(waitUntil { install = install ?: shadowOf(app).nextStartedActivity; install?.action == Intent.ACTION_VIEW })
    }

    @Test
    fun failedDownloadOffersARetry() {
        newVersion(0)
        // With no files in the store, the APK request fails.
        server.store.files.clear()
        click(home().update()!!.requireView().findViewById(R.id.update_now))
        val notes = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(waitUntil { notes.allNotifications.any { it.extras.getString("android.title") == "下载失败" } })
        // Firing the failure notification's content intent, as a tap would, brings up the retry
        // dialog.
        notes.allNotifications.last().contentIntent.send()
        see("版本更新失败，请重试") { dialog().window!!.decorView }
        tap(dialog().window!!.decorView, "重新下载")
        // Started services are drained in order; the last DownloadService start must carry the
        // store's apkUrl again.
        val retry = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == DownloadService::class.java.name }
        assertEquals(server.store.version["apkUrl"], retry.getStringExtra("apk_download_url"))
    }

    @Test
    fun setActivityChecksTheVersionTheSameWay() {
        val set = launch(Intent(app, SetActivity::class.java)) as SetActivity
        settle(1000)
        click(set.findViewById(R.id.layout_version))
        // The store's version is not yet newer, so the settings version row shows no update
        // dialog.
        assertNull(set.supportFragmentManager.findFragmentByTag("SettingUpdate"))
        newVersion(0)
        click(set.findViewById(R.id.layout_version))
        see("V2.1.0") { (set.supportFragmentManager.findFragmentByTag("SettingUpdate") as DialogFragment).requireView() }
        // SetActivity compares versions the same way: 3.0 is later than the running version.
        assertTrue(set.checkAppVersionOutDate("3.0"))
    }

    @Test
    fun versionsCompareTheirPartsInOrder() {
        val home = home()
        // Parts compare left to right as numbers against the running 2.0.2. 2.1.0 is later at the
        // second part and 3.0 at the first. 2.0.2 is equal, so it is not out of date. Null or a
        // non-numeric part gives false.
        assertTrue(home.checkAppVersionOutDate("2.1.0"))
        assertTrue(home.checkAppVersionOutDate("3.0"))
        assertFalse(home.checkAppVersionOutDate("2.0.2"))
        assertFalse(home.checkAppVersionOutDate(null))
        assertFalse(home.checkAppVersionOutDate("2.x"))
    }

    @Test
    fun categoryTabShowsTheLevelsOfTheChosenOne() {
        val home = home()
        home.tab(R.string.home_tab2)
        settle(1000)
        tap(home.findViewById(R.id.category_first_list)!!, "防护用品")
        see("医用外科口罩") { home.findViewById(R.id.category_second_list)!! }
        tap(home.findViewById(R.id.category_second_list)!!, "医用外科口罩")
        val list = opened(GoodsListActivity::class.java)
        // A second-level category opens the goods list with its id and LogicMode "Category".
        assertEquals("211" to "Category", list.getStringExtra("CategoryId") to list.getStringExtra("LogicMode"))
        click(home.findViewById(R.id.home_category_search)!!)
        opened(SearchActivity::class.java)
    }

    @Test
    fun serviceTabShowsTheHotlineAndGoesBackToTheLastTab() {
        // Agreeing to the protocol and skipping the guide lets launch() go straight on to
        // HomeActivity, whose intent then builds home.
        SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
        SP.save("isShowGuide", false)
        server.store.config["phone"] = "400-600-7788"
        launch()
        val controller = Robolectric.buildActivity(HomeActivity::class.java, opened(HomeActivity::class.java)).setup()
        val home = controller.get()
        settle(1000)
        home.tab(R.string.home_tab2)
        settle(1000)
        home.tab(R.string.home_tab5)
        // Picking the service tab shows a dialog and starts HomeActivity again. That intent is
        // taken here, before the web screen's, and is fed back later through newIntent.
        val back = opened(HomeActivity::class.java)
        val airline = home.supportFragmentManager.findFragmentByTag("Airline") as DialogFragment
        see("服务热线 400-600-7788") { airline.requireView() }
        click(airline.requireView().findViewById(R.id.dialog_service_fl_advisory))
        assertEquals(server.store.config["affimApp"], opened(X5WebViewActivity::class.java).getStringExtra("targetUri"))
        controller.newIntent(back)
        // The new intent puts home back on the tab shown before the service tab, the category tab.
        assertEquals(home.getString(R.string.home_tab2), home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.currentTabTag)
    }

    @Test
    fun mineLoggedOutOffersLoginAndGatesItsEntries() {
        val home = home()
        home.tab(R.string.home_tab4)
        settle(1000)
        click(home.findViewById(R.id.mine_user_go_login)!!)
        opened(LoginActivity::class.java)
        // Logged out, address is gated behind login, while feedback opens directly.
        click(home.findViewById(R.id.mine_linear_address)!!)
        opened(LoginActivity::class.java)
        click(home.findViewById(R.id.mine_linear_feedback)!!)
        opened(com.cynolia.goapp.ui.home.mine.FeedbackActivity::class.java)
    }

    @Test
    fun mineLoggedInShowsItsCountsAndOpensEachEntry() {
        val user = server.store.users[0]
        // One unpaid order with status "0" and a cart line of 3 units. The badge is compared with
        // the number of cart lines, not units.
        server.store.orders.add(stub.server.Store.Order().apply { orderId = "1"; accountId = user.accountId; status = "0" })
        server.store.cart(user.accountId).add(stub.server.Store.CartLine().apply { skuId = "1001"; num = 3 })
        SP.save("UserToken", server.store.login(user))
        val home = home()
        home.tab(R.string.home_tab4)
        settle(1000)
        assertEquals(server.store.orders(user.accountId, "0").toString(), home.findViewById<TextView>(R.id.number_wait_pay)!!.text.toString())
        assertEquals(server.store.unreadMessages(user.accountId).toString(), home.findViewById<TextView>(R.id.text_number_message)!!.text.toString())
        val cart = server.store.cart(user.accountId).size.toString()
        assertTrue(views(home.window.decorView).any { it is com.bese.widget.badge.BadgeView && it.text.toString() == cart })
        mapOf(
            R.id.mine_head_icon to com.cynolia.goapp.ui.account.AccountInfoActivity::class.java,
            R.id.mine_image_message to com.cynolia.goapp.ui.message.MessageTypeActivity::class.java,
            R.id.mine_image_settings to SetActivity::class.java,
            R.id.mine_linear_orders_not_pay to com.cynolia.goapp.ui.order.MineOrdersActivity::class.java,
            R.id.mine_linear_points to X5WebViewActivity::class.java,
            R.id.mine_linear_address to com.cynolia.goapp.ui.address.MineAddressActivity::class.java,
            R.id.mine_linear_footprint to com.cynolia.goapp.ui.history.HistoryActivity::class.java,
            R.id.mine_linear_coupon to com.cynolia.goapp.ui.coupon.MineCouponActivity::class.java,
            R.id.mine_linear_phone to com.cynolia.goapp.ui.home.mine.HotOnlineListActivity::class.java,
        ).forEach { (id, screen) ->
            click(home.findViewById(id)!!)
            // opened() consumes each started screen, so the next entry's check starts clean.
            opened(screen)
        }
    }

    @Test
    fun backOnHomeAsksBeforeExitingAndNetworkChangesReachTheReceiver() {
        val home = home()
        // onKeyDown returns true, consuming back; the exit dialog shows and home does not finish.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        see(home.getString(R.string.exit)) { dialog().window!!.decorView }
        assertFalse(home.isFinishing)
        // NETWORK_CHANGE as BaseApp sends it on a lost connection.
        app.sendBroadcast(Intent("NETWORK_CHANGE").setPackage(app.packageName).putExtra("flag", "-1"))
        // The flag sent, "-1", must reach GoConfig.NETWORK through home's receiver; the broadcast
        // is limited to the app's own package.
        assertTrue(waitUntil { GoConfig.NETWORK == "-1" })
    }
}
