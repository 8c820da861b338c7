/*
 * Sends text-to-speech requests over the inherited MpushSpeech channel and turns the replies into
 * playback and callbacks. A successful send sets running and arms a timeout task under the session
 * id, and a reply for that id cancels it. Reply audio goes to the player chosen by its suffix when
 * autoPlay is on and the reply is for currentSession. It may also be saved to a file for the TTS
 * audio callback and is passed raw to the synthesis callback as MP3 or PCM. Player events reach
 * the same synthesis callback.
 */
package com.fenrorex.library.cloud.mpush

import android.content.Context
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.language.Speech
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayer
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.MP3Player
import com.fenrorex.universal.player.PCMPlayer
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData
import com.fenrorex.universal.thread.TimeoutManager
import com.fenrorex.universal.utils.FileUtils
import com.fenrorex.universal.utils.Utils

class MpushSynthesis(private val context: Context) : MpushSpeech(), ISynthesis {
    /**
     * Set by every putSynthesis and cleared only by stopSynthesis. While it is false, onSynthesis
     * ignores replies and only clears running.
     */
    private var isSynthesizing = false
    private var synthesisCallback: ISynthesisCallback? = null
    private var ttsCallback: ITTSAudioCallback? = null
    private var running = false           // 是否正在合成
    /**
     * Updated before each send. Only audio whose mid equals it is played, and errors without a
     * usable reply are reported against it.
     */
    private var currentSession = 0        // 正合成的stream

    private val timeoutMillis = 6000
    /**
     * Keyed by the reply suffix constants, so a reply with any other suffix finds no player and is
     * not played.
     */
    private val players = mutableMapOf<Int, IPlayer>()
    private var autoPlay = true
    private var autoCleanPlay = true
    /**
     * Tasks are keyed by session id. If no reply arrives within timeoutMillis of a successful
     * send, and no stop comes first, running is cleared and error 5015 is reported for that
     * session.
     */
    private val timeoutManager = TimeoutManager(object : TimeoutManager.ICallback<Long> {
        override fun onTimeout(session: Long) {
            Logger.d("cloud synthesis timeout, session = $session")
            running = false
            synthesisCallback?.onError(session.toInt(), Error.ERR_SPEECH_REPLY_TIMEOUT)
        }
    })

    init {
        initPlayers()
    }

    // audio suffix 1: MP3, 2: PCM
    private fun initPlayers() {
        players[Constant.CLOUD_OUT_AUDIO_MP3] = MP3Player(context)
        players[Constant.CLOUD_OUT_AUDIO_PCM] = PCMPlayer()
        // Each player forwards its failure, start and finish to synthesisCallback. onFinished
        // carries no session id, so the listener cannot tell which session ended.
        for (mutableEntry in players) {
            mutableEntry.value.apply {
                startPlay()
                callback(object : IPlayerCallback {
                    override fun onPlayerFailure(sessionId: Int, error: Int) {
                        synthesisCallback?.onError(sessionId, error)
                    }

                    override fun onPlayerFinished(sessionId: Int) {
                        synthesisCallback?.onFinished()
                    }

                    override fun onPlayerStarted(sessionId: Int) {
                        synthesisCallback?.onStarted(sessionId)
                    }
                })
            }
        }
    }

    override fun autoCleanPlay(clean: Boolean): ISynthesis = this.also { this.autoCleanPlay = clean }

    override fun autoPlay(autoPlay: Boolean): ISynthesis = this.also { this.autoPlay = autoPlay }

    override fun callback(callback: ISynthesisCallback): ISynthesis = this.also { this.synthesisCallback = callback }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis = this.also { ttsCallback = callback }

    override fun destroy() {
        // running is cleared before disconnecting, so a later onDisconnected reports no error for
        // the abandoned request.
        running = false
        disconnect()
        timeoutManager.destroy()
        for (mutableEntry in players) {
            mutableEntry.value.destroy()
        }
        players.clear()
        synthesisCallback = null
    }

    /**
     * Unlike startSynthesis, this does not clean the players. It returns true only when the send
     * returned 0.
     */
    override fun putSynthesis(data: SynthesisData): Boolean {
        isSynthesizing = true
        val speech = Speech().apply {
            tid = data.language.id
            content = data.text
            mid = data.sessionId
            playSpeed = Utils.toIntSpeed(data.playSpeed)
        }
        currentSession = data.sessionId
        return 0 == synthesis(speech)
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        // Cleaning first drops audio still queued for the previous session before the new request
        // is sent.
        cleanPlayers()
        return putSynthesis(data)
    }

    override fun stopSynthesis() {
        isSynthesizing = false
        // The pending request's timeout goes too, so no 5015 follows the stop.
        timeoutManager.cancel(currentSession.toLong())
        cleanPlayers()
    }

    override fun synthesis(speech: Speech): Int {
        // The timeout is armed only after a send that returned 0, so a failed send leaves running
        // unchanged and starts no timer.
        return super.synthesis(speech).also {
            if (it == 0) {
                running = true
                timeoutManager.addTask(speech.mid.toLong(), timeoutMillis)
            }
        }
    }

    override fun onDisconnected() {
        if (running) synthesisCallback?.onError(currentSession, Error.ERR_SPEECH_NOT_CONNECTED)
    }

    override fun onSynthesis(state: Int, speech: Speech?) {
        if (isSynthesizing) {
            // Both 0 and HTTP_SUCCESS count as success; any other state is passed to onError as
            // the error code.
            if (state == 0 || state == Error.HTTP_SUCCESS) {
                if (speech != null) {
                    // The timeout is cancelled by the reply's own mid, so a late reply for an
                    // older session still clears that session's task.
                    timeoutManager.cancel(speech.mid.toLong())
                    speech.bt?.let { bytes ->
                        val audioData = AudioData(speech.mid, bytes)
                        if (autoPlay) {
                            // Audio for a session that is no longer current is not played, but it
                            // still reaches the callbacks below.
                            if (currentSession == speech.mid) {
                                players[speech.suffix]?.writeAudio(audioData)
                            }
                        }
                        if (ttsCallback != null) saveAndNotifyAudio(speech.mid, speech.suffix, bytes)
                        when(speech.suffix) {
                            Constant.CLOUD_OUT_AUDIO_MP3 -> synthesisCallback?.onMP3Audio(bytes)
                            Constant.CLOUD_OUT_AUDIO_PCM -> synthesisCallback?.onPCMAudio(bytes)
                        }

                        // With autoPlay off, no player will report a finish, so onFinished is sent
                        // as soon as the audio is handed over.
                        if (!autoPlay) synthesisCallback?.onFinished()

                    }
                } else synthesisCallback?.onError(currentSession, Error.ERR_SPEECH_NULL_RESULT)
            } else synthesisCallback?.onError(currentSession, state)
        }
        // Cleared on every reply, including ones ignored after a stop.
        running = false
    }

    private fun saveAndNotifyAudio(mid: Int, suffix: Int, bytes: ByteArray) {
        // Every save writes to the same fixed path, so each reply overwrites the last file.
        // onTTSAudio fires only when the write succeeds.
        if (FileUtils.bytesToFile(Constant.PATH_SYNTHESIS_AUDIO, bytes)) {
            ttsCallback?.onTTSAudio(mid, suffix, Constant.PATH_SYNTHESIS_AUDIO)
        }
    }

    private fun cleanPlayers() {
        for (mutableEntry in players) {
            mutableEntry.value.cleanPlay()
        }
    }

    override fun onConnected() { }
    override fun onRecognition(state: Int, speech: Speech?) { }
}
