/*
 * Caches one process-wide access token fetched with the common credentials and renews it either on
 * the caller's thread or on a background thread. Its deadline is an elapsedRealtime value: the
 * token counts as expired when missing, empty or under one minute from it, and a valid token with
 * under 30 minutes left triggers a background renewal while still being returned. Background
 * renewals pass through isRunning so only one runs at once; direct requestToken calls skip that
 * check. mToken is replaced whole on success and left untouched on failure.
 */
package com.fenrorex.yunyi.translate

import android.os.SystemClock

import com.fenrorex.logger.Logger
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.http.HttpModel
import com.fenrorex.yunyi.translate.entity.Token
import com.fenrorex.yunyi.translate.entity.TokenReply

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Request

object TokenHelper {

    private var mToken: Token? = null

    /**
     * Both periods are in milliseconds and compared against SystemClock.elapsedRealtime, which
     * also advances during deep sleep.
     */
    private const val MAX_SAFE_PERIOD = 30 * 60 * 1000
    private const val MIN_SAFE_PERIOD = 60 * 1000

    /**
     * No token gives an expiration of 0, so it is expired; a deadline of 100000 at clock 50000
     * leaves 50000 ms, under 60000, so also expired.
     */
    fun isExpire(): Boolean {
        val systemClock = getSystemClock()
        val uuid = mToken?.token
        val expiration = mToken?.expirationTime ?: 0
        return (uuid == null || uuid.isEmpty() || expiration - systemClock < MIN_SAFE_PERIOD)
    }

    /**
     * Runs only for a non-empty token: 20 minutes left is under the 30-minute mark, so a
     * background renewal starts and the current token is still used.
     */
    private fun checkAndGetToken() {
        val systemClock = getSystemClock()
        val uuid = mToken?.token
        if (uuid != null && uuid.isNotEmpty()) {
            val diff = (mToken?.expirationTime ?: 0) - systemClock
            if (diff < MAX_SAFE_PERIOD) {
                asynchGetToken()
            }
        }
    }

    fun getToken(): String? {
        return getToken(false)
    }

    /**
     * With wait the HTTP call blocks the caller; without it the current token, possibly expired or
     * null, is returned while a renewal starts.
     */
    fun getToken(wait: Boolean): String? {
        val expire = isExpire()
        if (expire) {
            if (wait) {
                requestToken()
            } else {
                asynchGetToken()
            }
        } else {
            checkAndGetToken()
        }
        return mToken?.token
    }

    /**
     * Always fetches; on failure the previous token, or null, is returned.
     */
    fun resetAndGetToken(): String? {
        requestToken()
        return mToken?.token
    }

    /**
     * Each call starts a thread, which does nothing if another renewal is running.
     */
    private fun asynchGetToken() {
        Thread(Runnable {
            if (isRunning.compareAndSet(false, true)) {
                requestToken()
                isRunning.set(false)
            }
        }).start()
    }

    private val isRunning = AtomicBoolean(false)


    /*
  [“uuid”, “自动过期时间（秒）”, ...]
   */
    internal fun requestToken(): Boolean {
        return requestToken(Constants.APPID, Constants.APPSECRET)
    }

    /**
     * The reply's accessToken must have at least two entries: [0] the token and [1] its lifetime
     * in seconds as a string. Lifetime "7200" at clock 5000 gives a deadline of 5000 + 7200000 =
     * 7205000. Non-200 status, null body, bad JSON, a failed cast or a non-numeric lifetime all
     * return false.
     */
    private fun requestToken(appid: String?, appsecret: String?): Boolean {
        try {
            val client = HttpModel.getOkHttpClient()
            val url = "${Constants.TOKEN_URL}?action=getAccessTokenByApp&appid=$appid&appsecret=$appsecret"
            val request = Request.Builder().url(url).get().build()
            val call = client.newCall(request)
            // Synchronous call, so it must not run on Android's main thread; getToken(true) and
            // resetAndGetToken run it on the caller's thread.
            val response = call.execute()
            if (response.code() != 200) {
                Logger.w("${Constants.LOG_TAG}, get token failure : " + response.code())
                response.close()
                return false
            }

            val string = response.body()?.string()
            if (string != null) {
                try {
                    val tokenReply = GsonFactory.getGson().fromJson(string, TokenReply::class.java)
                    val accessToken = tokenReply.accessToken
                    if (accessToken == null || accessToken.size < 2) {
                        Logger.w("${Constants.LOG_TAG}, get token failure " + tokenReply.errorMsg)
                        return false
                    }
                    try {
                        val systemClock = getSystemClock()
                        val lifetimeSeconds = java.lang.Long.parseLong(accessToken[1] as String)
                        val expirationTime: Long = systemClock + lifetimeSeconds * 1000
                        mToken = Token("common", accessToken[0] as String, expirationTime)
                        Logger.i("token time : $expirationTime")
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.w("${Constants.LOG_TAG}, get token exception, invalid time : " + accessToken[1] as String)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("${Constants.LOG_TAG}, json parse exception")
                }
            } else {
                Logger.w("${Constants.LOG_TAG}, get token failure, body is null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun getSystemClock(): Long {
        return SystemClock.elapsedRealtime()
    }

}
