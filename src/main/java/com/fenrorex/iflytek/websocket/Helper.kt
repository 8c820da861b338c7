/*
 * Gathers credentials and endpoints for several speech services, preferring values from
 * ConfigUtils key slots 0 or 102 and otherwise falling back to decrypted constants or KeyImpl.
 * Callers pair the WebSocket getters with getAuthUrl, which builds a signed connection URL from a
 * host URL, API key and secret. Both signing helpers encode their output with Base64.
 * isNicheLanguage decides from the recognition ISO config whether a language counts as niche,
 * which suits choosing between getCommonUrl and getNicheUrl.
 */
package com.fenrorex.iflytek.websocket

import android.content.Context

import cn.hutool.core.codec.Base64
import com.fenrorex.device.KeyImpl
import com.fenrorex.universal.secure.Security
import com.fenrorex.universal.utils.ConfigUtils

import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

import okhttp3.HttpUrl

object Helper {

    private fun getPlaintext(text: String): String {
        return Security.decryptAES(text, KeyImpl.getPaddleKey())
    }

    // 语音测评常量
    fun getEvaluateUrl() = getPlaintext("")
    fun getEvaluateApiSecret() = getPlaintext("")
    fun getEvaluateAppid() = getPlaintext("")
    fun getEvaluateApikey() = getPlaintext("")

    fun getHeardAppid(context: Context) = getPlaintext("")
    fun getHeardApikey() = getPlaintext("")
    fun getHeardSecretKey(context: Context) = getPlaintext("")
    fun getHeardASRUrl() = getPlaintext("")

    /**
     * Slot 102 is read separately for appid and key, so one may come from config while the other
     * uses the fallback.
     */
    fun getRTAppid(context: Context) = ConfigUtils.getKey(context, 102)?.recognizer?.appid ?: getPlaintext("")
    fun getRTSecretKey(context: Context) = ConfigUtils.getKey(context, 102)?.recognizer?.key ?: getPlaintext("")
    fun getRTASRUrl() = getPlaintext("")

    fun getTtsUrl() = getPlaintext("")

    fun getIntlAppId(context: Context) = getPlaintext("")
    fun getIntlApiKey() = getPlaintext("")
    fun getIntlApiSecret() = getPlaintext("")
    fun getIntlCommonUrl() = getPlaintext("")
    fun getIntlNicheUrl() = getPlaintext("")

    // WebSocket相关配置
    fun getAppId(context: Context): String {
        // Reads the ws-prefixed fields of slot 0 and falls back when the slot, its recognizer or
        // the field is null.
        return ConfigUtils.getKey(context, 0)?.recognizer?.wsAppid ?: KeyImpl.getIflytekAppid()
    }

    fun getApiKey(context: Context): String = ConfigUtils.getKey(context, 0)?.recognizer?.wsAppkey
        ?: getPlaintext("")

    fun getApiSecret(context: Context): String = ConfigUtils.getKey(context, 0)?.recognizer?.wsApiSecret
        ?: getPlaintext("")

    fun getCommonUrl() = KeyImpl.getProvider0WsUrl()
    fun getNicheUrl() = KeyImpl.getProvider0WsNicheUrl()

    /**
     * base64 encode
     */
    fun encodeByBase64(content: ByteArray): String {
        return Base64.encode(content)
    }

    fun encodeByBase64(content: String): String {
        return encodeByBase64(content.toByteArray(Charset.forName("UTF-8")))
    }

    /**
     * base64 decode
     */
    fun decodeByBase64(content: String): ByteArray {
        return Base64.decode(content)
    }

    /**
     * create authentication url
     */
    @Throws(Exception::class)
    fun getAuthUrl(hostUrl: String, apiKey: String, apiSecret: String): String {
        //获取鉴权url
        val url = URL(hostUrl)
        // The date uses GMT and Locale.US so day and month names stay English. The same string is
        // both signed and sent as the date parameter, so they must match.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val date = sdf.format(Date())
        val builder = StringBuilder("host: ").append(url.host).append("\n").append("date: ").append(date).append(
            "\n"
        ).append("GET ").append(url.path).append(" HTTP/1.1")
        // JCA algorithm names are case-insensitive, so this lowercase name still resolves
        // HmacSHA256.
        val mac = Mac.getInstance("hmacsha256")
        mac.init(SecretKeySpec(apiSecret.toByteArray(Charset.forName("UTF-8")), "hmacsha256"))
        val hex = encodeByBase64(mac.doFinal(builder.toString().toByteArray(Charset.forName("UTF-8"))))
        val authorization =
            String.format("api_key=\"%s\", algorithm=\"%s\", headers=\"%s\", signature=\"%s\"", apiKey, "hmac-sha256", "host date request-line", hex)

        //将url的鉴权参数和最用httpurl辅助类生成一个正确的url
        val httpurl = HttpUrl.parse("https://${url.host}${url.path}")
        // The scheme becomes https and any query in hostUrl is dropped. The whole authorization
        // string is Base64-encoded again before being added as a query parameter.
        return httpurl!!.newBuilder().addQueryParameter("authorization", encodeByBase64(authorization)).addQueryParameter("date", date).addQueryParameter("host", url.host)
            .build().toString()
    }

    /**
     * HMAC-SHA1.
     *
     * @param encryptText Text to be encrypted.
     * @param encryptKey  Secret key.
     * @return Encrypted text.
     */
    fun hmacSHA1Encrypt(encryptText: String, encryptKey: String): String? {
        // Returns the Base64 of the raw MAC bytes; any failure is printed and yields null.
        return try {
            val mac = Mac.getInstance("HmacSHA1")
            val secretKey = SecretKeySpec(encryptKey.toByteArray(charset("UTF-8")), "HmacSHA1")
            mac.init(secretKey)
            encodeByBase64(mac.doFinal(encryptText.toByteArray(charset("UTF-8"))))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 是否是小语种
     */
    fun isNicheLanguage(context: Context, langId: Int): Boolean {
        val recognozeISO = ConfigUtils.getRecognizeISO(context, 0, langId)
        // True only for accent zh_cn with a language other than mandarin; a null lookup gives
        // false.
        return when (recognozeISO?.accent) {
            "zh_cn" -> recognozeISO.language != "mandarin"
            else -> false
        }
    }
}
