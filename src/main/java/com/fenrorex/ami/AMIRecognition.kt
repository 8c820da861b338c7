/*
 * Adapts a Recognizer to IRecognition: it keeps the current RecognizeConfig and a recognizing
 * flag, hands audio and config changes to the Recognizer, and relays the ICallback events it
 * receives to the registered IRecognitionCallback. Each start passes this object as the event sink
 * and sets the flag that audio, updates and stop depend on. Outgoing session ids fall back to -1
 * while no config is stored.
 */
package com.fenrorex.ami

import android.content.Context

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.vad.VadConfig
import com.fenrorex.universal.speech.IRecognition
import com.fenrorex.universal.speech.IRecognitionCallback
import com.fenrorex.universal.speech.InterimRecognizeResult
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.speech.RecognizeConfig
import com.fenrorex.universal.utils.FileUtils
import com.fenrorex.universal.utils.Utils

class AMIRecognition(private val context: Context) : IRecognition, ICallback {
    private val VOLUME_MEASURE_MAX = 1024 * 4
    private val mRecognizer = Recognizer()
    private var callback: IRecognitionCallback? = null
    private var isRecognizer = false
    private var langId = 0
    private var mConfig: RecognizeConfig? = null

    /**
     * Returns this for chaining; set it before starting, otherwise onBeginSpeech is skipped.
     */
    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun getExtra(key: String): String? {
        return when(key) {
            "asr_auto_restart" -> "0"
            "asr_support_external_audio" -> "1"
            else -> null
        }
    }

    override fun getRecognitionMode(): Int {
        return mConfig?.recognizeMode?:-1
    }

    override fun isRecognition(): Boolean {
        return isRecognizer
    }

    /**
     * Builds the channel Config from the Android context, session, mode and language, plus VAD
     * settings derived from extend.
     */
    private fun toConfig(config: RecognizeConfig): Config {
        val newConfig = Config(context, config.sessionId, config.recognizeMode, config.language)
        newConfig.vadConfig = VadConfig.toConfig(config.extend)
        return newConfig
    }

    /**
     * The flag is set first so that writeAudio accepts the file audio in mode 2; other modes store
     * state but start nothing.
     */
    override fun startRecognition(config: RecognizeConfig) {
        this.mConfig = config
        isRecognizer = true
        langId = config.language.id

        when(config.recognizeMode) {
            0, 1 -> {
                callback?.onBeginSpeech(config.sessionId)
                mRecognizer.startRecognize(toConfig(config), this)
            }
            // mode 2: the audio is read from config.filePath
            2 -> {
                mRecognizer.startRecognize(toConfig(config), this)
                if(!config.filePath.isNullOrEmpty()) {
                    val bytes = FileUtils.fileToBytes(config.filePath)
                    if(bytes != null) {
                        writeAudio(bytes)
                    }
                }

                // The queued file audio is followed by an immediate stop, which fires onEndSpeech
                // although mode 2 never sent onBeginSpeech.
                stopRecognition()

            }
        }
    }

    /**
     * The old id is -1 when there was no prior config. The Recognizer is updated only for a
     * running mode-1 session whose language id changed, for example from 5 to 7. mConfig is
     * replaced in every case.
     */
    override fun updateConfig(config: RecognizeConfig): IRecognition {
        val oldLanguageId = mConfig?.language?.id?:-1
        this.mConfig = config
        if(isRecognition()) {
            if(config.recognizeMode == 1) {
                if(config.language.id != oldLanguageId) {
                    mRecognizer.updateConfig(toConfig(config))
                } else {
                    Logger.i("ws update config, language equal")
                }
            } else {
                Logger.i("ws update config, no stream mode")
            }
        } else {
            Logger.i("ws update config, no recognizing")
        }
        return this
    }

    /**
     * Drops null or empty audio, audio outside a session, and audio in any mode other than 0, 1 or
     * 2.
     */
    override fun writeAudio(audio: ByteArray?) {
        if(isRecognizer && audio != null && audio.isNotEmpty()) {
            val recognitionMode = mConfig?.recognizeMode
            if(recognitionMode == 0) {
                measureVolume(audio)
                mRecognizer.putAudio(audio)
            } else if (recognitionMode == 1 || recognitionMode == 2) {
                mRecognizer.putAudio(audio)
            }

        }
    }

    /**
     * Clearing the flag after the first call makes repeat calls and destroy silent.
     */
    override fun stopRecognition() {
        if (isRecognizer) {
            callback?.onEndSpeech(getSessionId())
            mRecognizer.stopRecognize()
        }
        isRecognizer = false
    }

    override fun onConnected() {}

    override fun onDisconnected() {
        // A disconnect outside a session raises nothing.
        if(isRecognizer) {
            callback?.onError(getSessionId(), Error.ERR_SPEECH_NOT_CONNECTED)
        }
    }

    override fun onResult(result: RecognitionResult) {
        callback?.onResult(result)
    }

    override fun onInterimResults(session: Int, langId: Int, text: String?) {
        // The final argument is true only for mode 1.
        callback?.onInterimResult(InterimRecognizeResult(session, langId, text, mConfig?.recognizeMode==1))
    }

    /**
     * Uses the stored session id; the passed session is ignored.
     */
    override fun onError(session: Int, code: Int) {
        callback?.onError(getSessionId(), code)
    }

    override fun onFinished(session: Int) {
        callback?.onFinished(session)
    }

    override fun onVolume(session: Int, volume: Int) {
        callback?.onVolume(session, volume)
    }

    private fun measureVolume(audio: ByteArray) {
        val length = audio.size
        if (length > 0) {
            // Chunks of 4096 bytes or more are cut to their first 4096 bytes; shorter ones, such
            // as 1000 bytes, are measured whole.
            val bytes: ByteArray = if (VOLUME_MEASURE_MAX in 1..length && Int.MAX_VALUE >= length) {
                audio.copyOfRange(0, VOLUME_MEASURE_MAX)
            } else {
                audio
            }
            val volumeMeasure = Utils.volumeMeasure(bytes)
            callback?.onVolume(getSessionId(), volumeMeasure)
        }
    }

    private fun getSessionId() = mConfig?.sessionId?:-1
}
