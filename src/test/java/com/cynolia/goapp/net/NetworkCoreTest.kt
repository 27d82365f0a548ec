/*
 * Tests that each request goes out through BaseRequest.request and that its result reaches exactly
 * one BaseCallback hook. A local Server is started before each test and stopped after it. send()
 * issues the request with an Outcome callback, then drives Robolectric's paused main looper until
 * onLoadEnd fires or ten seconds pass. Each test then checks which fields of Outcome were filled.
 */
package com.cynolia.goapp.net

import android.os.Looper
import com.cynolia.goapp.AppRunner
import com.cynolia.goapp.net.request.AccountMessageRequest
import com.cynolia.goapp.net.request.ConfigRequest
import com.rallanor.BaseCallback
import com.rallanor.BaseRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stub.server.Server

/** Requests of net/request sent through BaseRequest.request, as the app sends them, to the back-end stand-in. */
@RunWith(AppRunner::class)
class NetworkCoreTest {
    private lateinit var server: Server

    /** Records which hook the outcome reached. */
    class Outcome<T> : BaseCallback<T>(false) {
        var success: T? = null
        var business: T? = null
        var businessMessage: String? = null
        var network: Throwable? = null
        var loadEnd: Boolean? = null
        /**
         * send() loops on this flag rather than on loadEnd, because onLoadEnd takes a nullable
         * Boolean and could be given null.
         */
        var ended = false
        override fun onSuccess(t: T?) { success = t }
        override fun onBusinessException(e: Exception, t: T?) { business = t; businessMessage = e.message }
        override fun onNetworkException(e: Exception, t: Throwable) { network = t }
        override fun onLoadEnd(isSuccess: Boolean?) { loadEnd = isSuccess; ended = true }
    }

    private fun <T> send(request: BaseRequest<Any, T>): Outcome<T> {
        val outcome = Outcome<T>()
        request.request(null, outcome)
        val until = System.currentTimeMillis() + 10_000
        while (!outcome.ended && System.currentTimeMillis() < until) {
            // Callbacks posted to the main looper run only when it is idled here. The sleep
            // between rounds gives the request's own thread time to get its answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer within 10 s", outcome.ended)
        return outcome
    }

    @Before
    fun startServer() {
        server = Server().start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun configReachesTheServerAndComesBackParsed() {
        val outcome = send(ConfigRequest())
        val data = outcome.success?.data
        assertNotNull(data)
        assertEquals(server.store.config["phone"], data?.phone)
        assertEquals(true, outcome.loadEnd)
    }

    @Test
    fun aNonSuccessStatusReachesOnBusinessExceptionWithTheServersMessage() {
        val outcome = send(AccountMessageRequest())
        assertNull(outcome.success)
        assertEquals(Server.NOT_LOGGED_IN, outcome.business?.status)
        assertEquals(outcome.business?.message, outcome.businessMessage)
        // A business failure still ends with onLoadEnd(false), as a network failure does.
        assertEquals(false, outcome.loadEnd)
    }

    @Test
    fun noServerGivesANetworkExceptionThenLoadEnd() {
        // With the server stopped before sending, the connection fails, and that failure must
        // reach onNetworkException rather than a success or business hook.
        server.stop()
        val outcome = send(ConfigRequest())
        assertNotNull(outcome.network)
        assertNull(outcome.success)
        assertEquals(false, outcome.loadEnd)
    }
}
