/*
 * Adapts a WSRecognize session to IRecognition: startRecognition turns a RecognizeConfig into a
 * Config and starts the session, writeAudio forwards audio, and WSRecognize's ICallback events are
 * passed on to the registered IRecognitionCallback. Audio is dropped unless startRecognition ran
 * and stopRecognition has not since cleared isRecognizer. Mode 0 streams every chunk and reports
 * volume itself, mode 1 sends only what VADDetection accepts and lets it raise speech, mute and
 * volume events, and mode 2 sends a whole file and stops within the same call. The session id in
 * events comes from whichever config was stored last.
 */
package com.fenrorex.yunyi.recognize

import android.content.Context

import com.fenrorex.universal.common.Error
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.InterimRecognizeResult
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import com.fenrorex.universal.speech.VADDetection
import com.fenrorex.universal.utils.FileUtils
import com.fenrorex.universal.utils.Utils
import com.fenrorex.yunyi.recognize.entity.Config

class YunyiRecognition(private val context: Context) : ICallback, IRecognition {

    /**
     * Maximum number of leading audio bytes used to measure the volume
     */
    private val VOLUME_MEASURE_MAX = 4096
    /**
     * microphone static timeout period, in milliseconds
     */
    private val MUTETIME_MS = 2000
    /**
     * End time of speech, with the unit of milliseconds
     */
    private val EOS_MS = 1000

    private val wsRecognize = WSRecognize(context)

    /**
     * Its events report the session id of the current config, or -1 before any start; writeAudio
     * feeds it only in mode 1, with a 2000 ms mute period and a 1000 ms end-of-speech period.
     */
    private val vadDetection = VADDetection(MUTETIME_MS, EOS_MS, object : VADDetection.ICallback {
        override fun onBeginSpeak() {
            callback?.onBeginSpeech(sessionId)
        }

        override fun onEndSpeak() {
            callback?.onEndSpeech(sessionId)
        }

        override fun onMute() {
            callback?.onError(sessionId, Error.ERR_SPEECH_MUTE)
        }

        override fun onVolume(volume: Int) {
            callback?.onVolume(sessionId, volume)
        }
    })

    private var mConfig: RecognizeConfig? = null

    /**
     * Gate for writeAudio, stopRecognition and onDisconnected; set by startRecognition and cleared
     * by stopRecognition.
     */
    private var isRecognizer = false

    private var langId = 0

    private var callback: IRecognitionCallback? = null

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun getRecognitionMode(): Int {
        // Returns -1 until a config has been stored.
        return mConfig?.recognizeMode ?: -1
    }

    override fun isRecognition(): Boolean {
        return isRecognizer
    }

    /**
     * The config is stored and isRecognizer set before the session starts, so the mode 2
     * writeAudio call below passes its gate. Modes 0 and 1 take the same steps here and raise
     * onBeginSpeech at once. Any other mode stores the config and sets the flag but starts
     * nothing.
     */
    override fun startRecognition(config: RecognizeConfig) {
        this.mConfig = config
        isRecognizer = true
        this.langId = config.language.id
        wsRecognize.setCallback(this)
        when (config.recognizeMode) {
            0 -> {
                callback?.onBeginSpeech(config.sessionId)
                val config = Config(config.sessionId, config.recognizeMode, config.language)
                wsRecognize.startRecognize(config)
            }
            1 -> {
                callback?.onBeginSpeech(config.sessionId)
                val config = Config(config.sessionId, config.recognizeMode, config.language)
                wsRecognize.startRecognize(config)
            }
            2 -> {
                // recognize the audio file in one pass
                val wsConfig = Config(config.sessionId, config.recognizeMode, config.language)
                wsRecognize.startRecognize(wsConfig)
                // With a null or empty path, or a file that reads as null, no audio is sent, but
                // stopRecognition still ends the session.
                if (config.filePath?.isNotEmpty() == true) {
                    val bytes = FileUtils.fileToBytes(config.filePath)
                    if (bytes != null) {
                        writeAudio(bytes)
                    }
                }
                // Mode 2 therefore returns with isRecognizer false and onEndSpeech already sent.
                stopRecognition()
            }
        }
    }

    /**
     * The new config is always stored, which also changes the session id used in events. It is
     * sent to WSRecognize only while running, in mode 1 of the new config, with a changed
     * language: old id 3 and new id 5 sends an update, while the same id or mode 0 only stores it.
     * Before any config the old id is -1.
     */
    override fun updateConfig(config: RecognizeConfig): IRecognition {
        val oldLang = mConfig?.language?.id ?: -1
        mConfig = config
        if (isRecognition() && config.recognizeMode == 1 && config.language.id != oldLang) {
            val config = Config(config.sessionId, config.recognizeMode, config.language)
            wsRecognize.updateConfig(config)
        }
        return this
    }

    override fun writeAudio(audio: ByteArray?) {
        if (!isRecognizer || audio == null || audio.isEmpty())
            return
        // Mode is read from the stored config, so an updateConfig call changes routing for the
        // next chunk.
        when (mConfig?.recognizeMode) {
            0 -> {
                measureVolume(audio)
                wsRecognize.putAudio(audio)
            }
            1 -> {
                // only audio accepted by the voice activity detection is sent
                if (vadDetection.putAudio(audio)) {
                    wsRecognize.putAudio(audio)
                }
            }
            // the audio file of startRecognition, sent in one pass
            2 -> wsRecognize.putAudio(audio)
        }
    }

    /**
     * Callback and stopRecognize run only while running, so repeated calls and destroy after stop
     * raise no second onEndSpeech.
     */
    override fun stopRecognition() {
        if (isRecognizer) {
            callback?.onEndSpeech(sessionId)
            wsRecognize.stopRecognize()
        }
        isRecognizer = false
    }

    override fun onConnected() {
    }

    /**
     * Disconnects after stopRecognition are not reported.
     */
    override fun onDisconnected() {
        if (isRecognizer) {
            callback?.onError(sessionId, Error.ERR_SPEECH_NOT_CONNECTED)
        }
    }

    override fun onResult(result: RecognitionResult) {
        callback?.onResult(result)
    }

    override fun onInterimResults(session: Int, langId: Int, text: String) {
        // The last argument is true only when the stored mode is 1; the session and language come
        // from the event, not the config.
        callback?.onInterimResult(InterimRecognizeResult(session, langId, text, mConfig?.recognizeMode == 1))
    }

    override fun onError(session: Int, code: Int) {
        // Reports this object's session id, not the session argument, unlike onFinished and
        // onInterimResults.
        callback?.onError(sessionId, code)
    }

    override fun onFinished(session: Int) {
        callback?.onFinished(session)
    }

    /**
     * Only the first 4096 bytes are measured: a 10000-byte chunk measures bytes 0 to 4095, while a
     * 1000-byte chunk is measured whole.
     */
    private fun measureVolume(audio: ByteArray) {
        val length = audio.size
        if (length > 0) {
            val data = if (VOLUME_MEASURE_MAX <= length && Integer.MAX_VALUE >= length) {
                audio.copyOfRange(0, VOLUME_MEASURE_MAX)
            } else {
                audio
            }
            val volume = Utils.volumeMeasure(data)
            callback?.onVolume(sessionId, volume)
        }
    }

    /**
     * -1 until startRecognition or updateConfig stores a config.
     */
    private val sessionId: Int
        get() = mConfig?.sessionId ?: -1
}
