/*
 * Robolectric tests that drive the address, coupon, message, feedback and hotline screens against
 * the in-process stub server's store, and check both what the screens show and what the store
 * records. Each test logs in a seeded user by saving a store-issued token under "UserToken". It
 * then opens screens directly with open, or from the home "mine" tab, and taps through them with
 * click, which first waits out the screen's double-tap guard. The store is read and changed only
 * inside sync, which holds the store's monitor, so those reads do not interleave with any code
 * that locks the same object.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTabHost
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.cynolia.goapp.constant.AddressChooseEvent
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.address.AddAddressActivity
import com.cynolia.goapp.ui.address.ChooseAddressActivity
import com.cynolia.goapp.ui.address.EditAddressActivity
import com.cynolia.goapp.ui.address.MineAddressActivity
import com.cynolia.goapp.ui.coupon.MineCouponActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.mine.FeedbackActivity
import com.cynolia.goapp.ui.home.mine.HotOnlineListActivity
import com.cynolia.goapp.ui.message.MessageListActivity
import com.cynolia.goapp.ui.message.MessageType
import com.cynolia.goapp.ui.message.MessageTypeActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stub.server.Store
import java.time.Duration

/** Addresses, coupons, messages, feedback and hotlines. */
@RunWith(AppRunner::class)
class AccountListsTest : AppTest() {
    /**
     * A getter, so every use reads server.store afresh.
     */
    private val store get() = server.store

