/*
 * Keeps one shared speech-evaluation model that wraps an Evaluate engine from Engine and reports
 * results through a caller-supplied IEvalCallback. Callers use the chain creator() → Property
 * setters → build(), which checks the settings, then start(). start() gets a token from
 * Authentication and, when the code is 0, starts the shared Recorder unless external audio is
 * chosen, then starts evaluation. Recorded or pushed audio goes to the engine. Engine results and
 * recorder errors are passed to the callback held in Property. stop() and destroy() stop the
 * engine and the recorder, and destroy() also clears the singleton.
 */
package com.fenrorex.model.ai.eval

import android.content.Context
import android.text.TextUtils
import com.fenrorex.logger.Logger
import com.fenrorex.model.ai.Engine
import com.fenrorex.model.ai.IModel
import com.fenrorex.model.ai.IProperty
import com.fenrorex.model.ai.auth.Authentication
import com.fenrorex.universal.entity.eval.EvalResultCN
import com.fenrorex.universal.entity.eval.EvalResultEN
import com.fenrorex.universal.eval.EvalRequest
import com.fenrorex.universal.eval.Evaluate
import com.fenrorex.universal.eval.IEvalCallback
import com.fenrorex.universal.record.IRecordCallback
import com.fenrorex.universal.record.Recorder
import java.lang.ref.WeakReference
import java.security.InvalidParameterException

class EvaluateModel private constructor(context: Context) : IModel<EvaluateModel.Property> {

    private val mProperty = Property()

    /**
     * Reads mProperty.callback at each event, so a callback set after construction still gets
     * results. While it is null, events are dropped.
     */
    private val evalCallback = object : IEvalCallback {
        override fun onCNResult(session: Int, result: EvalResultCN) {
            mProperty.callback?.onCNResult(session, result)
        }

        override fun onENResult(session: Int, result: EvalResultEN) {
            mProperty.callback?.onENResult(session, result)
        }

        override fun onError(session: Int, code: Int) {
            mProperty.callback?.onError(session, code)
        }
    }
    /**
     * Assigned in init. recordCallback relies on this, because audio only arrives after
     * startRecorder() has run.
     */
    private val mEvaluate: Evaluate

    private val recordCallback = object : IRecordCallback {
        override fun onAudio(audio: ByteArray) {
            mEvaluate.pushAudio(audio)
        }

        override fun onStarted() {

        }

        override fun onError(code: Int) {
            // Recorder errors are tagged with the current session, so the caller sees them the
            // same way as engine errors.
            mProperty.callback?.onError(mProperty.session, code)
        }

        override fun onFinish() {

        }
    }


    init {
        // Overwrites the companion-level reference. creator() checks it and releases the model
        // once this context has been collected.
        contextRef = WeakReference(context)
        Logger.i("create evaluate model")
        mEvaluate = Engine.getEvaluate(context)
        mEvaluate.setCallback(evalCallback)
    }

    /**
     * Returns true as soon as the token request is issued, and false only when the context is
     * gone. Evaluation begins later, in the callback. A nonzero code is reported through onError
     * with the session.
     */
    override fun start(): Boolean {
        return (contextRef?.get()?.let {
            Authentication.build(it).getToken(object : Authentication.ICallback {
                override fun onResult(errCode: Int) {
                    if (errCode == 0) {
                        // With useExternalAudio(true) nothing is recorded, so the caller must feed
                        // audio through pushAudio().
                        if (!mProperty.useExternalAudio) startRecorder()
                        mEvaluate.startEvaluate(request)
                    } else mProperty.callback?.onError(mProperty.session, errCode)
                }
            })
            true
        } ?: false)
    }

    override fun stop(): Boolean {
        Logger.d("stop evaluate")
        mEvaluate.stopEvaluate()
        stopRecorder()
        return true
    }

    /**
     * Cancelling is not supported: this always returns false and leaves the engine running.
     */
    override fun cancel(): Boolean = false

