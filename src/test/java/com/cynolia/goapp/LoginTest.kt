/*
 * Walks the account flows screen by screen: SMS and password login, verification codes,
 * registration, forgotten and changed passwords, logout, closing the account, and the checks made
 * before any request. Each step types into a field, taps with press() past BaseActivity's
 * double-tap window, and follows the next started activity. Results are read back from
 * server.store under its lock, because the app's calls are answered on other threads. A login is
 * seeded by saving a token from store.login, and each HomeActivity built is recorded so closeHomes
 * can tear it down once its calls finish.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentTabHost
import com.bese.util.SP
import com.blankj.utilcode.util.DeviceUtils
import com.bese.widget.inputview.InputView
import com.cynolia.goapp.ui.account.AccountInfoActivity
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.account.SetActivity
import com.cynolia.goapp.ui.goodslist.GoodsListActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.shopcart.ShopCartActivity
import com.cynolia.goapp.ui.login.AccountResetPsdActivity
import com.cynolia.goapp.ui.login.AccountVerifyPhoneActivity
import com.cynolia.goapp.ui.login.ForgetPsdActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginResetPsdActivity
import com.cynolia.goapp.ui.login.RegisterFixedActivity
import com.cynolia.goapp.ui.login.VerCodeActivity
import com.cynolia.goapp.ui.logout.LogoutActivity
import com.cynolia.goapp.ui.logout.LogoutDescriptionActivity
import com.rallanor.APICreator
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** Login by SMS code or password, registration, forgotten and changed passwords, logout, closing the account, gates. */
@RunWith(AppRunner::class)
class LoginTest : AppTest() {
    private val store get() = server.store

    private fun Activity.type(id: Int, text: String) =
        ((findViewById<View>(id) as? InputView)?.getEditText() ?: findViewById<EditText>(id)!!).setText(text)

    /** A tap, half a second after the last one (BaseActivity drops a second tap within 500 ms). */
    private fun press(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        v.performClick()
    }

    private fun Activity.click(id: Int) = press(findViewById<View>(id)!!)
    private fun dialog(): View = ShadowDialog.getLatestDialog()?.window?.decorView ?: View(app)

    private fun toasted(text: String) = assertTrue("no toast '$text'", waitUntil {
        // Toasts with a custom view are searched through that view's texts; plain toasts keep
        // their text in the shadow's private "text" field, read by reflection.
        shadowOf(app).shownToasts.any { t -> t.view?.let { v -> texts(v).any { text in it } } ?: (text in ReflectionHelpers.getField<String>(shadowOf(t), "text")) }
    })

    /** The code the stand-in sent to this phone for this SMS type (its log shows the same). */
    private fun sms(mobile: String, type: String): String {
        // The store keys each sent code as "mobile/type"; waiting first covers a code request
        // still being answered on another thread.
        assertTrue(waitUntil { synchronized(store) { store.sms["$mobile/$type"] != null } })
        return synchronized(store) { store.sms["$mobile/$type"]!!.code }
    }

    /**
     * True only when the session under the saved token belongs to that mobile; a missing token or
     * session gives null, which never matches.
     */
    private fun loggedInAs(mobile: String) = synchronized(store) { store.session(SP.getString("UserToken", ""))?.mobile } == mobile
    private fun bound(mobile: String) = synchronized(store) { store.pushBindings.values.any { it["mobile"] == mobile } }

    /** LoginActivity with the protocol ticked and the phone typed; in password mode also the password. */
    private fun login(mobile: String, password: String? = null, login: LoginActivity = follow()): LoginActivity {
        login.findViewById<CheckBox>(R.id.loginChBox)!!.isChecked = true
        login.type(R.id.input_phone, mobile)
        if (password != null) {
            // tv_login_type switches to password mode, which has to happen before input_psd is
            // typed.
            login.click(R.id.tv_login_type)
            login.type(R.id.input_psd, password)
        }
        return login
    }

    private fun open() = launch(Intent(app, LoginActivity::class.java)) as LoginActivity

