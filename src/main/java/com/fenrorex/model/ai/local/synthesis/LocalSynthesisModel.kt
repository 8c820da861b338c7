/*
 * Runs offline text-to-speech through one shared LocalSynthesisModel. creator() hands out the
 * singleton's Property builder, where the caller sets text, language id, session, speed, audio
 * directory and callback, and build() then validates them. start() fetches an auth token before
 * sending a SynthesisData request to the local engine. Each started session is registered in
 * mSessions, so engine events (SynthesisCallback for status, audioCallback for produced files) can
 * be routed back to that Property's ICallback. The context is held weakly in the companion, and
 * once it is collected, creator() destroys and rebuilds the singleton.
 */
package com.fenrorex.model.ai.local.synthesis

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray

import cn.hutool.core.io.file.PathUtil
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.model.ai.synthesis.ICallback
import com.fenrorex.model.ai.synthesis.SynthesisReply
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.offline.LocalSynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.utils.ConfigUtils

import java.io.File
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class LocalSynthesisModel(context: Context) : IModel<LocalSynthesisModel.Property> {

    /**
     * Cancellation has no effect here and always reports false.
     */
    override fun cancel(): Boolean = false

    /**
     * description #  属性类
     */
    inner class Property : IProperty {
        var text: String? = null
            private set
        var session: Int = 0//会话id
            private set
        /**
         * Stays -1 until langId() is called, and build() rejects any negative value, so the
         * language must always be set explicitly.
         */
        var langId: Int = -1//语言id
            private set
        var playSpeed: Float = 1f//语言播放倍数
            private set
        //音频缓存目录
        var audioPath: String? = null
            private set

        var callback: ICallback? = null
            private set

        /**
         * Every setter returns the same Property so calls can be chained, ending in build().
         */
        fun playSpeed(speed: Float): Property {
            playSpeed = speed
            return this
        }

        fun audioPath(audioPath: String?): Property {
            this.audioPath = audioPath
            return this
        }

        fun text(text: String): Property {
            this.text = text
            return this
        }

        fun langId(id: Int): Property {
            langId = id
            return this
        }

        fun session(session: Int): Property {
            this.session = session
            return this
        }

        fun callback(callback: ICallback): Property {
            this.callback = callback
            return this
        }

        /**
         * Validation runs on the outer model, and the model returned is the singleton that owns
         * this Property.
         */
        fun build(): LocalSynthesisModel {
            return this@LocalSynthesisModel.build()
        }
    }


    /**
     * description # 依赖参数
     */
    private var mSynthesis: LocalSynthesis?

    //持有属性
    private val mProperty = Property()

    /**
     * Maps a session id to the Property active when that session started. Every entry is the one
     * shared mProperty object, so a lookup sees whatever fields it holds at callback time. Entries
     * are removed on finish or error.
     */
    private val mSessions = SparseArray<Property>()

    init {
        // Overwrites the companion's shared context reference, which creator(), start() and
        // getRequest() read.
        contextRef = WeakReference(context)
        mSynthesis = Engine.getLocalSynthesis(context)
    }

    /**
     * The returned value only says whether a context was still available. Token fetch and
     * synthesis continue asynchronously, and their failures arrive through the Property callback
     * instead.
     */
    override fun start(): Boolean {
        val context = contextRef?.get()
        var state = context != null
        if (context != null) {
            //获取token
            Authentication.build(context).getToken(object : Authentication.ICallback {
                override fun onResult(state: Int) {
                    // A state of 0 means the token was granted; any other state is forwarded
                    // unchanged to the caller as the error code.
                    if (state == 0) {
                        val request = getRequest()
                        if (request == null) {
                            // No offline language matches langId (or the context is gone).
                            mProperty.callback?.onError(Error.ERR_SPEECH_NO_SUPORT_LANGUAGE, mProperty.session)
                            return
                        }
                        // 设置回调接口
                        mSynthesis?.callback(SynthesisCallback(mProperty.session))
                        //设置音频回调
                        mSynthesis?.ttsAudioCallback(audioCallback)
                        synthesisStartTime = System.currentTimeMillis()
                        // Registered before startSynthesis so that engine callbacks for this
                        // session can find the entry.
                        mSessions.put(mProperty.session, mProperty)
                        Logger.d("local start synthesis, request: $request")
                        mSynthesis?.startSynthesis(request)
                    } else {
                        mProperty.callback?.onError(state, mProperty.session)
                    }
                }
            })
        }

        return state
    }

    /**
     * Reports true whatever the engine does; mSessions entries are removed only by the engine's
     * finish or error callbacks.
     */
    override fun stop(): Boolean {
        Logger.i("local stop synthesis")
        mSynthesis?.stopSynthesis()
        return true
    }

    /**
     * Clears the singleton so the next creator() builds a fresh model; contextRef is kept.
     */
    override fun destroy() {
        mSynthesis?.destroy()
        synthesisModel = null
    }

    /**
     * Captures the session at start() because onFinished receives no session id of its own; the
     * other events look up the id they are given. MP3, PCM, pause and resume events are ignored.
     */
    private inner class SynthesisCallback internal constructor(private val current: Int) : ISynthesisCallback {

        override fun onStarted(session: Int) {
            val p = mSessions.get(session)
            if (p != null) {
                p.callback?.onStarted(session)
            }
            Logger.d("synthesis time, onStarted :" + (System.currentTimeMillis() - synthesisStartTime))
        }

        /**
         * Drops the entry after notifying, so later events for that id find nothing and are only
         * logged.
         */
        override fun onFinished() {
            val p = mSessions.get(current)
            if (p != null) {
                Logger.i("local synthesis finish : $current")
                p.callback?.onFinished(current)
                mSessions.remove(current)
            } else {
                Logger.d("local synthesis finish, property is null")
            }
        }

        /**
         * Errors for sessions that are not registered are only logged.
         */
        override fun onError(session: Int, code: Int) {
            Logger.w("local synthesis error : $code, sessoion : $session")
            val p = mSessions.get(session)

            if (p != null) {
                p.callback?.onError(code, session)
                mSessions.remove(session)
            }
        }


        override fun onMP3Audio(audio: ByteArray) {}

        override fun onPCMAudio(audio: ByteArray) {}

        override fun onPaused() {}

        override fun onResumed() {}
    }

    //合成耗时计时辅助
    private var synthesisStartTime = System.currentTimeMillis()

    /**
     * description # 音频回调
     */
    private val audioCallback = object : ITTSAudioCallback {
        // Moves the engine's output file to the session's audioPath and reports the new location;
        // the third argument true lets the move replace an existing target. No reply is sent when
        // the session is unknown or audioPath is null or empty, and a failed move is only printed.
        override fun onTTSAudio(session: Int, audioType: Int, audioPath: String) {

            val property = mSessions.get(session)

            if (property?.audioPath != null && property.audioPath!!.isNotEmpty()) {
                try {
                    //将原始文件移动到新目录
                    val moved = PathUtil.move(File(audioPath).toPath(), File(property.audioPath).toPath(), true)
                    //回调外部
                    property.callback?.onAudio(SynthesisReply(session, property.langId, audioType, moved.toString()))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 获取配置的synthesis请求参数
     */
    private fun getRequest(): SynthesisData? {

        // Returns null when the context is gone or langId has no offline language pack, which
        // start() reports as an unsupported language.
        val context = contextRef?.get() ?: return null

        val tgtLang = ConfigUtils.getOfflineLanguage(context, mProperty.langId) ?: run {
            //没有找到支持的语言包
            Logger.w("local synthesis, no support language : " + mProperty.langId)
            return null
        }

        // A null text throws instead of returning null; build() guards against this only if it was
        // called.
        val text = mProperty.text ?: throw NullPointerException()

        val session = mProperty.session

        val playSpeed = mProperty.playSpeed

        //生成合成请求数据体
        return SynthesisData(
                language = tgtLang,
                text = text,
                sessionId = session,
                playSpeed = playSpeed
        )
    }


    /**
     * Checks run in order, so with langId -1 the language error is thrown even if the text is also
     * empty.
     */
    private fun build(): LocalSynthesisModel {
        when {
            mProperty.langId < 0 -> throw InvalidParameterException("Invalid synthesis language id = " + mProperty.langId)
            TextUtils.isEmpty(mProperty.text) -> throw InvalidParameterException("Invalid synthesis text = " + mProperty.text)
            else -> {
                return this
            }
        }
    }


    companion object {

        /**
         * description # 单例持有
         */
        private var synthesisModel: LocalSynthesisModel? = null
        private var contextRef: WeakReference<Context>? = null

        /**
         * On the first call contextRef is null, so release() runs with no singleton and does
         * nothing. While the old context lives, the argument is ignored; once it is collected the
         * model is destroyed and rebuilt with this context.
         */
        fun creator(context: Context): Property {
            if (contextRef?.get() == null) {
                release()
            }
            if (synthesisModel == null) {
                // Checked again inside the lock so a thread that waited does not create a second
                // model.
                synchronized(LocalSynthesisModel::class.java) {
                    if (synthesisModel == null) {
                        synthesisModel = LocalSynthesisModel(context)
                    }
                }
            }
            return synthesisModel!!.mProperty
        }

        /**
         * Does nothing when no singleton exists.
         */
        fun release() {
            synthesisModel?.destroy()
            synthesisModel = null
        }
    }
}