    /**
     * Stops the recorder before the engine is destroyed and clears the singleton so the next
     * creator() builds a new model. contextRef is left as is.
     */
    override fun destroy() {
        Logger.d("destroy evaluate")
        stopRecorder()
        mEvaluate.destroy()
        evaluateModel = null
    }

    /**
     * Entry point for external audio, which is used when useExternalAudio is set.
     */
    fun pushAudio(audio: ByteArray) {
        mEvaluate.pushAudio(audio)
    }

    private fun startRecorder() {
        Logger.i("start Recorder")
        Recorder.setCallback(recordCallback)
        // Recorder is shared. If it is already recording, only its callback is replaced and
        // recording is not restarted.
        if (!Recorder.isRecording) {
            Recorder.startRecord(3200)
        }
    }

    private fun stopRecorder() {
        Logger.i("stop Recorder")
        Recorder.stopRecord()
    }

    /**
     * Builds a new request from the current Property values on each access. A null text becomes an
     * empty string.
     */
    private val request: EvalRequest
        get() = EvalRequest(
                mProperty.langId,
                mProperty.session,
                mProperty.text ?: "",
                mProperty.category,
                mProperty.group,
                mProperty.threshold,
                mProperty.grade)

    /**
     * A negative langId, including the default -1, or a null or empty text throws. For example,
     * creator(ctx).text("hi").build() throws because langId is still -1.
     */
    private fun build(): EvaluateModel {
        if (mProperty.langId < 0) throw InvalidParameterException("Invalid evaluate language id = ${mProperty.langId}")
        if (TextUtils.isEmpty(mProperty.text)) throw InvalidParameterException("Invalid evaluate text = ${mProperty.text}")
        return this
    }

    /**
     * Fluent settings with private setters. The singleton owns a single instance, so values
     * persist across creator() calls until destroy() runs.
     */
    inner class Property : IProperty {
        var langId = -1; private set
        var session = 0; private set
        var text: String? = null; private set
        var callback: IEvalCallback? = null; private set
        var category: Int = 2; private set
        var group: Int = 0; private set
        var grade: Int = 0; private set
        var threshold: Int = 1; private set
        /**
         * Exposes the getter to Java as useExternalAudio(), an overload of the builder method that
         * takes a Boolean.
         */
        @get:JvmName("useExternalAudio")
        var useExternalAudio = false; private set

        fun useExternalAudio(externalAudio: Boolean): Property {
            this.useExternalAudio = externalAudio
            return this
        }

        fun category(category: Int): Property {
            this.category = category
            return this
        }

        fun group(group: Int): Property {
            this.group = group
            return this
        }

        fun grade(grade: Int): Property {
            this.grade = grade
            return this
        }

        fun threshold(threshold: Int): Property {
            this.threshold = threshold
            return this
        }

        fun text(text: String): Property {
            this.text = text
            return this
        }

        fun langId(langId: Int): Property {
            this.langId = langId
            return this
        }

        fun session(session: Int): Property {
            this.session = session
            return this
        }

        fun callback(callback: IEvalCallback): Property {
            this.callback = callback
            return this
        }

        fun build(): EvaluateModel {
            return this@EvaluateModel.build()
        }

    }

    companion object {
        private var contextRef: WeakReference<Context?>? = null
        private var evaluateModel: EvaluateModel? = null
        /**
         * A collected or never-set context releases the old model first. Double-checked creation
         * under the class lock then makes one instance, and its Property is returned for setup.
         */
        fun creator(context: Context): Property {
            if (contextRef?.get() == null) release()
            if (evaluateModel == null) {
                synchronized(EvaluateModel::class.java) {
                    if (evaluateModel == null) evaluateModel = EvaluateModel(context)
                }
            }
            return evaluateModel!!.mProperty
        }

        /**
         * destroy() stops the recorder and the engine and also clears evaluateModel.
         */
        fun release() {
            evaluateModel?.destroy()
            evaluateModel = null
        }
    }
}
