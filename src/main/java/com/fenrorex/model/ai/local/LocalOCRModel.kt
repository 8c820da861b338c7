/*
 * Keeps one shared instance that runs an authenticated OCR request on a local recognizer and
 * passes the text of the first recognized word to the caller's callback. Callers get the
 * builder-style Property from creator, set the session, language id, image path and callback, then
 * call build and start. start asks Authentication for a token. State 0 leads to recognize, which
 * builds an OCRRequest from the Property and the language config. Any other state goes to the
 * callback's onError with the current session. The recognizer callback is wired once at
 * construction and turns each OCRRespond into a LocalOCRReply, falling back to 0 and an empty
 * string.
 */
package com.fenrorex.model.ai.local

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.entity.ocr.OCRRequest
import com.fenrorex.universal.entity.ocr.OCRRespond
import com.fenrorex.universal.ocr.IOCRCallback
import com.fenrorex.universal.ocr.OCRRecognizer
import com.fenrorex.universal.utils.ConfigUtils
import java.lang.ref.WeakReference

class LocalOCRModel private constructor(context: Context) : IModel<LocalOCRModel.Property> {
    private val mProperty = Property()
    /**
     * The recognizer is fetched and its callback attached once per instance; the callbacks read
     * mProperty.callback when a reply arrives, so whichever callback is set at that moment
     * receives it.
     */
    private val mRecognize: OCRRecognizer = run {
        val p = Engine.getLocalOCRRecognizer(context)
        p.callback(object : IOCRCallback {
            override fun onError(session: Int, errorCode: Int) {
                mProperty.callback?.onError(session, errorCode)
            }

            override fun onResult(body: OCRRespond?) {
                LocalOCRReply().also {
                    // A null body gives langId 0 and session 0 in the reply.
                    it.langId = body?.langId ?: 0
                    // Only the text of the first entry in words is kept; a null body, null words
                    // or an empty list all give an empty string.
                    it.text = body?.words?.run {
                        firstOrNull()?.text
                    } ?: ""
                    it.session = body?.session ?: 0
                }.also { mProperty.callback?.onResult(it) }
            }
        })
        p
    }

    companion object {
        private var ocrModel: LocalOCRModel? = null
        private var contextRef: WeakReference<Context>? = null

        fun creator(context: Context): Property {
            // When the weak context has been cleared, or was never set, the old instance is
            // dropped so that a new one is built with the supplied context.
            if (contextRef?.get() == null) release()
            // Double-checked creation: the outer check skips the lock once an instance exists, and
            // the inner check stops two threads that both saw null from each building one.
            if (ocrModel == null) synchronized(LocalOCRModel::class.java) {
                if (ocrModel == null) {
                    ocrModel = LocalOCRModel(context)
                }
            }
            // The same Property object is returned on every call, so values set by an earlier
            // caller stay until they are overwritten.
            return ocrModel!!.mProperty
        }

        fun release() {
            ocrModel?.destroy()
            ocrModel = null
        }
    }

    init {
        // Every construction replaces the context reference shared in the companion.
        contextRef = WeakReference(context)
    }

    override fun start(): Boolean {
        Logger.i("start")
        // result becomes true only if getToken calls onResult with state 0 before it returns;
        // otherwise start reports false even if recognition begins later.
        var result = false
        contextRef?.get()?.let {
            Authentication.build(it).getToken(object : Authentication.ICallback {
                override fun onResult(state: Int) {
                    if (state == 0) {
                        result = true
                        Logger.i("verify ok, start recognize")
                        recognize()
                    } else {
                        Logger.w("local ocr, authentication failure : $state")
                        mProperty.callback?.onError(mProperty.session, state)

                    }
                }

            })
        }
        return result
    }

    /**
     * Returns the same instance without checking any Property value.
     */
    fun build(): LocalOCRModel {
        return this
    }

    override fun stop(): Boolean =
            true

    override fun cancel(): Boolean =
            true

    override fun destroy() {
    }


    private fun recognize() {
        // If the context has been collected, no request is sent and no callback fires.
        contextRef?.get()?.let { ctx ->
            Logger.i("start recognize")
            val langId = mProperty.langId
            val path = mProperty.imagePath
            val request = OCRRequest()
            request.config = ConfigUtils.getOCRConfig(ctx, langId)
            // The provider is set only when ConfigUtils returned a non-null config for the
            // language id.
            request.config?.provider = Constant.PROVIDER_FENROREX
            request.imagePath = path
            request.session = mProperty.session
            mRecognize.recognize(request)
        }
    }

    /**
     * Inner class so that build can reach the enclosing model; setters are private, so values
     * change only through the chained methods.
     */
    inner class Property : IProperty {
        var session = 0
            private set
        var callback: ICallback? = null
            private set
        var langId = 0
            private set
        var imagePath = ""
            private set

        fun session(session: Int): Property {
            this.session = session
            return this
        }

        fun langId(langId: Int): Property {
            this.langId = langId
            return this
        }

        fun imagePath(imagePath: String): Property {
            this.imagePath = imagePath
            return this
        }

        fun callback(callback: ICallback?): Property {
            this.callback = callback
            return this
        }

        fun build() = this@LocalOCRModel.build()
    }
}
