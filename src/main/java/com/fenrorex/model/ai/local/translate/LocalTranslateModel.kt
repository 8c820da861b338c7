/*
 * Runs offline translation through one shared LocalTranslateModel built by creator(), whose
 * Property builder collects session, source and target language ids, text and callback before
 * build() validates them. start() obtains an auth token asynchronously and queues a TransRequest
 * on the LocalTranslate engine, whose results come back through translateCallback. startSynch()
 * does the same work blocking and returns the reply directly. Every engine event is forwarded to
 * the callback of the single shared Property, not matched to the session that started it. The
 * engine is started once at construction and shut down by destroy().
 */
package com.fenrorex.model.ai.local.translate

import android.content.Context
import android.text.TextUtils

import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.model.ai.translate.ICallback
import com.fenrorex.model.ai.translate.TranslateReply
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.translate.TransRequest
import com.fenrorex.universal.entity.translate.TransRespone
import com.fenrorex.universal.offline.LocalTranslate
import com.fenrorex.universal.translate.ITranslateCallback
import com.fenrorex.universal.utils.ConfigUtils

import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class LocalTranslateModel private constructor(context: Context) : IModel<LocalTranslateModel.Property> {
    /**
     * Stopping and cancelling leave the engine untouched and always return false.
     */
    override fun stop(): Boolean {
        //DO NOTHING
        return false
    }

    override fun cancel(): Boolean {
        //DO NOTHING
        return false
    }

    /**
     * description # 属性类
     */
    inner class Property internal constructor() : IProperty {
        /**
         * Copied into the request; replies carry the session taken from the engine's response.
         */
        var session: Int = 0//翻译任务索引
            private set
        /**
         * Both language ids default to -1, which build() rejects until they are set.
         */
        var srcLangId: Int = -1//源语言ID
            private set
        var dstLangId: Int = -1//目标语言ID
            private set
        var text: String? = null//目标文本
            private set
        var callback: ICallback? = null
            private set

        fun session(session: Int): Property {
            this.session = session
            return this
        }

        fun srcLangId(id: Int): Property {
            srcLangId = id
            return this
        }

        fun dstLangId(id: Int): Property {
            dstLangId = id
            return this
        }

        fun text(text: String): Property {
            this.text = text
            return this
        }

        fun callback(callback: ICallback?): Property {
            this.callback = callback
            return this
        }

        fun build(): LocalTranslateModel {
            return this@LocalTranslateModel.build()
        }
    }


    /**
     * Created and started in init, so it runs for the model's whole lifetime until destroy().
     */
    private val mTranslate: LocalTranslate
    //属性体
    private val mProperty: Property = Property()
    //翻译开始计时辅助
    private var translateStartTime: Long = System.currentTimeMillis()
    //设置接口回调
    private val translateCallback: ITranslateCallback

    init {
        Logger.i("create local translate model")
        contextRef = WeakReference(context)
        mTranslate = Engine.getLocalTranslate(context)
        mTranslate.start()
        //接口回调
        this.translateCallback = object : ITranslateCallback {
            override fun onResult(result: TransRespone) {
                Logger.d("local translate time:" + (System.currentTimeMillis() - translateStartTime))
                mProperty.callback?.onResult(getReply(result))
            }

            override fun onError(session: Int, code: Int) {
                Logger.w("local translate error : $code, session: $session")
                mProperty.callback?.onError(code, session)
            }

            // Engine exceptions reach the caller the same way as errors, through onError.
            override fun onException(session: Int, code: Int) {
                Logger.e("local translate exception : $code, session: $session")
                mProperty.callback?.onError(code, session)
            }
        }
    }

    /**
     * Returns whether a context was available. The started = false below changes the result only
     * if getToken runs its callback before returning.
     */
    override fun start(): Boolean {

        val context = contextRef?.get()

        var started = context != null

        if (context != null) {
            //请求翻译权限校验
            Authentication.build(context).getToken(object : Authentication.ICallback {
                override fun onResult(state: Int) {
                    // 0 means the token was granted; otherwise the state goes to the caller as the
                    // error code.
                    if (state == 0) {
                        val request = getRequest()

                        if (request == null) {
                            started = false
                            Logger.w("local translate request is null")
                            mProperty.callback?.onError(Error.ERR_TRANS_NONSUPPORT_LANGUAGE, mProperty.session)
                            return
                        }
                        //接口回调
                        mTranslate.callback(translateCallback)
                        //翻译请求
                        mTranslate.putTask(request)

                        Logger.d("local TransRequest: $request")
                        // The timer is reset after putTask, so the time logged in onResult is
                        // measured from after the task was queued.
                        translateStartTime = System.currentTimeMillis()
                    } else {
                        mProperty.callback?.onError(state, mProperty.session)
                    }
                }
            })
        }
        return started
    }

    override fun destroy() {
        Logger.d("destroy local translate model")
        mTranslate.destroy()
        translateModel = null
    }

    /**
     * Blocking variant that returns null in several cases: when the context is gone, when the
     * token is refused (also reported to the callback), when a language has no offline pack (not
     * reported), or when the engine returns no response.
     */
    fun startSynch(): TranslateReply? {
        var reply: TranslateReply? = null
        val context = contextRef?.get()
        if (context != null) {
            val token = Authentication.build(context).tokenSynch

            if (token == 0) {
                val request = getRequest()

                if (request != null) {
                    //接口回调
                    mTranslate.callback(translateCallback)
                    reply = getReply(mTranslate.synchTranslate(request))
                }
            } else {
                mProperty.callback?.onError(token, mProperty.session)
            }

        }
        return reply
    }

    /**
     * 封装返回值
     */
    private fun getReply(respone: TransRespone?): TranslateReply? {
        // Missing languages in the response become -1; e.g. a response with no srcLang yields a
        // reply whose source id is -1.
        if (respone == null) return null
        return respone.run {
            TranslateReply(session,
                    srcLang?.id ?: -1,
                    dstLang?.id ?: -1,
                    text,
                    srcText)
        }
    }

    /**
     * 获取配置的translate请求参数
     */
    private fun getRequest(): TransRequest? {

        // Returns null when the context is gone or either language id has no offline pack; start()
        // reports that as an unsupported language.
        val context = contextRef?.get()

        if (context == null) {
            Logger.w("local translate, invalid context")
            return null
        }

        val srcLang = ConfigUtils.getOfflineLanguage(context, mProperty.srcLangId)

        if (srcLang == null) {
            Logger.w("local translate, no support language " + mProperty.srcLangId)
            return null
        }

        val tgtLang = ConfigUtils.getOfflineLanguage(context, mProperty.dstLangId)

        if (tgtLang == null) {
            Logger.w("local translate, no support language " + mProperty.dstLangId)
            return null
        }

        val session = mProperty.session

        // A null text throws rather than returning null; build() rejects it only if it was called.
        val text = mProperty.text ?: throw NullPointerException()

        return TransRequest(session,
                srcLang,
                tgtLang,
                text)
    }


    private fun build(): LocalTranslateModel {
        checkProperty()
        return this
    }


    /**
     * Checks run in the order source, target, text, and only the first failure is thrown; e.g.
     * srcLangId 2 with dstLangId -1 fails on the target id.
     */
    private fun checkProperty() {
        when {
            mProperty.srcLangId < 0 -> throw InvalidParameterException("Invalid source language id = " + mProperty.srcLangId)
            mProperty.dstLangId < 0 -> throw InvalidParameterException("Invalid traget language id = " + mProperty.dstLangId)
            TextUtils.isEmpty(mProperty.text) -> throw InvalidParameterException("Invalid translate text = " + mProperty.text)
        }
    }

    companion object {

        /*单例*/
        private var translateModel: LocalTranslateModel? = null
        private var contextRef: WeakReference<Context>? = null


        /**
         * While the first context is alive the argument is ignored. Once that context is
         * collected, the old model is destroyed and a new one is built with this context, which
         * also starts a new engine.
         */
        fun creator(context: Context): Property {
            if (contextRef?.get() == null) {
                release()
            }
            if (translateModel == null) {
                synchronized(LocalTranslateModel::class.java) {
                    if (translateModel == null) {
                        translateModel = LocalTranslateModel(context)
                    }
                }
            }
            return translateModel!!.mProperty
        }

        /**
         * Destroys the engine and clears the singleton; does nothing if none exists.
         */
        fun release() {
            Logger.d("release local translate model")
            translateModel?.destroy()
            translateModel = null
        }
    }


}
