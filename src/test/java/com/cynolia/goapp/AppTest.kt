/*
 * Base for the screen tests. startServer gives each test a fresh Server and clears the state the
 * app keeps across tests, and stopServer waits out running calls before stopping it. waitUntil and
 * settle alternate between moving the main looper's clock and real sleeps, so both OkHttp's
 * threads and posted answers make progress. Idleness is read from the dispatcher behind
 * APICreator's Retrofit. Lookups see only visible views, and see, tap and follow build on them.
 */
package com.cynolia.goapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bese.util.ClickUtil
import com.blankj.utilcode.util.SPUtils
import com.rallanor.APICreator
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stub.server.Server
import java.time.Duration

/** The app with the back-end stand-in running, and what a user does: look, tap, wait. */
abstract class AppTest {
    /**
     * Set anew in every startServer.
     */
    lateinit var server: Server
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = Server().start()
        // SPUtils keeps its store across tests of one sandbox: start each test with fresh prefs.
        SPUtils.getInstance().clear(true)
        // So do the double-tap guard's last tap (while each test's clock starts anew) and the default EventBus.
        ReflectionHelpers.setStaticField(ClickUtil::class.java, "lastClick", Long.MIN_VALUE / 2)
        // lastClick is set to half of Long.MIN_VALUE so that a current time minus it stays a large
        // positive Long. Clearing defaultInstance makes the next EventBus.getDefault() build a new
        // bus, so subscribers from earlier tests receive nothing.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
    }

    @After
    fun stopServer() {
        // A call still running when the stand-in stops would answer into the next test.
        val calls = (APICreator.retrofit.callFactory() as OkHttpClient).dispatcher
        // The result is not checked: after ten seconds the Server is stopped regardless.
        waitUntil { calls.runningCallsCount() == 0 }
        server.stop()
    }

    /** Lets time pass in steps of [step] ms while network calls finish, until [done] holds (at most 10 s). */
    fun waitUntil(step: Long = 50, done: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + 10_000
        do {
            // Moves the looper's clock by step ms and runs whatever falls due, such as posted
            // answers and timers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // idleFor moves no real time; this sleep lets OkHttp's threads and the Server do their
            // work.
            Thread.sleep(10)
        } while (!done() && System.currentTimeMillis() < until)
        // The loop body runs at least once even if done already holds, and this final check
        // reports the last state.
        return done()
    }

    /**
     * Waits until no network call runs or waits, lets [ms] pass, waits again, then lets the main looper run what
     * the last answer posted (OkHttp counts a call done only after it has posted its answer) and draw a frame.
     */
    fun settle(ms: Long = 0) {
        val calls = (APICreator.retrofit.callFactory() as OkHttpClient).dispatcher
        val idle = { calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 }
        // For settle(600): wait for idle, then 600 ms for delayed posts, then wait for idle again
        // for calls those posts started, then 50 ms more for the last answer.
        waitUntil(done = idle)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        waitUntil(done = idle)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Each view comes before its children; an INVISIBLE or GONE view hides its whole subtree.
     */
    fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun texts(v: View) = views(v).mapNotNull { (it as? TextView)?.text?.toString() }

    /** Waits until [text] shows under [root] (read anew each time). */
    fun see(text: String, root: () -> View) = assertTrue("'$text' not shown", waitUntil { texts(root()).any { text in it } })

    /** Taps the shown text (or its nearest clickable parent). */
    fun tap(root: View, text: String) {
        var v: View = views(root).first { (it as? TextView)?.text?.toString() == text }
        // Without a clickable ancestor, the cast fails at the first parent that is not a View.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    fun launch(intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)): Activity =
        Robolectric.buildActivity(Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** Opens the next screen the app starts, which must be of class [T]. */
    inline fun <reified T : Activity> follow(): T {
        var next: Intent? = null
        // nextStartedActivity takes the intent off the queue, so one that has been found is kept
        // rather than polled again.
        waitUntil { next = next ?: shadowOf(app).nextStartedActivity; next != null }
        assertEquals(T::class.java.name, next?.component?.className)
        return launch(next) as T
    }
}