    private fun logIn(mobile: String) {
        SP.save("user_account", mobile)
        // user_account is saved as well; the forgotten-password test relies on it for the phone.
        SP.save("UserToken", synchronized(store) { store.login(store.userByMobile(mobile)) })
    }

    /** Home once its calls are answered and its delayed work has run; closed after the test (its fragments hear login events). */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().also { c -> homes += c }.get().also {
        val calls = (APICreator.retrofit.callFactory() as OkHttpClient).dispatcher
        // Done twice because answers to the first calls can start more calls and delayed work.
        // Each pass waits for calls to drain, then runs one second of the main looper.
        repeat(2) {
            waitUntil { calls.runningCallsCount() == 0 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    private val homes = mutableListOf<ActivityController<HomeActivity>>()

    /** Closed once their calls are answered: an answer after the close would reach a tab with no view. */
    @After
    fun closeHomes() {
        settle()
        homes.forEach { it.pause().stop().destroy() }
    }

    private fun HomeActivity.tab(name: Int) = findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(getString(name))

    @Test
    fun smsLoginOpensTheScreenThatAskedForIt() {
        val mobile = store.users[0].mobile
        val list = launch(Intent(app, GoodsListActivity::class.java).putExtra("Keyword", "口罩").putExtra("LogicMode", "Keyword"))
        // Tapping the cart while logged out starts login; once verified, login returns to what
        // asked for it, here ShopCartActivity.
        list.click(R.id.layout_float_cart_count)
        val login = login(mobile)
        login.click(R.id.btn_login)
        val ver = follow<VerCodeActivity>()
        ver.type(R.id.input_ver_code, sms(mobile, "1"))
        ver.click(R.id.btn_verify)
        var next: Intent? = null
        // Unlike opened() in HomeTest, a newer non-null intent replaces the kept one, so screens
        // started in between are skipped until the cart appears.
        assertTrue(waitUntil { next = shadowOf(app).nextStartedActivity ?: next; next?.component?.className == ShopCartActivity::class.java.name })
        assertTrue(loggedInAs(mobile))
        // The push binding is made after login and on another thread, so it is polled.
        assertTrue(waitUntil { bound(mobile) })
        assertTrue(login.isFinishing && ver.isFinishing)
    }

    @Test
    fun aNewPhoneRegistersAndIsLoggedIn() {
        // This mobile is not in the store, so verifying the code leads to registration instead of
        // logging in.
        val mobile = "13900000009"
        login(mobile, login = open()).click(R.id.btn_login)
        val ver = follow<VerCodeActivity>()
        ver.type(R.id.input_ver_code, sms(mobile, "1"))
        ver.click(R.id.btn_verify)
        val reg = follow<RegisterFixedActivity>()
        reg.type(R.id.input_set_psd, "pass1234")
        reg.type(R.id.input_info, "安康药房")
        reg.type(R.id.input_contact_name, "王芳")
        reg.click(R.id.btn_info_submit)
        see("注册成功") { dialog() }
        tap(dialog(), "立即认证")
        follow<EditCompanyActivity>()
        synchronized(store) { assertEquals("安康药房", store.userByMobile(mobile).companyName) }
        assertTrue(loggedInAs(mobile))
        assertTrue(waitUntil { bound(mobile) })
    }

    @Test
    fun passwordLoginAsksForACaptchaAfterWrongPasswords() {
        val user = store.users[1]
        val login = login(user.mobile, "wrong123", open())
        login.click(R.id.btn_login)
        // The first wrong password only shows a toast; the second attempt brings up the captcha
        // dialog.
        toasted("手机号或密码错误")
        login.click(R.id.btn_login)
        see("请输入图形验证码") { dialog() }
        val captcha = dialog()
        assertTrue(waitUntil { captcha.findViewById<ImageView>(R.id.iv_captcha)!!.drawable != null })
        val first = synchronized(store) { store.captchas[user.mobile] }
        press(captcha.findViewById<View>(R.id.icon_captcha_refresh)!!)
        assertTrue(waitUntil { synchronized(store) { store.captchas[user.mobile] } != first })
        // Whatever the current captcha is, a different four-digit value is typed, so this check
        // must fail.
        captcha.findViewById<EditText>(R.id.input_verify)!!.setText(if (store.captchas[user.mobile] == "0000") "1111" else "0000")
        login.type(R.id.input_psd, user.password)
        tap(captcha, "确定")
        toasted("图形验证码错误")
        // A failed captcha is replaced in the store, and the fresh value is typed next.
        assertTrue(waitUntil { synchronized(store) { store.captchas[user.mobile] } != null })
        captcha.findViewById<EditText>(R.id.input_verify)!!.setText(synchronized(store) { store.captchas[user.mobile] })
        tap(captcha, "确定")
        assertTrue(waitUntil { loggedInAs(user.mobile) })
    }

    @Test
    fun forgottenPasswordIsResetAndLogsIn() {
        val user = store.users[1]
        SP.save("user_account", user.mobile)
        // Forget-password is reached from password mode, and its phone comes from the user_account
        // saved above.
        open().apply { click(R.id.tv_login_type); click(R.id.tv_forget_psd) }
        follow<ForgetPsdActivity>().click(R.id.btn_forget_psd_next)
        val ver = follow<VerCodeActivity>()
        // Each flow uses its own SMS type: "1" for login, "4" here, "5" for the change from
        // account info.
        ver.type(R.id.input_ver_code, sms(user.mobile, "4"))
        ver.click(R.id.btn_verify)
        val reset = follow<LoginResetPsdActivity>()
        reset.type(R.id.input_reset_psd, "newpass99")
        reset.click(R.id.btn_submit_reset)
        assertTrue(waitUntil { loggedInAs(user.mobile) })
        // The reset screen finishes later, so two seconds are run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(reset.isFinishing)
        synchronized(store) { assertEquals("newpass99", store.userByMobile(user.mobile).password) }
    }

    @Test
    fun passwordIsChangedFromAccountInfo() {
        val user = store.users[0]
        logIn(user.mobile)
        val info = launch(Intent(app, AccountInfoActivity::class.java))
        info.click(R.id.mine_account_linear_psw)
        val verify = follow<AccountVerifyPhoneActivity>()
        verify.click(R.id.tv_ver_code_get)
        val code = sms(user.mobile, "5")
        // The get-code button stays disabled while its countdown runs.
        assertTrue(waitUntil { !verify.findViewById<View>(R.id.tv_ver_code_get)!!.isEnabled })
        verify.type(R.id.input_account_ver_code, code)
        verify.click(R.id.btn_verify)
        val reset = follow<AccountResetPsdActivity>()
        reset.type(R.id.input_account_reset_psd, "changed77")
        reset.click(R.id.btn_account_submit_reset)
        toasted("重置密码成功")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var back: Intent? = null
        assertTrue(waitUntil { back = shadowOf(app).nextStartedActivity ?: back; back?.component?.className == AccountInfoActivity::class.java.name })
        // FLAG_ACTIVITY_CLEAR_TOP brings account info back and clears the verify and reset screens
        // above it.
        assertTrue(back!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        synchronized(store) { assertEquals("changed77", store.userByMobile(user.mobile).password) }
    }

    @Test
    fun logoutUnbindsPushAndMineShowsLoggedOut() {
        val user = store.users[0]
        logIn(user.mobile)
        val home = home()
        home.tab(R.string.home_tab4)
        see(user.nickname) { home.window.decorView }
        press(home.findViewById<View>(R.id.mine_image_settings)!!)
        val set = follow<SetActivity>()
        // A push binding under this device's id is planted so logout can be seen removing it.
        synchronized(store) { store.pushBindings[DeviceUtils.getUniqueDeviceId()] = mutableMapOf<String, Any>("mobile" to user.mobile) }
        set.click(R.id.set_linear_exit)
        tap(dialog(), "确定")
        assertTrue(waitUntil { set.isFinishing })
        assertNull(SP.getString("UserToken", null))
        assertTrue(waitUntil { !bound(user.mobile) })
        // Logout also ends the session in the store: none remain.
        synchronized(store) { assertTrue(store.sessions.isEmpty()) }
        // The home already open switches its mine tab to the logged-out text without being
        // rebuilt.
        see("登录/注册") { home.window.decorView }
    }

    @Test
    fun closedAccountsPhoneIsRefusedAfter() {
        val user = store.users[1]
        logIn(user.mobile)
        val logout = launch(Intent(app, LogoutActivity::class.java))
        logout.click(R.id.nextStepTv)
        // Next with no reason chosen shows a toast and stays on the screen.
        toasted("请选择注销原因")
        press(logout.findViewById<View>(R.id.secureConsiderRb)!!)
        logout.click(R.id.nextStepTv)
        follow<LogoutDescriptionActivity>().click(R.id.agreeLogoutTv)
        tap(dialog(), "立即注销")
        follow<HomeActivity>()
        // The store no longer knows the user, and no saved token is left.
        synchronized(store) { assertNull(store.userByMobile(user.mobile)) }
        assertEquals("", SP.getString("UserToken", ""))
        login(user.mobile, login = open()).click(R.id.btn_login)
        // Logging in again with the closed account's phone is refused in a dialog.
        see("该手机号已注销") { dialog() }
    }

    @Test
    fun closingLoginCancelsTheGatedTab() {
        val home = home()
        home.tab(R.string.home_tab3)
        follow<LoginActivity>().click(R.id.icon_close)
        // Closing login starts HomeActivity again. Its home_current_page extra must not be the
        // cart tab, so the gated tab is not left selected.
        val back = shadowOf(home).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, back.component!!.className)
        assertNotEquals(home.getString(R.string.home_tab3), back.getStringExtra("home_current_page"))
    }

    @Test
    fun phoneAndPasswordAreCheckedBeforeAnyCall() {
        val login = open()
        // Ten digits keep the login button disabled. Eleven digits starting with 12 enable it, but
        // fail the format check on tap, after the protocol check.
        login.type(R.id.input_phone, "1380000000")
        assertFalse(login.findViewById<View>(R.id.btn_login)!!.isEnabled)
        login.type(R.id.input_phone, "12800000001")
        login.click(R.id.btn_login)
        toasted("请阅读并勾选页面协议")
        login.findViewById<CheckBox>(R.id.loginChBox)!!.isChecked = true
        login.click(R.id.btn_login)
        toasted("手机号码格式不正确")
        login.type(R.id.input_phone, "13800000001")
        login.click(R.id.tv_login_type)
        // Non-ASCII characters fail the password format check.
        login.type(R.id.input_psd, "密码密码密码")
        login.click(R.id.btn_login)
        toasted("密码格式不正确，请重新输入")
        // No refused attempt reached the store: no SMS was sent and no failure was counted.
        synchronized(store) { assertTrue(store.sms.isEmpty() && store.failures.isEmpty()) }
    }

    @Test
    fun wrongCodeIsRefusedAndResendWaitsForTheCountdown() {
        val mobile = store.users[0].mobile
        login(mobile, login = open()).click(R.id.btn_login)
        val ver = follow<VerCodeActivity>()
        val code = sms(mobile, "1")
        val resend = ver.findViewById<TextView>(R.id.tv_ver_code_get)!!
        assertFalse(resend.isEnabled)
        // A six-digit code different from the real one, so verification must fail.
        ver.type(R.id.input_ver_code, if (code == "000000") "111111" else "000000")
        ver.click(R.id.btn_verify)
        toasted("验证码错误")
        // 61 s runs out the resend countdown, restoring the button's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", resend.text.toString())
        press(resend)
        // A resend while still too early shows a toast and disables the button again; the stored
        // code stays the same.
        toasted("秒后重试")
        assertFalse(resend.isEnabled)
        assertEquals(code, sms(mobile, "1"))
    }
}
