package com.fenrorex.model.ai.local.recognize

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.model.ai.recognizer.ICallback
import com.fenrorex.model.ai.recognizer.RecognizerReply
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.offline.LocalRecognition
import com.fenrorex.universal.record.IRecordCallback
import com.fenrorex.universal.record.Recorder
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.InterimRecognizeResult
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import com.fenrorex.universal.utils.ConfigUtils
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

/**
 * Runs local speech recognition as a single shared instance. After authentication it configures
 * LocalRecognition for the chosen offline language, feeds it audio from Recorder or from putAudio,
 * and turns the results into RecognizerReply objects for the caller's ICallback. creator resets
 * the default provider to -1 and external audio to false on every call, so these must be set after
 * creator and before start. Each start gives its RecognitionCallback a copy of the Property,
 * fixing session, language and reply mode for that run; update instead installs a callback bound
 * to the live Property. The model and its callbacks share the isRecognizing and isFinished flags;
 * results arriving after stop are treated as the end of the utterance.
 */
class LocalRecognizerModel private constructor(context: Context) : IModel<LocalRecognizerModel.Property> {
    /**
     * Set when the recognizer stops and used only to log how long the final result took to arrive.
     */
    private var recognizerStopTime = System.currentTimeMillis()

    /**
     * Cleared when a run starts or speech begins; set once the final reply of an utterance is due,
     * so that onFinished does not submit it twice.
     */
    private var isFinished = false
    private var isRecognizing = false
    private val mProperty = Property()

    companion object {
        private var recognizerModel: LocalRecognizerModel? = null
        private var contextRef: WeakReference<Context>? = null

        fun creator(context: Context): Property {
            if (contextRef?.get() == null) release()
            if (recognizerModel == null) synchronized(LocalRecognizerModel::class.java) {
                if (recognizerModel == null) recognizerModel = LocalRecognizerModel(context)
            }
            // These defaults are reapplied on each creator call, overwriting whatever a previous
            // caller chose.
            recognizerModel?.mProperty?.setDefaultProvider(-1)
            recognizerModel?.mProperty?.useExternalAudio(false)
            return recognizerModel!!.mProperty
        }

        fun release() {
            recognizerModel?.destroy()
            recognizerModel = null
        }
    }

    // 初始化本地识别模块
    init {
        contextRef = WeakReference(context)
        Logger.i("create recognize model")
        Engine.getLocalRecognize(context)
    }


    override fun start(): Boolean = start(0)

    /**
     * result is true whenever a context is available, before authentication finishes; an
     * authentication failure reaches the caller only through callback.onError(state).
     */
    fun start(startTime: Long): Boolean {
        Logger.d("start local recognition, $mProperty")
        var result = false
        contextRef?.get()?.let { ctx ->
            result = true
            Authentication.build(ctx).getToken(object : Authentication.ICallback {
                override fun onResult(state: Int) {
                    if (state == 0) {
                        // A copy keeps this run's session, language and reply mode fixed even if
                        // mProperty is reconfigured while it runs.
                        startRecognizer(recognitionCallback = RecognitionCallback(mProperty.copy()))
                    } else mProperty.callback?.onError(state)
                }
            })
        }
        return result
    }

    /**
     * Audio passed while recognition is not running is dropped.
     */
    fun putAudio(audio: ByteArray) {
        if (isRecognizing) LocalRecognition.writeAudio(audio)
    }

    fun update(langId: Int) {
        if (isRecognizing){
            // Does nothing when the id is unchanged.
            if (mProperty.langId != langId){
                mProperty.langId(langId)

                getLanguage()?.let {
                    val config = getRecognizeConfig(it)
                    // The new callback wraps mProperty itself rather than a copy and starts with
                    // an empty buffer, so text held by the previous callback is not carried over.
                    LocalRecognition.callback(RecognitionCallback(mProperty))
                    LocalRecognition.updateConfig(config)
                }?: Logger.w("update language failure, language is null")
            }
        }else Logger.w("update language failure, not in recognition")
    }

    override fun stop(): Boolean {
        Logger.d("stop local recognition")
        // The recorder stops first; its callback writes audio without checking isRecognizing.
        stopRecorder()
        stopRecognizer()
        return true
    }

    override fun cancel(): Boolean = false

    /**
     * Clears the shared instance directly, so the next creator call builds a new model.
     */
    override fun destroy() {
        Logger.d("local recognize model destroy")
        stop()
        LocalRecognition.destroy()
        recognizerModel = null
    }


