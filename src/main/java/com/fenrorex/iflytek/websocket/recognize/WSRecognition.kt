/*
 * Adapts a websocket recognizer, which a subclass supplies through getRecognizer, to IRecognition.
 * It passes the recognizer's events on to a single IRecognitionCallback. startRecognition stores
 * the config and sets a flag that writeAudio, stopRecognition and onDisconnected check, and
 * stopRecognition clears that flag. Modes 0 and 1 take audio later through writeAudio. Mode 2
 * reads a whole file, writes it and stops, all within the start call. Events are dropped while no
 * callback is set, so callback should be given before a session starts.
 */
package com.fenrorex.iflytek.websocket.recognize

import android.content.Context

import com.fenrorex.logger.Logger
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.InterimRecognizeResult
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import com.fenrorex.universal.utils.FileUtils
import com.fenrorex.universal.utils.Utils

/**
 * Passes itself to startRecognize as the ICallback, so the recognizer's events come back through
 * the on* methods below.
 */
abstract class WSRecognition(private val context: Context) : IRecognition, ICallback {
    private var callback: IRecognitionCallback? = null
    private val VOLUME_MEASURE_MAX = 4096
    /**
     * True from startRecognition until stopRecognition.
     */
    private var isRecognizer: Boolean = false
    private var mConfig: RecognizeConfig? = null
    private var langId = 0

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun getRecognitionMode(): Int {
        // Gives -1 until a config has been stored.
        return mConfig?.recognizeMode ?: (-1)
    }

    override fun isRecognition(): Boolean {
        return isRecognizer
    }

    override fun onConnected() {
    }

    override fun onDisconnected() {
        // A disconnect is reported as error 5008 only while a session runs, and it carries the
        // stored session id.
        if (isRecognizer)
            this.callback?.onError(getSessionId(), 5008)
    }

    override fun getExtra(key: String): String? {
        // Gives fixed values for two keys and null for any other key.
        return when (key) {
            "asr_auto_restart" -> {
                "0"
            }
            "asr_support_external_audio" -> {
                "1"
            }
            else -> {
                null
            }
        }
    }

    override fun setExtra(key: String, value: String) {
        super.setExtra(key, value)
    }

    private fun toConfig(config: RecognizeConfig): Config {
        return Config(context, config.sessionId, config.recognizeMode, config.language, config.vadConfig)
    }

    override fun startRecognition(config: RecognizeConfig) {
        // The config is stored first, so getSessionId and the mode check in writeAudio see it. A
        // mode other than 0, 1 or 2 sets the flag but starts nothing.
        this.mConfig = config
        this.isRecognizer = true
        this.langId = config.language.id
        when (config.recognizeMode) {
            0, 1 -> {
                this.callback?.onBeginSpeech(config.sessionId)
                getRecognizer().startRecognize(toConfig(config), this)
            }
            2 -> {
                // File mode: feed the whole file, then stop right away
                getRecognizer().startRecognize(toConfig(config), this)
                // A null or empty path, or a file that yields null, still reaches stopRecognition,
                // so the session ends with no audio.
                if (!config.filePath.isNullOrEmpty()) {
                    val pcms = FileUtils.fileToBytes(config.filePath)
                    pcms?.let {
                        // This is accepted because the flag is already set and the mode is 2.
                        writeAudio(pcms)
                    }
                }
                stopRecognition()
            }
        }
    }

    override fun updateConfig(config: RecognizeConfig): IRecognition {
        // The old language is read before the config is replaced, or -1 if there was none. The
        // recognizer is updated only for a running mode 1 session whose language changed. For
        // example, 3 to 5 sends an update, while 3 to 3 only logs.
        val langId = mConfig?.language?.id ?: -1
        this.mConfig = config
        if (isRecognition()) {
            if (config.recognizeMode == 1) {
                if (config.language.id != langId) {
                    getRecognizer().updateConfig(toConfig(config))
                } else Logger.i("ws update config, language equal")
            } else Logger.i("ws update config, no stream mode")
        } else Logger.i("ws update config, no recognizing")
        return this
    }

    override fun writeAudio(audio: ByteArray?) {
        // Audio that is null or empty, or arrives outside a session, is dropped. Modes 0 and 1
        // pass audio on, and so does mode 2 with the audio read from its file.
        if (isRecognizer && audio != null && audio.isNotEmpty()) {
            // The mode comes from the current mConfig, which updateConfig may replace during a
            // session.
            when (mConfig?.recognizeMode) {
                0 -> {
                    getRecognizer().putAudio(audio)
                }
                1, 2 -> {
                    getRecognizer().putAudio(audio)
                }
            }
        }
    }

    override fun stopRecognition() {
        if (isRecognizer) {
            this.callback?.onEndSpeech(getSessionId())
            getRecognizer().stopRecognize()
        }
        // The flag is cleared in every case, so a second call sends no second onEndSpeech.
        isRecognizer = false
    }

    override fun onResult(result: RecognitionResult) {
        this.callback?.onResult(result)
    }

    override fun onInterimResults(session: Int, langId: Int, text: String?) {
        // The result is marked as streaming only in mode 1.
        this.callback?.onInterimResult(InterimRecognizeResult(session, langId, text, mConfig?.recognizeMode == 1))
    }

    override fun onError(session: Int, code: Int) {
        // This reports the stored session id, not the session the recognizer passed.
        this.callback?.onError(getSessionId(), code)
    }

    override fun onFinished(session: Int) {
        this.callback?.onFinished(session)
    }

    override fun onVolume(session: Int, volume: Int) {
        this.callback?.onVolume(session, volume)
    }

    /**
     * Measures at most the first 4096 bytes and reports the volume under the stored session id.
     * For example, a 10000-byte buffer is measured over bytes 0 to 4095, and an empty one is
     * skipped.
     */
    private fun measeVolume(audio: ByteArray) {
        var data = audio
        val len = data.size
        if (len > 0) {
            if (len in VOLUME_MEASURE_MAX..Int.MAX_VALUE) {
                data = data.copyOfRange(0, VOLUME_MEASURE_MAX)
            }
            val volume = Utils.volumeMeasure(data)
            this.callback?.onVolume(getSessionId(), volume)
        }
    }

    private fun getSessionId(): Int {
        return mConfig?.sessionId ?: -1
    }

    /**
     * Start, audio, update and stop each call this again, so they reach one session only if it
     * returns the same recognizer each time.
     */
    internal abstract fun getRecognizer(): IRecognizer
}
