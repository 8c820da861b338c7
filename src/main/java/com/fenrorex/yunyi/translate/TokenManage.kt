/*
 * Keeps one access token per language-direction key, each fetched with that direction's own
 * credentials by a form POST. Construction starts a background prefetch of four directions; after
 * that getToken refetches a key on the caller's thread when its token is missing, past its
 * deadline or empty. Tokens live in a ConcurrentHashMap, and deadlines are elapsedRealtime values
 * shortened by COMPENSATE_TIME so that renewal comes before the server's own lifetime ends.
 */
package com.fenrorex.yunyi.translate

import android.os.SystemClock

import com.fenrorex.logger.Logger
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.http.HttpModel
import com.fenrorex.yunyi.translate.entity.Token
import com.fenrorex.yunyi.translate.entity.TokenReply

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.FormBody
import okhttp3.Request

class TokenManage {
    /**
     * Key under which the two-argument requestToken stores its token.
     */
    private val COMMON_KEY = "common"

    /**
     * Guards only resetAll; getToken does not check it, so a key asked for during the prefetch may
     * be fetched twice, and the last stored token wins.
     */
    private val isRunning = AtomicBoolean(false)
    private val mTokens = ConcurrentHashMap<String, Token>()

    init {
        resetAll()
    }

    /**
     * Blocks on the network when a refetch is needed: a deadline of 1000000 at clock 1000001
     * forces one. A key with no credentials, such as "fr_en", fails the fetch and returns null.
     */
    fun getToken(key: String): Token? {
        val mToken = mTokens[key]
        if (mToken == null || mToken.expirationTime < SystemClock.elapsedRealtime() || mToken.token.isEmpty()) {
            // A failed fetch drops the stale token, so null is returned rather than it.
            if (!requestToken(key)) mTokens.remove(key)
        }
        return mTokens[key]
    }

    /**
     * Fetches run one after another and a failure does not stop the rest; "en_zh-cn" and
     * "zh-cn_en" are fetched only on their first getToken.
     */
    private fun resetAll() {
        Thread(Runnable {
            if (isRunning.compareAndSet(false, true)) {
                requestToken("zh-cn_vi")
                requestToken("vi_zh-cn")
                requestToken("en_vi")
                requestToken("vi_en")
                isRunning.set(false)
            }
        }).start()
    }

    /**
     * A key with no matching branch, or with empty credentials, returns false without a request.
     */
    private fun requestToken(key: String): Boolean {
        var appid: String? = null
        var appsecret: String? = null
        when (key) {
            "vi_zh-cn" -> {
                appid = Constants.APPID_VI_ZH_CN
                appsecret = Constants.APPSECRET_VI_ZH_CN
            }
            "zh-cn_vi" -> {
                appid = Constants.APPID_ZH_CN_VI
                appsecret = Constants.APPSECRET_ZH_CN_VI
            }
            "en_zh-cn" -> {
                appid = Constants.APPID_EN_ZH_CN
                appsecret = Constants.APPSECRET_EN_ZH_CN
            }
            "zh-cn_en" -> {
                appid = Constants.APPID_ZH_CN_EN
                appsecret = Constants.APPSECRET_ZH_CN_EN
            }
            "vi_en" -> {
                appid = Constants.APPID_VI_EN
                appsecret = Constants.APPSECRET_VI_EN
            }
            "en_vi" -> {
                appid = Constants.APPID_EN_VI
                appsecret = Constants.APPSECRET_EN_VI
            }
        }
        //根据key获得对应的值
        if (appid.isNullOrEmpty() || appsecret.isNullOrEmpty()) return false
        return requestToken(key, appid, appsecret)
    }

    private fun requestToken(appid: String, appsecret: String): Boolean {
        return requestToken(COMMON_KEY, appid, appsecret)
    }

    /**
     * The token is stored only on success, under the given key; every failure path logs where it
     * can and returns false.
     */
    private fun requestToken(key: String, appid: String, appsecret: String): Boolean {
        try {
            val client = HttpModel.getOkHttpClient()
            val formBody = FormBody.Builder()
                    .add("action", "getAccessTokenByApp")
                    .add("appid", appid)
                    .add("appsecret", appsecret)
                    .build()
            val request = Request.Builder()
                    .url(Constants.TOKEN_URL_XIAMEN)
                    .post(formBody)
                    .build()
            val call = client.newCall(request)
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
                        // A failed cast or a non-numeric lifetime throws, and the catch below
                        // returns false.
                        var lifetimeSeconds = java.lang.Long.parseLong(accessToken[1] as String)
                        // 7200 s becomes 7200 - 1800 = 5400 s, or 5400000 ms; a lifetime of 1800 s
                        // or less, such as 600, is kept as it is.
                        lifetimeSeconds = if (lifetimeSeconds > Constants.COMPENSATE_TIME) lifetimeSeconds - Constants.COMPENSATE_TIME else lifetimeSeconds
                        val expirationTime: Long = lifetimeSeconds * 1000
                        // Expiration is stored as an elapsedRealtime value (deep sleep counts),
                        // matching the SystemClock.elapsedRealtime check in getToken.
                        mTokens[key] = Token(key, accessToken[0] as String, expirationTime + SystemClock.elapsedRealtime())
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

}
