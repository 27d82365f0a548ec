package com.cynolia.goapp

import android.os.Looper
import androidx.fragment.app.FragmentTabHost
import com.bese.util.SP
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.login.LoginActivity
import com.rallanor.APICreator
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Each tab of the home screen, filled from the back-end stand-in (a screen tall enough for the first floor below the flash sale). */
@RunWith(AppRunner::class)
@Config(qualifiers = "h1000dp")
class HomeTabsTest : AppTest() {
    /**
     * Home as a user meets it before changing tabs: its floors shown, its calls answered and the auth bar's
     * delayed slide-in played (HomeFragment's callbacks need its view, which a tab change takes away).
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { home ->
        val calls = (APICreator.retrofit.callFactory() as OkHttpClient).dispatcher
        see(server.store.goods[0].name) { home.window.decorView }
        waitUntil { calls.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { calls.runningCallsCount() == 0 }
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
        server.store.categories.forEach { c -> see(c.name) { home.findViewById(R.id.category_first_list)!! } }
    }

    @Test
    fun cartAsksForLogin() {
        home().tab(R.string.home_tab3)
        follow<LoginActivity>()
    }

    @Test
    fun mineShowsTheLoggedInUser() {
        val user = server.store.users[0]
        SP.save("UserToken", server.store.login(user))
        val home = home()
        home.tab(R.string.home_tab4)
        see(user.nickname) { home.window.decorView }
        see("认证通过") { home.window.decorView }
    }
}
