/*
 * Exercises the in-app web container, its script bridge, the share sheets, notification taps from
 * each push vendor and the WeChat callback screens. A `@Before` step clears screens, parked login
 * work and queued intents left over from earlier tests in the same sandbox. Helpers open the web
 * page with a fixed url, reach its `androidJs` object, and read the next started intent and the
 * last toast. Tests either call the bridge or receivers directly or launch intents built the way
 * the vendor SDKs send them. After each call they idle the main looper and check the intent that
 * was started or what the store holds.
 */
package com.cynolia.goapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import cn.jpush.android.api.NotificationMessage
import com.bese.util.SP
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.cynolia.goapp.dialog.CynoliaShareDialogNew
import com.cynolia.goapp.jpush.JPushReceiver
import com.cynolia.goapp.jpush.PushActivity
import com.cynolia.goapp.jpush.VVMessageReceiver
import com.cynolia.goapp.jpush.XMMessageReceiver
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.address.MineAddressActivity
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.goodsdetail.GoodsDetailActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.cynolia.goapp.ui.message.MessageListActivity
import com.cynolia.goapp.ui.message.MessageType
import com.cynolia.goapp.ui.order.MineOrdersActivity
import com.cynolia.goapp.ui.order.OrderDetailsActivity
import com.cynolia.goapp.ui.order.confirm.ConfirmPayActivity
import com.cynolia.goapp.ui.order.confirm.PaySuccessActivity
import com.cynolia.goapp.ui.order.point.OrderConfirmPointsActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.ui.webview.X5WebViewClient
import com.cynolia.goapp.util.AppManager
import com.cynolia.goapp.view.ShareDialog
import com.cynolia.goapp.wxapi.WXEntryActivity
import com.cynolia.goapp.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.xiaomi.mipush.sdk.MiPushMessage
import com.vivo.push.model.UPSNotificationMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The H5 container and its bridge, sharing, push clicks and WeChat callbacks. */
@RunWith(AppRunner::class)
class WebPushTest : AppTest() {
    /**
     * Every page opens on this url; the bridge tests treat its host as the one that gets the
     * bridge.
     */
    private val url = "http://qa.api.example/h5/points"

