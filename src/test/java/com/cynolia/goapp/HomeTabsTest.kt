/*
 * Drives HomeActivity under Robolectric through its bottom tabs and checks what each tab shows
 * from server.store's data. Each test builds home and waits until the first goods name appears,
 * letting pending work settle before it switches tabs by tag. Views on a tab only exist once that
 * tab's fragment is attached, so the wait has to come first. Login state is set by saving a token
 * from server.store.login under "UserToken" before home is built, so the first load already sees
 * it. One test instead logs in part-way through by calling LoginController.loginOk.
 */
package com.cynolia.goapp

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentTabHost
import com.bese.util.SP
import com.cynolia.goapp.ui.account.EditCompanyActivity
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.home.home.HomeFragment
import com.cynolia.goapp.ui.login.LoginActivity
import com.cynolia.goapp.ui.login.LoginController
import com.rallanor.APICreator
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Each tab of the home screen, filled from the back-end stand-in (a screen tall enough for the first floor below the flash sale). */
@RunWith(AppRunner::class)
@Config(qualifiers = "h1000dp")
class HomeTabsTest : AppTest() {
    /** Home as a user meets it before changing tabs: its floors shown, its calls answered. */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { home ->
        see(server.store.goods[0].name) { home.window.decorView }
        // The goods name only proves the first floor arrived; settle then lets the rest of home's
        // queued work run before the caller changes tabs.
        settle()
    }
    // Robolectric's TabHost keeps the indicators out of the TabWidget, so a tab is picked by its tag.
    private fun HomeActivity.tab(name: Int) = findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(getString(name))

    @Test
    fun homeShowsTheFloorsGoods() {
        home()
    }

    @Test
    fun categoriesShowTheFirstLevel() {
        val home = home()
        home.tab(R.string.home_tab2)
        // Every first-level category in the store must appear in the first-level list; one missing
        // name fails the test.
        server.store.categories.forEach { c -> see(c.name) { home.findViewById(R.id.category_first_list)!! } }
    }

    @Test
    fun cartAsksForLogin() {
        home().tab(R.string.home_tab3)
        // With no saved token, the cart tab does not open in place: the next screen started must
        // be LoginActivity.
        follow<LoginActivity>()
    }

    @Test
    fun mineShowsTheLoggedInUser() {
        val user = server.store.users[0]
        // The token is saved before home() builds the activity, so the mine tab's first load
        // already runs as this user.
        SP.save("UserToken", server.store.login(user))
        val home = home()
        home.tab(R.string.home_tab4)
        see(user.nickname) { home.window.decorView }
        see("认证通过") { home.window.decorView }
    }

    /** A login made on 我的, while home has no view, reloads home when it is shown again. */
    @Test
    fun loginOnMineReloadsHome() {
        val home = home()
        home.tab(R.string.home_tab4)
        // The time a user takes to log in: the first load's auth bar slide-in (0.8 s) passes while home has no view.
        settle(1000)
        SP.save("UserToken", server.store.login(server.store.users[0]))
        // The token is saved before loginOk, so whatever home reloads on that signal is fetched as
        // the logged-in user.
        LoginController.loginOk(1, 3)
        settle()
        home.tab(R.string.home_tab1)
        // A member price on the home tab shows that the reload ran with the new token.
        see("会员价：¥28.00") { home.window.decorView }
        assertTrue("the logged-out bar shown", waitUntil { texts(home.window.decorView).none { "登录后可查看会员价" in it } })
    }

    /** The auth bar's slide-in, 0.8 s after the first load, finds home gone: nothing happens, and home shows the bar again. */
    @Test
    fun leavingHomeBeforeTheAuthBarSlidesIn() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home's calls answered with its clock standing still, so the slide-in still waits.
        val calls = (APICreator.retrofit.callFactory() as OkHttpClient).dispatcher
        // Counting both running and queued calls on OkHttp's dispatcher means no answer can still
        // be on its way when the looper is idled next.
        waitUntil(0) { calls.runningCallsCount() + calls.queuedCallsCount() == 0 }
        // idle() runs only the main-thread work already due, so the delayed slide-in stays
        // pending.
        shadowOf(Looper.getMainLooper()).idle()
        see(server.store.goods[0].name) { home.window.decorView }
        home.tab(R.string.home_tab2)
        // Home sits hidden behind the category tab while the clock passes the 0.8 s mark, so the
        // slide-in fires with no home view.
        settle(1000)
        home.tab(R.string.home_tab1)
        see("立即注册") { home.findViewById(R.id.layout_home_float_auth)!! }
    }

    /** Leaving a certification begun at registration lands on the home page while home was stopped behind it. */
    @Test
    fun certificationFromRegistrationReturnsToTheHomePage() {
        SP.save("UserToken", server.store.login(server.store.users[1]))
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        see(server.store.goods[0].name) { controller.get().window.decorView }
        settle()
        controller.get().tab(R.string.home_tab4)
        // Home is paused and stopped before the certification screen opens, as it is when that
        // screen covers it.
        controller.pause().stop()
        val edit = launch(Intent(app, EditCompanyActivity::class.java).putExtra("pageFrom", "register"))
        edit.onBackPressed()
        // Backing out of a certification begun at registration asks for confirmation; confirming
        // starts the next activity, which the controller then hands to home as a new intent.
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // restart().resume() brings the stopped home back, carrying the intent the certification
        // screen started.
        controller.newIntent(shadowOf(app).nextStartedActivity).restart().resume()
        assertTrue("the home page not shown", waitUntil { controller.get().supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } })
    }
}