    private fun getLanguage(): Language? {
        val ctx = contextRef?.get()
        return if (ctx != null) {
            // Also returns null when the context has been collected, which makes startRecognizer
            // report a start error.
            ConfigUtils.getOfflineLanguage(ctx, mProperty.langId)
        } else {
            Logger.w("context is null")
            null
        }
    }

    private fun getRecognizeConfig(language: Language): RecognizeConfig {
        // The session comes from the live Property, and the local engine id is fixed at 0.
        return RecognizeConfig(sessionId = mProperty.session, language = language, localEnginId = 0)
                .also {
                    it.defaultProvider = mProperty.defaultProvider()
                }
    }

    private fun startRecognizer(recognitionCallback: IRecognitionCallback) {
        // Reset first so the check at the end catches every path on which recognition did not
        // start.
        isRecognizing = false
        LocalRecognition.callback(recognitionCallback)

        getLanguage()?.let { language ->
            getRecognizeConfig(language).let {
                Logger.i("start local recognize : ${it.defaultProvider}")
                LocalRecognition.startRecognition(it)
                isRecognizing = true
                isFinished = false
                // With external audio, the caller must supply data through putAudio instead of the
                // recorder.
                if (!mProperty.useExternalAudio()) startRecorder()
            }
        }?: Logger.w("invalid language id ${mProperty.langId}")

        // Reached when no language was found; the caller gets ERR_SPEECH_STT_START and everything
        // is stopped.
        if (!isRecognizing) {
            mProperty.callback?.onError(Error.ERR_SPEECH_STT_START)
            Logger.w("start local recognize failure : 5006")
            stop()
        }
    }

    /**
     * Restarts with a fresh config but keeps the flags and the installed callback, so text keeps
     * accumulating in the same RecognitionCallback buffer.
     */
    private fun againRecognizer() {
        Logger.i("local recognizer audio start")
        getLanguage()?.let { language ->
            val config = getRecognizeConfig(language)
            LocalRecognition.startRecognition(config)
        }
    }

    private fun stopRecognizer() {
        // The guard means a repeated stop does not call stopRecognition again.
        if (isRecognizing) {
            isRecognizing = false
            recognizerStopTime = System.currentTimeMillis()
            LocalRecognition.stopRecognition()
        }
    }

    private fun startRecorder() {
        Logger.i("start Recorder")
        Recorder.setCallback(recordCallback)
        // If recording is already running, only the callback is replaced.
        if (!Recorder.isRecording) Recorder.startRecord(3200)
    }

    private fun stopRecorder() {
        Logger.i("stop Recorder")
        Recorder.stopRecord()
    }


    /**
     * Recorder audio goes straight to LocalRecognition; recorder errors are forwarded with the
     * code alone.
     */
    private val recordCallback: IRecordCallback = object : IRecordCallback {
        override fun onAudio(audio: ByteArray) {
            LocalRecognition.writeAudio(audio)
        }

        override fun onError(code: Int) {
            mProperty.callback?.onError(code)
        }

        override fun onStarted() {

        }

        override fun onFinish() {

        }
    }

