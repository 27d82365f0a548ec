package com.cynolia.goapp

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bese.util.SP
import com.blankj.utilcode.util.SPUtils
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.ui.LoadingActivity
import com.cynolia.goapp.ui.guide.GuideActivity
import com.cynolia.goapp.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** From the launcher: consent, config, guide, home. */
@RunWith(AppRunner::class)
class StartPathTest : AppTest() {
    private fun dialog(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!

    @Test
    fun firstStartAgreedGoesThroughTheGuideToHome() {
        server.store.config["phone"] = "400-600-7788"
        val loading = launch() as LoadingActivity
        see("服务协议和隐私政策") { dialog(loading, "ProtocolDialog").window!!.decorView }
        tap(dialog(loading, "ProtocolDialog").window!!.decorView, "同意")
        assertTrue(SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL"))
        val guide = follow<GuideActivity>()
        assertEquals("400-600-7788", Constants.SERVICE_PHONE)
        tap(guide.window.decorView, "跳过")
        val home = follow<HomeActivity>()
        assertFalse(SP.getBoolean("isShowGuide", true))
        listOf(R.string.home_tab1, R.string.home_tab2, R.string.home_tab3, R.string.home_tab4, R.string.home_tab5)
            .forEach { see(home.getString(it)) { home.window.decorView } }
    }

    @Test
    fun refusingOnceAsksAgain() {
        val loading = launch() as LoadingActivity
        tap(dialog(loading, "ProtocolDialog").window!!.decorView, "不同意")
        see("请同意并接受") { dialog(loading, "protocolNextStepDialog").window!!.decorView }
        assertFalse(SPUtils.getInstance().getBoolean("IF_AGREE_PROTOCOL"))
    }

    @Test
    fun laterStartSkipsTheGuide() {
        SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
        SP.save("isShowGuide", false)
        launch()
        follow<HomeActivity>()
    }
}
