/*
 * Adapts Recognizer to the IRecognition interface and, acting as its ICallback, forwards channel
 * events to the registered IRecognitionCallback. startRecognition stores the config and sets the
 * recognising flag before it starts, so writeAudio accepts audio only between start and stop.
 * stopRecognition sends onEndSpeech once and clears the flag. Errors and disconnects are reported
 * under the stored config's session id, or -1 when no config exists.
 */
package com.fenrorex.library.wespeech.recognize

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

/**
 * 语音识别
 */
class WERecognition(
    private val context: Context
) : IRecognition, ICallback {
    override fun onConnected() {
    }

    private val mRecognizer = Recognizer(context)
    private var callback: IRecognitionCallback? = null

    private var isRecognizer = false
    private var langId = 0
    private var mConfig: RecognizeConfig? = null

    override fun callback(callback: IRecognitionCallback): IRecognition {
        this.callback = callback
        return this
    }

    override fun destroy() {
        stopRecognition()
    }

    override fun getRecognitionMode(): Int {
        return mConfig?.recognizeMode ?: -1
    }

    override fun isRecognition(): Boolean {
        return isRecognizer
    }

    override fun getExtra(key: String): String? {
        // Values are returned as strings: automatic restart is off and external audio is
        // supported.
        return when (key) {
            // 是否自动重新开始新的一轮识别
            "asr_auto_restart" -> "0"

            // 是否支持外部音频
            "asr_support_external_audio" -> "1"

            else -> null
        }
    }

    private fun toConfig(config: RecognizeConfig) =
        Config(context, config.sessionId, config.recognizeMode, config.language)
            .apply {
                // Voice-activity settings are taken from the config's extend field.
                vadConfig = VadConfig.toConfig(config.extend)
            }

    override fun startRecognition(config: RecognizeConfig) {
        mConfig = config
        isRecognizer = true

        langId = config.language.id
        // Modes 0 and 1 announce the start of speech first; any other mode value records the
        // config and sets the flag but starts nothing.
        when (config.recognizeMode) {
            0, 1 -> {
                callback?.onBeginSpeech(config.sessionId)
                mRecognizer.startRecognize(toConfig(config), this)
            }

            // 文件识别
            2 -> {
                // Mode 2 feeds the whole file in one writeAudio call and then stops at once.
                // isRecognizer is already true here, so the write is accepted. An empty path or a
                // null byte result still starts and stops a session with no audio.
                mRecognizer.startRecognize(toConfig(config), this)
                if (config.filePath != null && config.filePath!!.isNotEmpty()) {
                    FileUtils.fileToBytes(config.filePath!!)?.apply {
                        writeAudio(this)
                    }
                }
                stopRecognition()
            }

            else -> {}
        }
    }

    override fun updateConfig(config: RecognizeConfig): IRecognition {
        // The previous language id is read before mConfig is replaced; it is -1 when no config was
        // set, so any language then counts as changed.
        val lastLangId: Int = mConfig?.language?.id ?: -1
        mConfig = config

        if (isRecognition()) {
            // Only mode 1 in the new config reconfigures a running session, and
            // Recognizer.updateConfig compares against the channel's language again.
            if (mConfig?.recognizeMode == 1) {
                if (config.language.id != lastLangId) {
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

    override fun writeAudio(audio: ByteArray?) {
        if (isRecognizer && audio != null && audio.isNotEmpty()) {
            // Modes 0, 1 and 2 all push audio to the recognizer; audio in any other mode is
            // dropped.
            when(mConfig?.recognizeMode) {
                0 -> {
                    mRecognizer.putAudio(audio)
                }
                1, 2 -> {
                    mRecognizer.putAudio(audio)
                }
                else -> {}
            }
        }
    }

    override fun stopRecognition() {
        if (isRecognizer) {
            callback?.onEndSpeech(getSessionId())
            mRecognizer.stopRecognize()
        }
        // The flag is cleared even when no session was running, so a second stop sends no further
        // onEndSpeech.
        isRecognizer = false
    }

    override fun onDisconnected() {
        // A disconnect after stopRecognition is not reported.
        if (isRecognizer) {
            callback?.onError(getSessionId(), Error.ERR_SPEECH_NOT_CONNECTED)
        }
    }

    override fun onResult(result: RecognitionResult) {
        callback?.onResult(result)
    }

    override fun onInterimResults(session: Int, langId: Int, text: String) {
        // The last argument marks whether the current config is in mode 1.
        callback?.onInterimResult(
            InterimRecognizeResult(
                session,
                langId, text,
                mConfig?.recognizeMode == 1
            )
        )
    }

    override fun onError(session: Int, code: Int) {
        // The session id from the channel is replaced by this object's own session id.
        callback?.onError(getSessionId(), code)
    }

    override fun onFinished(session: Int) {
        callback?.onFinished(session)
    }

    override fun onVolume(session: Int, volume: Int) {
        callback?.onVolume(session, volume)
    }

    private val VOLUME_MEASURE_MAX = 4096

    private fun measureVolume(audio: ByteArray) {
        if (audio.isNotEmpty()) {
            // Only the first 4096 bytes are measured, so a 10000-byte chunk is cut to 4096 while a
            // 3000-byte chunk is measured whole.
            callback?.onVolume(getSessionId(), Utils.volumeMeasure(if (audio.size in (VOLUME_MEASURE_MAX+1)..Int.MAX_VALUE) {
                audio.copyOfRange(0, VOLUME_MEASURE_MAX)
            } else {
                audio
            }))
        }
    }

    private fun getSessionId(): Int {
        return mConfig?.sessionId ?: -1
    }
}