    /**
     * Holds one run's text buffer, language and submission state; a new instance starts empty for
     * each start or update.
     */
    private inner class RecognitionCallback(val property: Property) : IRecognitionCallback {
        private val recogResult = StringBuilder()
        private var isCompleted = false
        /**
         * Starts from the Property and is replaced by each result's language id, which is the id
         * sent with the reply.
         */
        private var langId = property.langId
        private var isSubmitReply = false

        override fun onInterimResult(result: InterimRecognizeResult) {

        }

        override fun onBeginSpeech(session: Int) {
            this@LocalRecognizerModel.isFinished = false
        }

        override fun onEndSpeech(session: Int) {

        }

        override fun onVolume(session: Int, volume: Int) {

        }

        override fun onAudio(session: Int, audio: ByteArray) {
        }

        override fun onError(session: Int, code: Int) {
            Logger.w("recognition error : $code, session : $session")
            // 10118: no speech detected
            if (isRecognizing && code == Error.ERR_SPEECH_MUTE) {
                againRecognizer()
            } else if (!isRecognizing && code == Error.ERR_SPEECH_MUTE) {
                submitResult(true, true)
            } else {
                property.callback?.onError(code)
            }
        }

        override fun onException(session: Int, code: Int) {
            Logger.e("recognition exception : $code, session : $session")
            // Clearing the flag before stop means stopRecognizer skips stopRecognition, and only
            // the recorder is stopped.
            this@LocalRecognizerModel.isRecognizing = false
            property.callback?.onError(code)
            this@LocalRecognizerModel.stop()
        }

        override fun onFinished(session: Int) {
            // Applies only in per-result mode, and only once the recognizer has stopped and no
            // final reply has been marked yet.
            if (!property.isOnceReply() && !this@LocalRecognizerModel.isFinished && !this@LocalRecognizerModel.isRecognizing) {
                this@LocalRecognizerModel.isFinished = true
                Logger.i("local Recognize onFinished")
                submitResult(true, true)
            }
        }

        /**
         * A restart is allowed only when the engine's extra asr_auto_restart equals "1".
         */
        private fun isAgainAllow() = LocalRecognition.getExtra("asr_auto_restart") == "1"

        override fun onResult(result: RecognitionResult) {
            if (!TextUtils.isEmpty(result.text)) recogResult.append(result.text)
            // True only for a last result that arrives after stop.
            this@LocalRecognizerModel.isFinished = result.last && !isRecognizing
            langId = result.language.id
            Logger.d("local RecognitionResult, session : ${result.session}, langId : ${result.language.id}, text : ${result.text}, last : ${result.last}, finish : ${this@LocalRecognizerModel.isFinished}")

            // A last result while still recognizing only restarts recognition when allowed; after
            // stop, once-reply mode submits the whole buffer a single time.
            if (result.last) {
                if (isRecognizing) {
                    if (isAgainAllow()) againRecognizer()
                } else {
                    Logger.i("onResult text：$recogResult")
                    Logger.d("onRecognizer time: ${System.currentTimeMillis() - this@LocalRecognizerModel.recognizerStopTime}")
                    if (property.isOnceReply() && !isSubmitReply) {
                        isSubmitReply = true
                        submitResult(result.last, result.last)
                    }
                }
            }

            // In per-result mode every result submits the buffer: for example, a last result
            // during recognition calls submitResult(true, false), and one after stop calls
            // submitResult(true, true).
            if (!property.isOnceReply()) submitResult(result.last, this@LocalRecognizerModel.isFinished)
        }

        /**
         * Example traces: (true, true) with text "hi" sets isCompleted, sends "hi" and clears the
         * buffer; a later (true, true) with an empty buffer is skipped. (true, false) with empty
         * text is skipped before completion, but after completion an empty reply is sent.
         */
        private fun submitResult(isValid: Boolean, isFinished: Boolean) {
            val text = recogResult.toString()
            if (isValid != isFinished || !isValid) {
                if (text.isEmpty() && !isCompleted) {
                    Logger.i("The recognize result is null")
                    return
                }
            } else if (text.isEmpty() && isCompleted) {
                Logger.i("The recognize result has been submitted")
                return
            } else if (isValid == isFinished && isValid) {
                isCompleted = true
            }

            // The buffer is cleared before replying, so each reply holds only the text gathered
            // since the previous submit.
            recogResult.clear()
            RecognizerReply(property.session, langId, false, text, null, isValid, isFinished)
                    .also { Logger.i("submit and clear cache result, isValid : ${it.isValid}, isFinished: ${it.isLast}") }
                    .also { property.callback?.onResult(it) }
        }
    }

    private fun build(): LocalRecognizerModel {
        // langId defaults to -1, so build fails unless a language id of zero or more was set.
        if (mProperty.langId < 0)
            throw InvalidParameterException("Invalid recognizer language id = " + mProperty.langId)
        return this
    }

    inner class Property : IProperty {
        var session = 0
            private set
        var langId = -1
            private set
        var callback: ICallback? = null
            private set
        private var useExternalAudio = false
        private var defaultProvider = -1
        private var onceReply = false //是否合并回复

        fun isOnceReply() = onceReply

        fun defaultProvider() = defaultProvider

        fun useExternalAudio() = useExternalAudio

        fun onceReply(onceReply: Boolean): Property {
            this.onceReply = onceReply
            return this
        }

        fun setDefaultProvider(defaultProvider: Int): Property {
            this.defaultProvider = defaultProvider
            return this
        }

        fun useExternalAudio(externalAudio: Boolean): Property {
            this.useExternalAudio = externalAudio
            return this
        }

        fun session(session: Int): Property {
            this.session = session
            return this
        }

        fun langId(langId: Int): Property {
            this.langId = langId
            return this
        }

        fun callback(callback: ICallback): Property {
            this.callback = callback
            return this
        }

        fun build() = this@LocalRecognizerModel.build()

        override fun toString(): String {
            return "Property(session=$session, langId=$langId)"
        }

        /**
         * Copies every field, including the private ones, into a new Property of the same model;
         * the callback object itself is shared.
         */
        fun copy(): Property = Property().also {
            it.callback = callback
            it.session = session
            it.langId = langId
            it.useExternalAudio = useExternalAudio
            it.defaultProvider = defaultProvider
            it.onceReply = onceReply
        }
    }
}
