package com.cynolia.goapp

import androidx.fragment.app.FragmentTabHost
import com.bese.util.SP
import com.cynolia.goapp.ui.home.HomeActivity
import com.cynolia.goapp.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Each tab of the home screen, filled from the back-end stand-in. */
@RunWith(AppRunner::class)
class HomeTabsTest : AppTest() {
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    // Robolectric's TabHost keeps the indicators out of the TabWidget, so a tab is picked by its tag.
    private fun HomeActivity.tab(name: Int) = findViewById<FragmentTabHost>(R.id.home_tool_tabHost)!!.setCurrentTabByTag(getString(name))

    @Test
    fun homeShowsTheFloorsGoods() {
        val home = home()
        see(server.store.goods[0].name) { home.window.decorView }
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
