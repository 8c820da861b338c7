/*
 * One recognition session lives in shared fields guarded by the object's lock, and a non-null
 * engine means a session is open. startRecognition sets the config and a fresh engine, writeAudio
 * and stopRecognition use them, and a timeout, a stop or destroy clears the engine so later audio
 * is dropped. Callbacks run while the lock is held, so a slow callback delays calls from other
 * threads.
 */
package com.fenrorex.universal.offline

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import engine.recognize.RecognizeEngine

/**
 * Offline speech recognition on the device's speech-to-text engine, one session at a time:
 * startRecognition opens a session in the config's language, writeAudio feeds it 16 kHz 16-bit
 * mono PCM, stopRecognition ends it. The callback is answered on the thread that gives the audio
 * or the stop: each sentence the engine ends at a pause as a result that is not last, at stop the
 * rest as the last result. Error 10118 (no speech) ends a session that has heard no speech for
 * 5 s, and answers the stop of a session that heard none.
 */
object LocalRecognition {

    /**
     * The code that both a timeout and a stop without speech report through onError.
     */
    private const val ERR_NO_SPEECH = 10118

    private var callback: IRecognitionCallback? = null
    private var config: RecognizeConfig? = null
    private var engine: RecognizeEngine? = null

    @Synchronized
    fun callback(callback: IRecognitionCallback) {
        this.callback = callback
    }

    /**
     * A session still open is dropped without an answer.
     */
    @Synchronized
    fun startRecognition(config: RecognizeConfig) {
        Logger.i("local recognition start, session: ${config.sessionId}, language: ${config.language.tag}")
        this.config = config
        // Replacing the engine discards the old one with whatever it had buffered.
        engine = RecognizeEngine(config.language.tag)
    }

    /**
     * A new language opens a new session in it; the sentence not yet ended is dropped.
     */
    fun updateConfig(config: RecognizeConfig) = startRecognition(config)

    /**
     * Audio given while no session is open is dropped.
     */
    @Synchronized
    fun writeAudio(audio: ByteArray) {
        val engine = engine ?: return
        // engine is set only after config, and destroy clears both together, so config is non-null
        // whenever engine is.
        val config = config!!
        // One chunk may finish several sentences or none; each goes out as a non-final result.
        for (text in engine.write(audio)) {
            callback?.onResult(RecognitionResult(config.language, text, config.sessionId, false))
        }
        // Checked after this chunk's sentences are delivered, so they arrive before the error.
        if (engine.isTimedOut) {
            // Clearing the engine makes later writes and the following stop return early, so a
            // timed-out session gets no second answer.
            this.engine = null
            callback?.onError(config.sessionId, ERR_NO_SPEECH)
        }
    }

    @Synchronized
    fun stopRecognition() {
        val engine = engine ?: return
        val config = config!!
        // Cleared before finishing, so a repeated stop returns at once.
        this.engine = null
        val text = engine.finish()
        // A null text means the session heard no speech.
        if (text == null) callback?.onError(config.sessionId, ERR_NO_SPEECH)
        else callback?.onResult(RecognitionResult(config.language, text, config.sessionId, true))
    }

    /**
     * The engine's settings: asr_auto_restart is "0", the engine goes on listening after a
     * sentence by itself.
     */
    fun getExtra(key: String): String? = if (key == Constant.EXTEND_KEY_ASR_AUTO_RESTART) Constant.FALSE else null

    /**
     * Drops the open session without an answer and forgets the callback.
     */
    @Synchronized
    fun destroy() {
        engine = null
        config = null
        callback = null
    }
}
