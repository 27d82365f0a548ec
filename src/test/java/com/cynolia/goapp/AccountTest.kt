/*
 * Robolectric tests that drive the account screens (nickname, company certification, finance,
 * payment proof, qualification pictures and settings) against the stub server's store. Each test
 * logs in a seeded user by saving its token under "UserToken", opens screens directly or from the
 * home "mine" tab, and taps through them with click, which first waits out the double-tap guard.
 * Picture fields are filled by pick, which answers the picker request with files written to the
 * cache. Store fields are read and set only inside sync, under the store's monitor.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bese.util.SP
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.account.CompanyPhotoInfoActivity
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.EditFinanceActivity
import com.cynolia.goapp.ui.account.EditNameActivity
import com.cynolia.goapp.ui.account.EditPayActivity
import com.cynolia.goapp.ui.account.HonorDownloadActivity
import com.cynolia.goapp.ui.account.SetActivity
import com.cynolia.goapp.ui.account.ShowCompanyActivity
import com.cynolia.goapp.ui.webview.X5WebViewActivity
import com.cynolia.goapp.constant.GoConfig
import com.pic.picker.bean.ImageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.fragment.app.FragmentTabHost
import com.cynolia.goapp.ui.home.HomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stub.server.Store
import java.io.File

/** Account info, nickname, company certification, finance, payment proof, qualification documents, settings. */
@RunWith(AppRunner::class)
class AccountTest : AppTest() {
    /**
     * A getter, so every use reads server.store afresh.
     */
    private val store get() = server.store

    /**
     * Logs in the i-th seeded user; the saved token is also what mine uses to look up the session.
     */
    private fun user(i: Int) = store.users[i].also { SP.save("UserToken", store.login(it)) }
    private fun <T : Activity> open(c: Class<T>): T = launch(Intent(app, c)) as T
    private fun Activity.root() = window.decorView
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    /** Taps a view once the double-tap guard (500 ms) lets it through. */
    private fun Activity.click(id: Int) = pause().let { findViewById<View>(id)!!.performClick() }
    /**
     * The most recently shown dialog, so call this right after the action that opens it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun <T> sync(f: () -> T) = synchronized(store) { f() }
    /**
     * 600 ms clears the 500 ms guard; idleFor runs the main looper's tasks that fall due within
     * that span.
     */
    private fun pause() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
    private fun toasted(text: String) = assertTrue("no toast '$text'", waitUntil {
        // A toast with a custom view is matched on any text inside it, otherwise on the shadow's
        // "text" field, and a substring is enough.
        shadowOf(app).shownToasts.any { t -> t.view?.let { v -> texts(v).any { text in it } } ?: (text in ReflectionHelpers.getField<String>(shadowOf(t), "text")) }
    })

