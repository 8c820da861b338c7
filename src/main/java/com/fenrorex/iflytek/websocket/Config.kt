/*
 * Supplies the app id, credentials and WebSocket and TTS URLs for one speech service. The app id
 * is read from stored config slot 0, with KeyImpl as the fallback. The API key, secret and TTS URL
 * are AES-decrypted with a key from KeyImpl.
 */
package com.fenrorex.iflytek.websocket

import android.content.Context

import com.fenrorex.device.KeyImpl
import com.fenrorex.universal.secure.Security
import com.fenrorex.universal.utils.ConfigUtils

object Config {

    private fun getPlaintext(text: String): String {
        return Security.decryptAES(text, KeyImpl.getPaddleKey())
    }

    // WebSocket相关配置
    fun getAppId(context: Context): String {
        return ConfigUtils.getKey(context, 0)?.recognizer?.appid ?: KeyImpl.getIflytekAppid()
    }

    /**
     * Each read decrypts the constant again; nothing is cached.
     */
    val apiKey: String
        get() = getPlaintext("l/6tmXiAw1J2ptGfGtStx+G7OdpUcXx5uRaNCUpdiBiQLk6ng5l033cAkdKvnJdW")
    val apiSecret: String
        get() = getPlaintext("eMr/Yprvp9HFlhbRHgFqfWaIoy/do0LOwqnhPI0n2VaQLk6ng5l033cAkdKvnJdW")
    val commonUrl: String
        get() = KeyImpl.getProvider0WsUrl()
    val nicheUrl: String
        get() = KeyImpl.getProvider0WsNicheUrl()
    val ttsUrl: String
        get() = getPlaintext("fn6JkS7+pFbK9+GhZb/tzlwMJD/rPCLbHH3cwqvath0=")
}
