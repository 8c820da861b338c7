/*
 * Callbacks are captured at each startSynthesis, so replacing them later leaves requests already
 * queued on the old ones. The worker thread is created on demand and dropped by stopSynthesis or
 * destroy, after which the next start makes a new one.
 */
package com.fenrorex.universal.offline

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.utils.FileUtils
import engine.synthesis.SynthesisEngine
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Offline synthesis: startSynthesis speaks on this engine's own thread, one request after another.
 * Each request's audio is written to a file under Constant.PATH_SYNTHESIS_AUDIO and handed over
 * through the audio callback; its events go to the callbacks set when it was started.
 */
class LocalSynthesis {

    private var callback: ISynthesisCallback? = null

    private var ttsAudioCallback: ITTSAudioCallback? = null

    private var thread: ExecutorService? = null

    fun callback(callback: ISynthesisCallback) {
        this.callback = callback
    }

    fun ttsAudioCallback(callback: ITTSAudioCallback) {
        this.ttsAudioCallback = callback
    }

    /**
     * Reports onStarted, the audio file (type 2: PCM in a WAV file) and onFinished, or onError
     * alone when the engine fails before speaking.
     */
    @Synchronized
    fun startSynthesis(data: SynthesisData): Boolean {
        // Snapshot of the callbacks at call time; the queued task uses these, not the fields.
        val callback = callback
        val audioCallback = ttsAudioCallback
        val t = thread ?: Executors.newSingleThreadExecutor().also { thread = it }
        t.execute {
            val session = data.sessionId
            try {
                // Synthesis comes before onStarted, so an engine failure yields onError with no
                // onStarted.
                val audio = SynthesisEngine.synthesize(data.text, data.playSpeed)
                callback?.onStarted(session)
                // The time suffix keeps names apart: session 7 at millisecond 1234 writes
                // "7_1234.wav" under PATH_SYNTHESIS_AUDIO.
                val path = "${Constant.PATH_SYNTHESIS_AUDIO}/${session}_${System.currentTimeMillis()}.wav"
                // A failed write becomes an exception so it reaches the catch below, giving
                // onError after onStarted.
                if (!FileUtils.bytesToFile(path, audio)) throw IOException("write failure: $path")
                audioCallback?.onTTSAudio(session, Constant.CLOUD_OUT_AUDIO_PCM, path)
                callback?.onFinished()
            } catch (e: Exception) {
                Logger.e("local synthesis exception: $e, session: $session")
                callback?.onError(session, Error.ERR_SPEECH_SYNTHESIZER)
            }
        }
        // Always true: the work is only queued, and failures arrive through the callback.
        return true
    }

    /**
     * Drops the requests not yet begun; the next startSynthesis starts a new thread.
     */
    @Synchronized
    fun stopSynthesis() {
        // shutdownNow also interrupts the request already running, whose callbacks may still
        // arrive.
        thread?.shutdownNow()
        thread = null
    }

    fun destroy() {
        // The object stays usable: a later startSynthesis makes a new thread.
        stopSynthesis()
    }
}
