/*
 * Exercises licence verification and Fenrorex startup against a throwaway HTTP server that gives
 * every request the same body. Each test instance gets its own server on a free port chosen by the
 * system, plus a request aimed at that port, and @After shuts the server down. The last test
 * forces the shared Authentication into the granted state through reflection to follow the init
 * chain past the check. In finally, it restores both the field and Fenrorex.isVerifyOK so that
 * later tests start unverified.
 */
package com.fenrorex.model.ai.init

import android.content.Context
import android.os.Looper
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.auth.AuthRequest
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.app.Framework
import com.fenrorex.universal.offline.LocalTranslate
import com.fenrorex.universal.utils.UUIDHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FenrorexTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    // A local auth service on 127.0.0.1 that refuses every device with 1006.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = "{\"code\":1006}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val request = AuthRequest("http://127.0.0.1:${server.address.port}/", "app", "key", "channel", null)

    @After
    fun stop() = server.stop(0)

    @Test
    fun initReportsTheRefusalAndASecondInitAnswersAtOnce() {
        // verify settles authResult before returning, as the next test reads it right after the
        // call. So the refusal is recorded here before the callback is set.
        Authentication.build(context).verify(request)
        val results = LinkedBlockingQueue<Int>()
        Fenrorex.iCallback = object : ICallback {
            override fun onAuthResult(code: Int) { results.add(code) }
        }
        val properties = Properties(context, softChannel = "channel", appId = "app", appKey = "key")
        Fenrorex.init(properties)
        Fenrorex.init(properties)
        // poll without a timeout must find 0 already queued by the time both init calls return.
        // 1006 may take up to 10 s, so the queue order shows that the second init answered before
        // the first one reported the refusal.
        assertEquals(0, results.poll())
        assertEquals(1006, results.poll(10, TimeUnit.SECONDS))
        assertTrue(!Fenrorex.isVerifyOk())
    }

    @Test
    fun aRefusalClearsTheSavedDeviceInfoAndReturnsItsCode() {
        val prefs = context.getSharedPreferences(".fenrorex.xml", Context.MODE_PRIVATE)
        prefs.edit().putString("a", "saved").commit()
        val authentication = Authentication(context)
        authentication.verify(request)
        assertEquals(1006, authentication.authResult)
        // getString gives "" rather than the null default, so the refusal overwrites the saved
        // value with an empty string instead of removing the key.
        assertEquals("", prefs.getString("a", null))
    }

    @Test
    fun getTokenWithoutKeysGives1005() {
        val results = LinkedBlockingQueue<Int>()
        Authentication(context).getToken(object : Authentication.ICallback {
            override fun onResult(state: Int) { results.add(state) }
        })
        // The answer is awaited for up to 10 s so that a callback made after getToken returns is
        // still caught. A timeout yields null and fails the comparison.
        assertEquals(1005, results.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun behindTheCheckFrameworkKeepsTheDeviceInfoFenrorexBuildsAndTheLocalTranslateEngineStarts() {
        val authentication = Authentication.build(context)
        val authResult = Authentication::class.java.getDeclaredField("authResult").apply { isAccessible = true }
        val before = authResult.getInt(authentication)
        authResult.setInt(authentication, 0)     // granted, for this test only
        // Destroying the engine first means that a non-null thread field at the end shows the init
        // chain started it.
        val localTranslate = Engine.getLocalTranslate(context).apply { destroy() }
        try {
            Fenrorex.mProperties = Properties(context, softChannel = "channel", appId = "app", appKey = "key", recordGain = 3)
            authentication.getToken(InitAuthCallback(InitRunnable(Fenrorex.mProperties!!)))
            // runToEndOfTasks runs what the chain posted to the main looper. idleFor then advances
            // the clock 10 ms so that a delayed task also runs.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))     // InitFrameworkRunnable
            val info = Framework.deviceInfo!!
            assertEquals("https://push.example/service/push", info.pushUrl)
            assertEquals(UUIDHelper.getUUID(context), info.pushAccount)
            assertTrue(info.isSupportBpush && info.isEnabledRecordGain)
            // The recordGain of 3 passed in Properties must come out as recordGainMultiple.
            assertEquals(3, info.recordGainMultiple)
            assertTrue(Fenrorex.isVerifyOk())
            assertNotNull(LocalTranslate::class.java.getDeclaredField("thread").apply { isAccessible = true }.get(localTranslate))
        } finally {
            authResult.setInt(authentication, before)
            Fenrorex.isVerifyOK.set(false)
        }
    }
}