    /** Taps the picture cell of [list] at [cell], picks "从相册选择" and returns the given files from the picker. */
    private fun pick(a: Activity, list: Int, cell: Int, vararg names: String) {
        // The picture cell may not be laid out yet, so the list must have more children than the
        // cell index.
        waitUntil { a.findViewById<RecyclerView>(list)!!.childCount > cell }
        a.findViewById<RecyclerView>(list)!!.getChildAt(cell).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(null, 1, 1) }
        // The intent the screen started for a result; the same intent is handed back so the screen
        // takes the reply as the answer to it.
        val asked = shadowOf(a).nextStartedActivityForResult
        // Each file holds 4096 bytes counting 0 to 255 and wrapping (index 300 gives 44), so every
        // upload has content.
        val items = ArrayList(names.map { n -> ImageItem().apply { name = n; path = File(app.cacheDir, n).apply { writeBytes(ByteArray(4096) { it.toByte() }) }.path } })
        // The picked items go back as an ArrayList under "extra_result_items", with RESULT_OK.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("extra_result_items", items))
    }

    /** The "mine" tab of home, its user shown. */
    private fun mine() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { home ->
        settle(1000)
        home.findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(home.getString(R.string.home_tab4))
        // Waiting for the session's nickname makes sure the tab has loaded the logged-in user.
        see(store.session(SP.getString("UserToken", ""))!!.nickname) { home.root() }
        settle()
    }

    @Test
    fun nicknameIsChangedFromAccountInfo() {
        val u = user(0)
        val info = open(AccountInfoActivity::class.java)
        see(u.nickname) { info.root() }
        see("认证通过") { info.root() }
        info.click(R.id.mine_account_linear_nickname)
        val edit = follow<EditNameActivity>()
        // The edit screen starts with the current nickname filled in.
        assertEquals(u.nickname, edit.findViewById<EditText>(R.id.edit_text_new_name)!!.text.toString())
        edit.type(R.id.edit_text_new_name, "仁和门诊部")
        edit.click(R.id.common_button1)
        assertTrue(waitUntil { sync { u.nickname } == "仁和门诊部" })
        see("仁和门诊部") { info.root() }
    }

    @Test
    fun noNicknameShowsUnsetButEditsFromEmpty() {
        val u = user(1)
        // A null nickname shows as "未设置" and leaves the edit field empty.
        sync { u.nickname = null }
        val info = open(AccountInfoActivity::class.java)
        see("未设置") { info.root() }
        info.click(R.id.mine_account_linear_nickname)
        val edit = follow<EditNameActivity>()
        assertEquals("", edit.findViewById<EditText>(R.id.edit_text_new_name)!!.text.toString())
        edit.click(R.id.common_button1)
        toasted("请填写您的昵称")
        // 17 characters, one over the 16 allowed.
        edit.type(R.id.edit_text_new_name, "一二三四五六七八九十一二三四五六七")
        edit.click(R.id.common_button1)
        toasted("最多可上传16个字")
        // Both rejected saves leave the stored nickname untouched.
        assertEquals(null, sync { u.nickname })
    }

    @Test
    fun companyIsSubmittedForReviewAndThenShown() {
        val u = user(1)
        sync { u.companyName = "李伙伴门诊" } // as registration stores it: a first submission all the same
        val info = open(AccountInfoActivity::class.java)
        see("未认证") { info.root() }
        info.click(R.id.mine_account_linear_company)
        val edit = follow<EditCompanyActivity>()
        settle()
        // User 0's company name is already certified, so the first submit meets the "无法重复认证"
        // check.
        edit.type(R.id.auth_company_name, store.users[0].companyName)
        edit.click(R.id.edit_company_linear_type_company)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        see("中医诊所") { edit.root() }
        edit.click(R.id.edit_company_linear_type_area)
        val regions = { ((edit.supportFragmentManager.findFragmentByTag("SelectAddress") as DialogFragment).dialog!!.window!!.decorView as View).let { views(it).filterIsInstance<ListView>().first() } }
        for (name in listOf("江苏省", "南京市", "鼓楼区")) {
            assertTrue(waitUntil { (0 until regions().adapter.count).any { regions().adapter.getItem(it) == name } })
            regions().let { l -> l.performItemClick(null, (0 until l.adapter.count).first { l.adapter.getItem(it) == name }, 0) }
        }
        // This screen joins the region names with commas.
        see("江苏省,南京市,鼓楼区") { edit.root() }
        edit.type(R.id.edit_company_text_area_details, "建康路8号")
        edit.findViewById<SwitchCompat>(R.id.edit_company_switch)!!.isChecked = true
        pick(edit, R.id.rec_license, 0, "licence.jpg")
        // submitList gains an entry once the picked licence is accepted.
        assertTrue(waitUntil { edit.submitList.size == 1 })
        edit.click(R.id.common_button1)
        see("无法重复认证") { dialog() }
        edit.type(R.id.auth_company_name, "康宁诊所")
        edit.click(R.id.common_button1)
        see("提交成功") { dialog() }
        sync {
            assertEquals(1, u.companyStatus)
            // Type and region are stored as ids, the region as the picked district's id.
            assertEquals(listOf("康宁诊所", "101", "320106", "建康路8号"), listOf(u.companyName, u.companyType, u.companyRegionId, u.companyAddress))
            assertEquals("139", u.companyCertificates.single()["certificateType"])
            // The certificate's uri names a file the stub store actually received.
            assertTrue(store.files.containsKey(u.companyCertificates.single()["uri"]))
        }
        // The info screen still open behind the form now shows the review state of companyStatus
        // 1.
        see("认证中") { info.root() }
        info.click(R.id.mine_account_linear_company)
        val show = follow<ShowCompanyActivity>()
        see("康宁诊所") { show.root() }
    }

    @Test
    fun companyFormIsChecked() {
        user(1)
        val edit = open(EditCompanyActivity::class.java)
        edit.click(R.id.common_button1)
        // Checks run in the order name, then type.
        toasted("请输入企业名称")
        edit.type(R.id.auth_company_name, store.users[0].companyName)
        edit.click(R.id.common_button1)
        toasted("请选择企业类型")
    }

    @Test
    fun financeAndPaymentOpenByCompanyStatus() {
        val u = user(1)
        val info = open(AccountInfoActivity::class.java)
        see("未认证") { info.root() }
        info.click(R.id.mine_account_linear_finance)
        // Status 0 stops finance with a "尚未认证" dialog.
        see("尚未认证") { dialog() }
        sync { u.companyStatus = 1; u.companyName = "康宁诊所" }
        // A fresh screen is opened so that it loads the changed status.
        val again = open(AccountInfoActivity::class.java)
        see("认证中") { again.root() }
        again.click(R.id.mine_account_linear_finance)
        // Status 1 gives "正在认证中" instead.
        see("正在认证中") { dialog() }
    }

    @Test
    fun financeIsSavedWithItsCertificate() {
        val u = user(0)
        val info = open(AccountInfoActivity::class.java)
        see("认证通过") { info.root() }
        info.click(R.id.mine_account_linear_finance)
        val edit = follow<EditFinanceActivity>()
        // The form starts filled with the company's address.
        see("玄武区中山路1号") { edit.root() }
        edit.click(R.id.common_button1)
        toasted("请输入企业注册电话")
        edit.type(R.id.edit_finance_text_phone, "025-88886666")
        edit.type(R.id.edit_finance_text_bank_number, "6222000011112222")
        edit.type(R.id.edit_finance_text_bank_name, "工商银行南京分行")
        edit.type(R.id.edit_finance_text_pay_number, "102301000123")
        edit.click(R.id.common_button1)
        toasted("请上传一般纳税人资质")
        pick(edit, R.id.rec_finance, 0, "taxpayer.jpg")
        // Uploaded files land in the store under keys starting with "upload/", so the wait ends
        // once the picture is stored.
        assertTrue(waitUntil { sync { store.files.keys.any { it.startsWith("upload/") } } })
        settle()
        edit.click(R.id.common_button1)
        // Both reads run under the lock; the status turns "1" and the bank name is saved together
        // with it.
        assertTrue(waitUntil { sync { u.financeUploadStatus } == "1" && sync { u.finance["bank"] } == "工商银行南京分行" })
        // The taxpayer picture is stored as certificate type "143".
        assertEquals("143", sync { u.financeCertificates.single()["certificateType"] })
    }

    @Test
    fun paymentProofIsUploadedAndThenUnderReview() {
        val u = user(0)
        val info = open(AccountInfoActivity::class.java)
        see("未上传") { info.root() }
        info.click(R.id.mine_account_linear_pay)
        val edit = follow<EditPayActivity>()
        settle()
        edit.click(R.id.common_button1)
        toasted("请至少上传一张图片")
        pick(edit, R.id.rec_pay, 0, "proof1.jpg", "proof2.jpg")
        // Two pictures give two uploaded files.
        assertTrue(waitUntil { sync { store.files.keys.count { it.startsWith("upload/") } } == 2 })
        settle()
        edit.click(R.id.common_button1)
        assertTrue(waitUntil { sync { u.paymentCertificates.size } == 2 })
        // The proof waits for review with status "1".
        assertEquals("1", sync { u.pendingPaymentStatus })
        val again = open(EditPayActivity::class.java)
        // Reopened during review, the screen shows the review text.
        see(app.getString(R.string.mine_pay_review)) { again.root() }
    }

    @Test
    fun qualificationPicturesOpenForAnApprovedCompanyInThePreview() {
        user(0)
        val q = store.qualifications[1]
        mine().click(R.id.mine_linear_pic_download)
        val list = follow<HonorDownloadActivity>()
        store.qualifications.forEach { see(it.remark) { list.root() } }
        tap(list.root(), q.remark)
        val photos = follow<CompanyPhotoInfoActivity>()
        see(q.remark) { photos.root() }
        // One image view per picture of that qualification.
        assertEquals(q.pictures.size, photos.findViewById<android.widget.LinearLayout>(R.id.container_image)!!.childCount)
        photos.findViewById<android.widget.LinearLayout>(R.id.container_image)!!.getChildAt(2).performClick()
        assertTrue(waitUntil { (photos.supportFragmentManager.findFragmentByTag("DetailPreview") as DialogFragment?)?.dialog != null })
        val preview = photos.supportFragmentManager.findFragmentByTag("DetailPreview") as DialogFragment
        // The third picture opens the preview at "3/3", so this qualification has three pictures.
        see("3/3") { preview.dialog!!.window!!.decorView }
    }

    @Test
    fun qualificationPicturesAskAnUncertifiedCompanyToCertify() {
        user(1)
        // The list is passed in as a Parcelable extra, so this test needs no qualifications from
        // the store.
        val list = launch(Intent(app, HonorDownloadActivity::class.java).putParcelableArrayListExtra("HonorInfoList",
            arrayListOf(com.cynolia.goapp.net.response.HonorItemBean(0, 1, "营业执照", null, "qualification/getViewUrl?typeSort=1", null, null)))) as HonorDownloadActivity
        tap(list.root(), "营业执照")
        // User 1's company is uncertified, so opening a qualification asks for certification
        // first.
        see("企业资质认证通过后可查看") { dialog() }
    }

    @Test
    fun settingsOpenPagesAndClearTheCache() {
        user(0)
        val set = open(SetActivity::class.java)
        // Clicks a row and reads the "targetUri" extra of the page it started; each
        // nextStartedActivity call consumes one intent, so the calls read the pages in order.
        fun page(id: Int) = set.click(id).let { shadowOf(app).nextStartedActivity.getStringExtra("targetUri") }
        assertEquals(listOf(GoConfig.ABOUT_US_URL, GoConfig.SERVICE_PROTOCOL_URL, GoConfig.SECRET_POLICY_URL),
            listOf(page(R.id.set_linear_about), page(R.id.layout_service_protocol), page(R.id.layout_secret_policy)))
        // A 200000-byte file gives the cache something to clear.
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(200_000))
        set.click(R.id.setting_rl_cache)
        tap(dialog(), "清除")
        toasted("清除成功")
        // Clearing deletes the file, not only the size that is shown.
        assertFalse(File(app.cacheDir, "junk.bin").exists())
    }

    @Test
    fun notificationsOffAreReportedAndOpenTheSystemSetting() {
        user(0)
        // With notifications off, the settings screen reports it both on screen and to the store.
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        val set = open(SetActivity::class.java)
        see("消息通知已关闭") { set.root() }
        // The push record the screen sends last has state 0.
        assertTrue(waitUntil { sync { store.pushRecords.lastOrNull()?.state } == 0 })
        set.click(R.id.notification_exit)
        // The notification row opens the system's per-app notification settings.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
