/*
 * Provides Base64 helpers built on hutool and request signatures. genSignature computes an
 * HMAC-SHA1 over the given text, encoded as UTF-8, or over raw bytes. The key is the UTF-8 bytes
 * of getAppkey(), and the result is returned Base64-encoded.
 */
package com.fenrorex.library.wespeech

import cn.hutool.core.codec.Base64
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Helper {
    fun encodeByBase64(content: ByteArray): String {
        return Base64.encode(content)
    }

    fun encodeByBase64(content: String): String {
        return encodeByBase64(content.toByteArray(Charset.forName("UTF-8")))
    }

    fun decodeByBase64(content: String): ByteArray {
        return Base64.decode(content)
    }

    fun genSignature(text: String): String {
        return genSignature(getAppkey(), text)
    }

    fun genSignature(bytes: ByteArray): String {
        return genSignature(getAppkey(), bytes)
    }

    private fun genSignature(appkey: String, bytes: ByteArray): String {
        val utf8 = Charset.forName("UTF-8")
        // A new Mac is made on each call, so calls share no Mac state; the 20-byte SHA-1 HMAC
        // encodes to a 28-character Base64 string.
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(appkey.toByteArray(utf8), "HmacSHA1"))
        val hashBytes = mac.doFinal(bytes)
        return encodeByBase64(hashBytes)
    }

    private fun genSignature(appkey: String, content: String): String {
        val utf8 = Charset.forName("UTF-8")
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(appkey.toByteArray(utf8), "HmacSHA1"))
        val hashBytes = mac.doFinal(content.toByteArray(utf8))
        return encodeByBase64(hashBytes)
    }

    private fun getAppkey(): String {
        return "YOUR_APP_KEY"
    }
}