    /**
     * Logs in the i-th seeded user and saves the token under "UserToken", the key that mine later
     * reads to find the session's nickname.
     */
    private fun user(i: Int) = store.users[i].also { SP.save("UserToken", store.login(it)) }
    /**
     * Int extras use the Int overload and every other value is cast to Serializable, which the
     * Strings and enum values passed here are; the result is cast unchecked to T.
     */
    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, Any>): T =
        launch(Intent(app, c).apply { extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v as java.io.Serializable) } }) as T
    private fun Activity.root() = window.decorView
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    /** Taps a view once the double-tap guard (500 ms) lets it through. */
    private fun Activity.click(id: Int) = pause().let { findViewById<View>(id)!!.performClick() }
    /**
     * The most recently shown dialog, so call this right after the action that opens the dialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun <T> sync(f: () -> T) = synchronized(store) { f() }
    /** Lets the double-tap guard pass. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun toasted(text: String) = assertTrue("no toast '$text'", waitUntil {
        // A toast with a custom view is matched on any text inside it; otherwise its message is
        // read from the shadow's "text" field. In both cases a substring is enough.
        shadowOf(app).shownToasts.any { t -> t.view?.let { v -> texts(v).any { text in it } } ?: (text in ReflectionHelpers.getField<String>(shadowOf(t), "text")) }
    })
    /**
     * Only the rows the RecyclerView has laid out as children, so an index is a position among the
     * attached rows.
     */
    private fun rows(a: Activity, list: Int) = a.findViewById<RecyclerView>(list)!!.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * setup takes the activity through create, start and resume. The wait for the session's
     * nickname makes sure the mine tab has loaded the logged-in user before a test clicks anything
     * on it.
     */
    private fun mine() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { home ->
        settle(1000)
        home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(home.getString(R.string.home_tab4))
        see(store.session(SP.getString("UserToken", ""))!!.nickname) { home.root() }
        settle()
    }

    /** Picks province, city and district in the region dialog of [a]. */
    private fun region(a: FragmentActivity, vararg names: String) {
        // A lambda, so each use looks up the region dialog and its first ListView again.
        val list = { views((a.supportFragmentManager.findFragmentByTag("SelectAddress") as DialogFragment).dialog!!.window!!.decorView).filterIsInstance<ListView>().first() }
        for (name in names) {
            // The list for a level may fill in later, so each name is waited for before it is
            // clicked.
            assertTrue(waitUntil { list().adapter.count > 0 && (0 until list().adapter.count).any { list().adapter.getItem(it) == name } })
            // The item is clicked by its position in the adapter; no row view is needed for
            // performItemClick.
            list().let { l -> l.performItemClick(null, (0 until l.adapter.count).first { l.adapter.getItem(it) == name }, 0) }
        }
        settle()
    }

    @Test
    fun addressIsAddedWithTheRegionPicker() {
        val u = user(0)
        mine().click(R.id.mine_linear_address)
        val list = follow<MineAddressActivity>()
        u.addresses.forEach { see(it.name) { list.root() } }
        // The list masks phone numbers, keeping their first three and last four digits.
        see("139****0011") { list.root() }
        list.click(R.id.mine_address_btn_add)
        val add = follow<AddAddressActivity>()
        // Opened from a list that already holds addresses, the default switch starts off; the next
        // test opens the form with totalCount 0 and it starts on.
        assertFalse(add.findViewById<SwitchCompat>(R.id.add_address_switch)!!.isChecked)
        add.type(R.id.add_address_et_name, "赵药师")
        add.type(R.id.add_address_et_phone, "13900000013")
        add.click(R.id.add_address_ll_area)
        region(add, "江苏省", "苏州市", "姑苏区")
        see("江苏省 苏州市 姑苏区") { add.root() }
        add.type(R.id.add_address_et_area_details, "人民路100号")
        add.type(R.id.add_address_et_flag, "分店")
        add.click(R.id.add_address_btn_save)
        // User 0 starts with two addresses, so a size of 3 means the save reached the store.
        assertTrue(waitUntil { sync { u.addresses.size } == 3 })
        // regionIds holds one id per level picked, province first, joined by commas.
        sync { u.addresses[2] }.let { assertEquals(listOf("赵药师", "13900000013", "320000,320500,320508", "人民路100号", "分店", false),
            listOf(it.name, it.phone, it.regionIds, it.address, it.label, it.isDefault)) }
        see("江苏省 苏州市 姑苏区 人民路100号") { list.root() }
    }

    @Test
    fun addressFormIsCheckedAndTheFirstIsDefault() {
        val u = user(1)
        val add = open(AddAddressActivity::class.java, "totalCount" to 0)
        assertTrue(add.findViewById<SwitchCompat>(R.id.add_address_switch)!!.isChecked)
        add.click(R.id.add_address_btn_save)
        // Each save shows only the first failing check, in the order name, phone, region, details,
        // so the fields are filled one at a time.
        toasted("请填写收件人姓名")
        add.type(R.id.add_address_et_name, "李伙伴")
        add.type(R.id.add_address_et_phone, "1390000")
        add.click(R.id.add_address_btn_save)
        toasted("请填写正确的联系方式")
        add.type(R.id.add_address_et_phone, "13900000021")
        add.click(R.id.add_address_btn_save)
        toasted("请选择所在地区")
        add.click(R.id.add_address_ll_area)
        region(add, "广东省", "广州市", "天河区")
        add.type(R.id.add_address_et_area_details, "12345")
        add.click(R.id.add_address_btn_save)
        // Details made only of digits are rejected.
        toasted("详细地址不能为纯数字组合")
        add.type(R.id.add_address_et_area_details, "体育西路1号")
        add.click(R.id.add_address_btn_save)
        assertTrue(waitUntil { sync { u.addresses.size } == 1 })
        // With no earlier addresses, the first one saved becomes the default.
        assertTrue(sync { u.addresses[0].isDefault })
    }

    @Test
    fun addressIsEditedMadeDefaultAndDeleted() {
        val u = user(0)
        val list = open(MineAddressActivity::class.java)
        see(u.addresses[1].name) { list.root() }
        // performClick on a row view bypasses the click helper, so the guard is waited out here by
        // hand.
        pause()
        rows(list, R.id.rec_address_list)[1].findViewById<View>(R.id.item_address_tv_edit)!!.performClick()
        val edit = follow<EditAddressActivity>()
        see("广东省 广州市 天河区") { edit.root() }
        edit.type(R.id.edit_address_et_area_details, "天河北路9号")
        edit.click(R.id.common_button1)
        assertTrue(waitUntil { sync { u.addresses[1].address } == "天河北路9号" })
        assertEquals("13900000012", sync { u.addresses[1].phone })
        see("天河北路9号") { list.root() }
        pause()
        // A long click opens the "AddressLongClick" sheet, which sheet waits for.
        rows(list, R.id.rec_address_list)[1].performLongClick()
        sheet(list).findViewById<View>(R.id.address_set_default)!!.performClick()
        tap(dialog(), "确定")
        // Making one address the default also takes the flag off the old one.
        assertTrue(waitUntil { sync { u.addresses[1].isDefault && !u.addresses[0].isDefault } })
        settle()
        pause()
        rows(list, R.id.rec_address_list)[0].performLongClick()
        sheet(list).findViewById<View>(R.id.address_delete)!!.performClick()
        tap(dialog(), "确定")
        // Only 502 remains, so the first row held the other address.
        assertTrue(waitUntil { sync { u.addresses.map { it.addressId } } == listOf("502") })
    }

    /**
     * The fragment is looked up again on each call, because its dialog may not exist yet when the
     * long click returns.
     */
    private fun sheet(a: FragmentActivity) = { a.supportFragmentManager.findFragmentByTag("AddressLongClick") as DialogFragment? }.let { f ->
        assertTrue(waitUntil { f()?.dialog != null })
        f()!!.dialog!!.window!!.decorView
    }

    class Chosen {
        var event: AddressChooseEvent? = null
        @Subscribe fun on(e: AddressChooseEvent) { event = e }
    }

    @Test
    fun chosenAddressGoesBackToOrderConfirmation() {
        val u = user(0)
        // Registered before the tap, and EventBus delivers on the posting thread by default, so
        // event is already set when performClick returns.
        val chosen = Chosen().also { EventBus.getDefault().register(it) }
        val choose = open(ChooseAddressActivity::class.java, "commitAddressId" to "501")
        see(u.addresses[1].name) { choose.root() }
        pause()
        rows(choose, R.id.choose_address_all_rv)[1].performClick()
        // The second row is address 502, and the event carries its id and phone.
        assertEquals("502", chosen.event?.id)
        assertEquals("13900000012", chosen.event?.phoneDetails)
        assertTrue(choose.isFinishing)
        // Unregistered so the default bus holds no subscriber from this test into the next.
        EventBus.getDefault().unregister(chosen)
    }

    @Test
    fun couponsAreListedByStateAndUsedFromTheList() {
        user(0)
        mine().click(R.id.mine_linear_coupon)
        val coupons = follow<MineCouponActivity>()
        see("可使用(2)") { coupons.root() }
        see("已使用(1)") { coupons.root() }
        see("已过期(1)") { coupons.root() }
        see("防护用品满100减10") { coupons.root() }
        // Finds the use button whose row, two parents up, contains the coupon's title.
        val row = views(coupons.root()).first { v -> v.id == R.id.item_new_coupon_btn && views(v.parent.parent as View).any { (it as? android.widget.TextView)?.text == "防护用品满100减10" } }
        pause()
        row.performClick()
        val goods = follow<GoodsListActivity>()
        // The coupon's id reaches the goods list as an Int extra, so the list can be filtered for
        // it.
        assertEquals(2, goods.intent.getIntExtra("couponId", 0))
    }

    @Test
    fun usedAndExpiredTabsShowTheirCoupons() {
        user(0)
        val coupons = open(MineCouponActivity::class.java)
        see("可使用(2)") { coupons.root() }
        coupons.click(R.id.coupon_text_used)
        see("新客满50减5") { coupons.root() }
        see("已使用") { coupons.root() }
        coupons.click(R.id.coupon_text_done)
        see("春季满300减30") { coupons.root() }
        see("已过期") { coupons.root() }
    }

    @Test
    fun messageTypesShowUnreadCountsAndAListIsReadOnLeaving() {
        val u = user(0)
        mine().click(R.id.mine_image_message)
        val types = follow<MessageTypeActivity>()
        see("消息中心 (3)") { types.root() }
        see("优惠券即将过期") { types.root() }
        tap(types.root(), MessageType.ACTIVITY.desc)
        val list = follow<MessageListActivity>()
        // Of the 3 unread messages shown on the types screen, 2 are activity messages.
        see("活动优惠 (2)") { list.root() }
        see("您有一张满200减20优惠券已到账") { list.root() }
        rows(list, R.id.activity_message_list_rv)[0].performClick()
        follow<MineCouponActivity>()
        // Opening a message marks it read, so the count drops from 2 to 1.
        see("活动优惠 (1)") { list.root() }
        list.onBackPressed()
        assertTrue(waitUntil { list.isFinishing })
        // Leaving the list marks the rest of it read, which leaves only the 1 unread message of
        // another type.
        assertEquals(1, sync { store.unreadMessages(u.accountId) })
    }

    @Test
    fun messagesRouteByBusinessTypeAndPage() {
        val u = user(0)
        // The type travels as a Serializable extra under the enum class's name.
        val system = open(MessageListActivity::class.java, MessageType::class.java.name to MessageType.SYSTEM)
        see("口罩专场") { system.root() }
        rows(system, R.id.activity_message_list_rv)[0].performClick()
        val goods = follow<GoodsListActivity>()
        // A system message opens the goods list searching for the keyword it carries.
        assertEquals("口罩", goods.intent.getStringExtra("Keyword"))
        val account = open(MessageListActivity::class.java, MessageType::class.java.name to MessageType.ACCOUNT)
        see("企业资质审核通过") { account.root() }
        pause()
        rows(account, R.id.activity_message_list_rv)[0].performClick()
        follow<AccountInfoActivity>()
        sync {
            // Adds 25 news messages, each with its own time; %02d pads the day, so 5 gives "05".
            for (i in 1..25) store.messages.add(Store.Message().apply {
                messageId = "n$i"; accountId = u.accountId; messageType = 46; businessType = 0; title = "资讯$i"; content = "资讯$i"
                addTime = "2024-06-%02d 10:00:00".format(i)
            })
        }
        val news = open(MessageListActivity::class.java, MessageType::class.java.name to MessageType.NEWS)
        see("资讯25") { news.root() }
        // onLoadMore is called directly to ask for the next page without a swipe gesture.
        news.onLoadMore(news.findViewById<SmartRefreshLayout>(R.id.activity_message_list_srl)!!)
        // 25 items means the first page and the next one together show exactly the added messages.
        assertTrue(waitUntil { news.findViewById<RecyclerView>(R.id.activity_message_list_rv)!!.adapter!!.itemCount == 25 })
    }

    @Test
    fun feedbackIsCheckedAndSubmitted() {
        user(0)
        mine().click(R.id.mine_linear_feedback)
        val feedback = follow<FeedbackActivity>()
        feedback.click(R.id.submitButton)
        // Checks run in the order type, phone, phone format.
        toasted("请选择建议类型")
        tap(feedback.root(), "我要投诉")
        feedback.type(R.id.suggestEt, "到货慢")
        feedback.click(R.id.submitButton)
        toasted("请输入手机号码")
        feedback.type(R.id.phoneEt, "1380000")
        feedback.click(R.id.submitButton)
        toasted("手机号码格式不正确")
        feedback.type(R.id.phoneEt, "13800000001")
        feedback.click(R.id.submitButton)
        assertTrue(waitUntil { sync { store.suggestions.size } == 1 })
        // Choosing "我要投诉" submits type "7", and accountId is the logged-in user 0's.
        assertEquals(mapOf("type" to "7", "suggest" to "到货慢", "mobile" to "13800000001", "accountId" to "10001"), sync { store.suggestions[0] })
    }

    @Test
    fun hotlinesDial() {
        // No user is logged in here; the hotlines screen dials without a session.
        val hot = open(HotOnlineListActivity::class.java)
        hot.click(R.id.hotOnline2)
        // nextStartedActivity removes the intent it returns, so the second call reads the second
        // dial.
        assertEquals("tel:400-555-0199", shadowOf(app).nextStartedActivity.data.toString())
        hot.click(R.id.hotOnline1)
        assertEquals("tel:" + Constants.SERVICE_PHONE, shadowOf(app).nextStartedActivity.data.toString())
    }
}
