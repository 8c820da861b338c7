/*
 * Translates text through a remote HTTP translation service behind the ITranslate interface. The
 * public translate maps numeric language ids to codes through ConfigUtils and builds an
 * NMTRequest. The private translate then sends a blocking GET request and turns the JSON reply
 * into a TransResult. Failures never throw to the caller; they come back as error codes on the
 * result, where 0 means success.
 */
package com.fenrorex.niutrans.translate

import android.content.Context

import com.fenrorex.device.KeyImpl
import com.fenrorex.logger.Logger
import com.fenrorex.niutrans.entity.NMTReply
import com.fenrorex.niutrans.entity.NMTRequest
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.http.HttpModel
import com.fenrorex.universal.translate.ITranslate
import com.fenrorex.universal.utils.ConfigUtils

import okhttp3.Request
import java.net.URLEncoder

class NiuTranslate(private val context: Context) : ITranslate {

    /**
     * The session value is copied onto the returned result in both branches.
     */
    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {
        // An unmapped source id is sent as "auto", but an unmapped target has no fallback and ends
        // in ERR_TRANS_NONSUPPORT_LANGUAGE.
        val fromLang = getLanguage(fromId) ?: "auto"
        val toLang = getLanguage(toId)
        val r: TransResult
        if (toLang != null) {
            r = translate(NMTRequest(fromLang, toLang, getKey(), query))
            r.session = session
        } else {
            // target language not supported
            r = TransResult(session, error_code = Error.ERR_TRANS_NONSUPPORT_LANGUAGE)
        }
        return r
    }

    private fun translate(data: NMTRequest): TransResult {
        GsonFactory.gson.toJson(data)
        // from and to are set first, so error results also carry the language codes.
        val r = TransResult(from = data.from, to = data.to)

        try {
            val request = Request.Builder()
                .url(getUrl(data))
                .get()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
                .build()

            // execute() is synchronous and blocks the calling thread; any exception from the URL,
            // the call or reading the body reaches the outer catch as ERR_NETWORK_EXCEPTION.
            val response = HttpModel.okHttpClient.newCall(request).execute()
            val responseCode = response.code
            if (responseCode == 200) {
                val s = response.body?.string()
                if (s != null) {
                    try {
                        val reply = GsonFactory.gson.fromJson<NMTReply>(s, NMTReply::class.java)
                        // A nonzero service error code wins over any tgt_text and is copied with
                        // its message as is.
                        if (reply.error_code != 0) {//失败返回error_code,error_msg
                            r.error_code = reply.error_code
                            r.error_msg = reply.error_msg
                        } else {
                            val result = reply.tgt_text
                            // A null or empty tgt_text is reported as ERR_TRANS_NULL_RESULT, not
                            // as success.
                            if (result?.isNotEmpty() == true) {
                                r.trans_result =
                                    arrayOf(Result(data.src_text, reply.tgt_text))
                                r.error_code = 0
                            } else {
                                r.error_code = Error.ERR_TRANS_NULL_RESULT//結果為空
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A malformed reply body is told apart from a network failure by this
                        // separate code.
                        r.error_code = Error.ERR_JSON_DESERIALIZE
                    }
                } else {
                    r.error_code = Error.ERR_TRANS_NULL_RESULT//結果為空
                }
            } else {
                // The HTTP status itself becomes the error code, so a 503 reply yields error_code
                // 503.
                r.error_code = responseCode
                response.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            r.error_code = Error.ERR_NETWORK_EXCEPTION
        }

        if (r.error_code != 0) {
            Logger.w("translate 22 failure, error : ${r.error_code}")
        }
        return r
    }

    /**
     * Only src_text is URL-encoded, so "a b" is sent as "a+b"; from, to and the key are inserted
     * unchanged.
     */
    private fun getUrl(data: NMTRequest) =
        """https://api.niutrans.com/NiuTransServer/translation?from=${data.from}&to=${data.to}&apikey=${getKey()}&src_text=${URLEncoder.encode(data.src_text, "UTF-8")}"""

    private fun getKey(): String {
        return KeyImpl.getNiutransKey()
    }

    /**
     * Returns null when there is no mapping for this provider and id.
     */
    private fun getLanguage(id: Int): String? {
        return ConfigUtils.getTranslateISO(context, Constant.PROVIDER_NIUTRANS, id)?.language
    }

    private fun getUrl() = "https://api.niutrans.vip/NiuTransServer/translation"

    override fun onDestroy() {
    }

    override fun retryCount(count: Int) {
    }
}