    @Before
    fun freshTask() {
        // Screens, a parked login task and started intents of an earlier test stay in the same sandbox.
        AppManager.finishAllActivity()
        // Drops any action parked to run after login, so a login in this test cannot start a
        // screen left by an earlier one.
        LoginController.setRunnable(null, null)
        // Clears the home screen's private static task by reflection; otherwise it could run when
        // this test's home starts.
        ReflectionHelpers.setStaticField(HomeActivity::class.java, "mTaskRun", null)
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Stores the user's login token under "UserToken" and returns that user; the default is the
     * store's first user.
     */
    private fun login(i: Int = 0) = server.store.users[i].also { SP.save("UserToken", server.store.login(it)) }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The intent the app starts next (it must start one). */
    private fun next(): Intent = shadowOf(app).nextStartedActivity.also { assertNotNull("nothing started", it) }

    private fun Intent.isFor(cls: Class<*>) = assertEquals(cls.name, component?.className)

    /**
     * Takes the last toast shown; a toast with a view gives the texts found in that view joined by
     * spaces, otherwise the shadow's private `text` field is read by reflection.
     */
    private fun lastToast(): String? = shadowOf(app).shownToasts.lastOrNull()?.let { t: Toast ->
        t.view?.let { texts(it).joinToString(" ") } ?: ReflectionHelpers.getField<String>(shadowOf(t), "text")
    }

    /**
     * The title extra may be null; the cast assumes that `launch` returns the started activity.
     */
    private fun page(title: String? = null) =
        launch(Intent(app, X5WebViewActivity::class.java).putExtra("targetUri", url).putExtra("title", title)) as X5WebViewActivity

    private val X5WebViewActivity.web get() = findViewById<WebView>(R.id.web_view)!!

    /** The page's `androidJs` object, as its script reaches it. */
    private fun X5WebViewActivity.js() =
        shadowOf(web.view as android.webkit.WebView).getJavascriptInterface("androidJs") as X5WebViewClient

    // ---- the web container ----

    @Test
    fun pageLoadsWithTheTokenTitleMenuAndDialsTelLinks() {
        login()
        val token = SP.getString("UserToken", "")
        val page = page("积分商城")
        assertEquals(url, page.web.url)
        // The token is handed to the page as the `vdusertoken` cookie on the page's url.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("vdusertoken=$token"))
        see("积分商城") { page.window.decorView }
        tap(page.window.decorView, "更多")
        idle()
        // Tapping the "more" item adds a fragment tagged "X5WebView".
        assertNotNull(page.supportFragmentManager.findFragmentByTag("X5WebView"))
        // Called directly, as the web view would for a link; a `tel:` link must go to the dialer
        // and not load in the page.
        page.web.webViewClient.shouldOverrideUrlLoading(page.web, "tel:4008001234")
        idle()
        next().apply { assertEquals(Intent.ACTION_DIAL, action); assertEquals("tel:4008001234", data.toString()) }
    }

    @Test
    fun fileChooserHandsThePickedPictureToThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The chooser is set up once the privacy terms are agreed to; the flag goes again at once, as the
        // next test's app would otherwise start the crash reporter.
        SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
        val page = page()
        SPUtils.getInstance().remove("IF_AGREE_PROTOCOL", true)
        // Collects each value the page's callback is given, in order.
        val got = mutableListOf<Array<Uri?>>()
        val picked = Uri.parse("content://media/external/images/media/7")
        // The same data comes back both times, so only the result code tells the two cases apart.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            page.web.webChromeClient.onShowFileChooser(page.web, ValueCallback { got.add(it) }, null)
            val pick = shadowOf(page).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            shadowOf(page).receiveResult(pick.intent, result, Intent().setData(picked))
        }
        // Picked: the picture; backed out: nothing.
        assertEquals(listOf(listOf(picked), listOf()), got.map { it.toList() })
    }

    // ---- the JS bridge ----

    @Test
    fun bridgeIsOnlyOnPagesOfTheHostThePageWasOpenedFor() {
        val page = page()
        val bridge = { shadowOf(page.web.view as android.webkit.WebView).getJavascriptInterface("androidJs") }
        // After a link to another host, the `androidJs` object is no longer reachable from the
        // page.
        page.web.webViewClient.shouldOverrideUrlLoading(page.web, "https://other.example/ad")
        assertNull("a link to another site", bridge())
        // A page start on the shop's own url attaches it again.
        page.web.webViewClient.onPageStarted(page.web, url, null)
        assertNotNull("back on the shop's page", bridge())
    }

    @Test
    fun bridgeKeepsThePageStateAndToken() {
        val page = page()
        val js = page.js()
        // No one is logged in, so the token reads back as an empty string.
        assertEquals("", js.jsGetLoginToken())
        js.jsSetToken("t-from-h5")
        idle()
        assertEquals("t-from-h5", SP.getString("UserToken", ""))
        assertEquals("t-from-h5", js.jsGetLoginToken())
        // The page is reloaded with the new token.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("vdusertoken=t-from-h5"))
        js.jsSetPageTitle("兑换记录")
        see("兑换记录") { page.window.decorView }
        assertEquals(AppUtils.getAppVersionCode().toString(), js.jsGetAppVersionCode())
        assertEquals("mgo-andr", js.jsGetDevice())
        // The bridge call closes the web screen, which shows once the looper has run.
        js.finishPage()
        idle()
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeOpensEachScreenWithTheExtrasItReads() {
        login()
        val page = page()
        val js = page.js()
        // Runs one bridge call, idles the looper so a posted start happens, and returns the intent
        // that was started.
        fun open(call: () -> Unit): Intent = call().let { idle(); next() }
        open { js.jsOrderPage(2) }.apply { isFor(MineOrdersActivity::class.java); assertEquals(2, getIntExtra("page", 0)) }
        open { js.jsGoToSearch("0", "口罩", null, null) }.apply {
            isFor(GoodsListActivity::class.java); assertEquals("Keyword", getStringExtra("LogicMode")); assertEquals("口罩", getStringExtra("Keyword"))
        }
        // Category mode takes the last argument as CategoryId, "c12" rather than "c1".
        open { js.jsGoToSearch("1", null, "c1", "c12") }.apply { assertEquals("Category", getStringExtra("LogicMode")); assertEquals("c12", getStringExtra("CategoryId")) }
        // Coupon mode reads its third argument as the integer couponId.
        open { js.jsGoToSearch("2", null, "5", null) }.apply { assertEquals("Coupon", getStringExtra("LogicMode")); assertEquals(5, getIntExtra("couponId", 0)) }
        open { js.goToGoodDetail("g1", "口罩", "h5") }.apply { isFor(GoodsDetailActivity::class.java); assertEquals("g1", getStringExtra("GoodsId")) }
        // The router opens goods detail for route type "436", with the second argument as GoodsId.
        open { js.jsActionRouter("436", "g2", "") }.apply { isFor(GoodsDetailActivity::class.java); assertEquals("g2", getStringExtra("GoodsId")) }
        open { js.jsOrderDetailPage("2001") }.apply { isFor(OrderDetailsActivity::class.java); assertEquals("2001", getStringExtra("orderId")) }
        open { js.jsGoToPointExchange("P1") }.apply { isFor(OrderConfirmPointsActivity::class.java); assertEquals("P1", getStringExtra("goods_id")) }
        open { js.jsAddressPage() }.isFor(MineAddressActivity::class.java)
        open { js.jsShopCartPage() }.isFor(ShopCartActivity::class.java)
        open { js.jsGotoAuth() }.isFor(EditCompanyActivity::class.java)
        // The home screen is opened on its first tab, named by the tab's string.
        open { js.jsGoBackHome() }.apply { isFor(HomeActivity::class.java); assertEquals(app.getString(R.string.home_tab1), getStringExtra("home_current_page")) }
        open { js.jsOpenPhoneDial("4008001234") }.apply { assertEquals(Intent.ACTION_DIAL, action) }
        // The coupon's goods, in place of the page.
        open { js.goCouponPage("6", "2") }.apply { assertEquals("Coupon", getStringExtra("LogicMode")); assertEquals(6, getIntExtra("couponId", 0)) }
        // The coupon call also finishes the web screen, unlike the earlier calls.
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeRoutesLoggedOutUsersAndBadCallsSafely() {
        val page = page()
        val js = page.js()
        // Logged out, each of these calls opens login instead, with the page's url as `page_from`.
        for (call in listOf({ js.jsOrderPage(1) }, { js.jsAddressPage() }, { js.jsShopCartPage() }, { js.jsGotoLogin() })) {
            call()
            idle()
            next().apply { isFor(LoginActivity::class.java); assertEquals(url, getStringExtra("page_from")) }
        }
        // A route type the page got wrong opens nothing and keeps the page.
        js.jsActionRouter("abc", "g1", "")
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        // The preview takes a comma-separated url list and a start index, and shows a fragment
        // tagged "DetailPreview".
        js.jsOpenPreview("$url/a.png,$url/b.png", 1)
        idle()
        assertNotNull(page.supportFragmentManager.findFragmentByTag("DetailPreview"))
    }

    // ---- sharing ----

    @Test
    fun pageShareOffersWeChatAndQq() {
        val page = page()
        // The share type and the JSON come from the page; the empty image url leaves the sheet
        // without a picture from the page.
        page.js().jsShare("3", """{"shareTitle":"积分商城","shareMsg":"好礼兑换","shareImgUrl":""}""")
        idle()
        // Tapping the title bar's share text opens the sheet tagged "X5WebViewShare".
        tap(page.window.decorView, app.getString(R.string.fonts_share_new))
        idle()
        val sheet = page.supportFragmentManager.findFragmentByTag("X5WebViewShare") as ShareDialog
        // No WeChat app here: the served SDK says so and the sheet stays.
        sheet.dialog!!.findViewById<View>(R.id.layout_share_wechat)!!.performClick()
        assertEquals("您未安装微信", lastToast())
        assertTrue(sheet.isAdded)
        sheet.dialog!!.findViewById<View>(R.id.layout_share_qq)!!.performClick()
        idle()
        // Choosing QQ closes the sheet, so the fragment is gone.
        assertNull(page.supportFragmentManager.findFragmentByTag("X5WebViewShare"))
    }

    @Test
    fun pictureShareSavesThePicture() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A bare FragmentActivity is enough to host the dialog outside the app's own screens.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A plain 120 × 120 bitmap filled with one colour serves as the code picture.
        val code = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff0a64bf.toInt()) }
        val sheet = CynoliaShareDialogNew(host, code, 2).apply { show() }
        // A real sleep, not a looper idle, since the drawing runs on another thread.
        Thread.sleep(300) // the card is drawn to a picture off the main thread
        tap(sheet.window!!.decorView, app.getString(R.string.weixin_text))
        assertEquals("您未安装微信", lastToast())
        sheet.show()
        tap(sheet.window!!.decorView, app.getString(R.string.save_picture_text))
        assertTrue(waitUntil { lastToast() == "保存成功" })
        // Exactly one insert, so the save did not write the picture twice.
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.count { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI })
    }

    // ---- push ----

    private fun push(vararg kv: Pair<String, String>) = Intent(app, PushActivity::class.java).apply { kv.forEach { putExtra(it.first, it.second) } }

    /** A tapped notification, as the vendor's SDK hands it over (JPush as JSON, Xiaomi and vivo as a map, else PushActivity). */
    private fun tapPush(via: String, vararg kv: Pair<String, String>) {
        when (via) {
            "jpush" -> JPushReceiver().onNotifyMessageOpened(app, NotificationMessage().apply {
                notificationExtras = com.google.gson.Gson().toJson(kv.toMap())
            })
            "xiaomi" -> XMMessageReceiver().onNotificationMessageClicked(app, MiPushMessage().apply { extra = kv.toMap() })
            "vivo" -> VVMessageReceiver().onNotificationMessageClicked(app, UPSNotificationMessage().apply { params = kv.toMap() })
            else -> launch(push(*kv))
        }
        // Lets the receiver's or screen's posted work start the target screen before the test
        // reads it.
        idle(400)
    }

    @Test
    fun pushOpensTheScreenOfItsBusinessType() {
        login()
        // A running home screen, so the pushes open their target directly.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle(400)
        // Drops the intents the home screen started, so `next` sees only those from pushes.
        shadowOf(app).clearNextStartedActivities()
        tapPush("activity", "businessType" to "155")
        next().isFor(AccountInfoActivity::class.java)
        tapPush("jpush", "businessType" to "164")
        next().isFor(MineCouponActivity::class.java)
        tapPush("xiaomi", "businessType" to "158", "parameter1" to "2001")
        next().apply { isFor(OrderDetailsActivity::class.java); assertEquals("2001", getStringExtra("orderId")) }
        tapPush("vivo", "businessType" to "170")
        next().apply { isFor(MessageListActivity::class.java); assertEquals(MessageType.SYSTEM, getSerializableExtra(MessageType::class.java.name)) }
        tapPush("activity", "businessType" to "171", "parameter2" to "434", "parameter3" to "口罩")
        next().apply { isFor(GoodsListActivity::class.java); assertEquals("口罩", getStringExtra("Keyword")) }
        tapPush("activity", "businessType" to "172", "parameter1" to "2")
        // The test expects parameter1 "2" to become order tab 3.
        next().apply { isFor(MineOrdersActivity::class.java); assertEquals(3, getIntExtra("page", 0)) }
        tapPush("activity", "businessType" to "172")
        // Without parameter1 the tab extra is 0.
        assertEquals(0, next().getIntExtra("page", -1))
        tapPush("activity", "title" to "no type")
        // A push without a business type falls back to the home screen.
        next().isFor(HomeActivity::class.java)
    }

    @Test
    fun pushAsksForLoginWithAndWithoutARunningHome() {
        // Not running: the home screen starts first, then asks for login, then opens the order.
        tapPush("jpush", "businessType" to "159", "parameter1" to "2001")
        // The home screen is started first.
        val home = follow<HomeActivity>()
        idle(400)
        // Login is asked for by the home screen, named in `page_from`.
        assertEquals("HomeActivity", follow<LoginActivity>().intent.getStringExtra("page_from"))
        login()
        // Saving a token and reporting login success runs the parked push, which opens the order.
        LoginController.loginOk(1, 2)
        next().apply { isFor(OrderDetailsActivity::class.java); assertEquals("2001", getStringExtra("orderId")) }
        // Running: the login screen comes straight up; cancelling it drops the push.
        SP.deleteKey("UserToken")
        assertTrue(AppManager.isActivityExist(home.javaClass))
        tapPush("xiaomi", "businessType" to "161")
        next().isFor(LoginActivity::class.java)
        LoginController.loginCancel()
        // After the cancel, a later login success finds nothing parked, so no screen starts.
        LoginController.loginOk(1, 2)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun pushTokenIsBoundOnLoginAndUnboundOnLogout() {
        val user = server.store.users[0]
        // An empty registration id comes first; the binding checked below must carry "reg-7".
        JPushReceiver().onRegister(app, "")
        JPushReceiver().onRegister(app, "reg-7")
        SP.save("user_account", user.mobile)
        login()
        LoginController.loginOk(1, 2)
        // Login success sends the binding to the server, which stores it with the registration id,
        // the account mobile and a brand.
        assertTrue(waitUntil { server.store.pushBindings.values.any { it["registId"] == "reg-7" } })
        server.store.pushBindings.values.first().apply { assertEquals(user.mobile, this["mobile"]); assertEquals("other", this["mobileBrand"]) }
        LoginController.logoutOk()
        // Logout removes the binding from the server.
        assertTrue(waitUntil { server.store.pushBindings.isEmpty() })
    }

    // ---- WeChat callbacks ----

    /** An intent as WeChat sends it back: its token, a checksummed message and the response. */
    private fun fromWeChat(cls: Class<*>, resp: BaseResp, content: String = "weixin://sendresp") = Intent(app, cls).apply {
        val b = Bundle()
        resp.toBundle(b)
        putExtras(b)
        putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        putExtra("_mmessage_content", content)
        putExtra("_mmessage_sdkVersion", 0x28000000)
        putExtra("_mmessage_appPackage", "com.tencent.mm")
        putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("weixin://sendresp", 0x28000000, "com.tencent.mm"))
    }

    @Test
    fun weChatPayResultMakesTheCashierAskTheOrderStatus() {
        login()
        // Opens the cashier for order 2001; a WeChat result then makes it ask the server for that
        // order's status.
        launch(Intent(app, ConfirmPayActivity::class.java).putExtra("orderId", "2001")
            .putExtra("payPrice", "140.50").putExtra("payTypeConfirm", "线上支付"))
        settle()
        // Clears starts from the cashier's opening, so the success screen below is the next start.
        shadowOf(app).clearNextStartedActivities()
        val paid = PayResp().apply { errCode = 0 }
        val entry = launch(fromWeChat(WXPayEntryActivity::class.java, paid))
        // The callback screen closes at once and leaves the status check to the cashier.
        assertTrue(entry.isFinishing)
        assertTrue(waitUntil { lastToast() == "支付失败" }) // the stand-in answers unpaid
        // Marking the order paid in the store makes the next status check succeed.
        server.store.orders.first { it.orderId == "2001" }.status = "1"
        launch(fromWeChat(WXPayEntryActivity::class.java, paid))
        // A paid order leads to the success screen for the same order id.
        follow<PaySuccessActivity>().intent.apply { assertEquals("2001", getStringExtra("orderId")) }
    }

    @Test
    fun weChatShareCallbackIsHandedToTheSdk() {
        val shared = SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        // A valid share callback is handled and the entry screen finishes.
        assertTrue(launch(fromWeChat(WXEntryActivity::class.java, shared)).isFinishing)
        // A callback that is not WeChat's (wrong checksum) is refused by the SDK: the page is left as it is.
        assertFalse(launch(fromWeChat(WXEntryActivity::class.java, shared, "forged")).isFinishing)
    }
}
