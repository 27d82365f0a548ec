/*
 * Runs the app from a cold launch through the consent dialog, the config fetch and the guide to
 * the home tabs, and checks what each step leaves in preferences, Constants and the server store.
 * Tests start the launch screen, find consent dialogs by fragment tag and tap buttons by their
 * visible text, and follow then picks up the screen started next. The stored flags
 * IF_AGREE_PROTOCOL and isShowGuide decide which path a launch takes, so a test that wants a later
 * start sets them before launching.
 */
package com.cynolia.goapp

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bese.util.SP
import com.blankj.utilcode.util.SPUtils
import com.cynolia.goapp.constant.Constants
import com.cynolia.goapp.constant.GoConfig
import com.cynolia.goapp.ui.LoadingActivity
import com.cynolia.goapp.ui.guide.GuideActivity
import com.cynolia.goapp.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** From the launcher: consent, config, guide, home. */
@RunWith(AppRunner::class)
class StartPathTest : AppTest() {
    /**
     * Returns the Dialog of the DialogFragment with this tag; the cast and !! fail the test at
     * once when no fragment with that tag is showing.
     */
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
        assertEquals(server.store.config["loginTip"], Constants.loginTip)
        assertEquals(1, server.store.pushRecords.size)
        tap(guide.window.decorView, "跳过")
        val home = follow<HomeActivity>()
        // The default of true means a key that was never written also fails this check, so the
        // guide must have stored false.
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
    fun consentLinksOpenTheServiceAndPrivacyPages() {
        val loading = launch() as LoadingActivity
        // Clicks each ClickableSpan in protocolTv in span order and collects the targetUri of the
        // activity each click starts; nextStartedActivity consumes the intent, so every click
        // yields exactly one entry.
        fun links(tag: String) = dialog(loading, tag).window!!.decorView.findViewById<TextView>(R.id.protocolTv)!!.let { tv ->
            (tv.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.map { span ->
                span.onClick(tv)
                shadowOf(app).nextStartedActivity.getStringExtra("targetUri")
            }
        }
        val pages = listOf(GoConfig.SERVICE_PROTOCOL_URL, GoConfig.SECRET_POLICY_URL)
        assertEquals(pages, links("ProtocolDialog"))
        tap(dialog(loading, "ProtocolDialog").window!!.decorView, "不同意")
        see("请同意并接受") { dialog(loading, "protocolNextStepDialog").window!!.decorView }
        assertEquals(pages, links("protocolNextStepDialog"))
    }

    @Test
    fun laterStartSkipsTheGuide() {
        // With consent already stored and the guide marked as seen, the launch must reach
        // HomeActivity without showing either dialog or GuideActivity.
        SPUtils.getInstance().put("IF_AGREE_PROTOCOL", true)
        SP.save("isShowGuide", false)
        launch()
        follow<HomeActivity>()
    }

    @Test
    fun relaunchOverTheRunningTaskClosesTheSplash() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // A launcher intent with FLAG_ACTIVITY_BROUGHT_TO_FRONT stands for a relaunch onto a task
        // that is already running, and the splash screen must finish rather than start the flow
        // again.
        assertTrue(launch(intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).isFinishing)
    }
}
