/*
 * Runs text-to-speech requests as WSChannel instances and plays their PCM through one PCMPlayer,
 * started once at construction and shared by every session. historys holds an Item per session id.
 * Both the player callbacks and the per-channel Callback update its counts and end flag. A
 * session's finish is reported once Item.isFinished holds, and the entry is then removed.
 * startSynthesis and putSynthesis run on the synthesis executor, but stopSynthesis runs on the
 * caller's thread.
 */
package com.fenrorex.iflytek.websocket.synthesis

import android.content.Context

import com.fenrorex.logger.Logger
import com.fenrorex.universal.player.AudioData
import com.fenrorex.universal.player.IPlayerCallback
import com.fenrorex.universal.player.PCMPlayer
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.thread.ExecutorManager

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor

class Synthesis(private val context: Context) {
    private val mPlayer = PCMPlayer()
    // Every channel started since the last start or stop, as putSynthesis runs several at once.
    private val mSynthesis = CopyOnWriteArrayList<WSChannel>()
    /**
     * Keyed by session id. A repeated id replaces its Item, which restarts its counts.
     */
    private val historys: MutableMap<Int, Item> = LinkedHashMap()
    var iCallback: ISynthesisCallback? = null
    var iAudioCallback: ITTSAudioCallback? = null

    init {
        mPlayer.callback(object : IPlayerCallback {
            override fun onPlayerStarted(sessionId: Int) {
                val item = historys[sessionId]
                item?.run {
                    // onStarted is sent for the first played chunk only, when playCount is 0.
                    // Sessions not in historys are ignored here.
                    if (playCount == 0) {
                        iCallback?.onStarted(sessionId)
                    }
                    playCount++
                }
            }

            override fun onPlayerFailure(sessionId: Int, error: Int) {
                iCallback?.onError(sessionId, error)
            }

            override fun onPlayerFinished(sessionId: Int) {
                val item = historys[sessionId]
                // Removing the entry right after reporting means onFinished is sent once per
                // session. Sessions already removed send nothing.
                if (item != null && item.isFinished()) {
                    iCallback?.onFinished()
                    historys.remove(sessionId)
                }
            }
        })

        mPlayer.startPlay()
    }

    fun startSynthesis(config: Config): Boolean {
        // On the executor, stops the current channels and drops all tracked sessions before
        // starting, so this replaces rather than queues.
        getThread().execute {
            mSynthesis.forEach { it.stopSynthesis() }
            mSynthesis.clear()
            // Once the map is cleared, events from older sessions find no Item, so they send no
            // onStarted or onFinished.
            historys.clear()
            synthesis(config)
        }
        // Returns true before the task runs, so failures arrive only through callbacks.
        return true
    }

    fun stopSynthesis() {
        // historys is left as it is, so entries for stopped sessions remain until the next start
        // or destory.
        mSynthesis.forEach { it.stopSynthesis() }
        mSynthesis.clear()
        mPlayer.stopPlay()
    }

    private fun synthesis(config: Config) {
        val channel = WSChannel(context, config)
        channel.setICallback(Callback(config))
        // The channel starts before its Item is added. Audio that arrives before then is not
        // played, but it still reaches onPCMAudio.
        channel.startSynthesis()
        mSynthesis.add(channel)
        historys[config.session] = Item()

        Logger.i("history add : ${config.session} count : ${historys.size}")
    }

    fun putSynthesis(config: Config): Boolean {
        // Adds a channel without stopping the others, and every channel writes into the same
        // player.
        getThread().execute { synthesis(config) }
        return true
    }

    fun destory() {
        stopSynthesis()
        historys.clear()
    }

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().getSynthesisThread()
    }

    private inner class Callback(private val config: Config) : ICallback {
        /**
         * Remembered from the latest audio chunk, and -1 until one arrives. onAudioFile reports
         * it.
         */
        private var session: Int = -1
        override fun onAudio(session: Int, audio: ByteArray) {
            this.session = session

            val item = historys[session]
            item?.let {
                if (config.autoPlay) {
                    mPlayer.writeAudio(AudioData(session, audio.copyOf()))
                } else {
                    // Without auto play, each chunk counts as played at once, so onFinished alone
                    // can complete the session.
                    it.playCount++
                }
                it.audioCount++
            }

            iCallback?.onPCMAudio(audio)
        }

        override fun onError(session: Int, errorCode: Int) {
            iCallback?.onError(session, errorCode)
            // Once removed, later events for this session are ignored.
            historys.remove(session)
        }

        override fun onFinished(session: Int) {
            val item = historys[session]
            // With auto play, completion is left to onPlayerFinished.
            item?.synthesisEnd = true

            if (!config.autoPlay) {
                val item = historys[session]
                if (item?.isFinished() == true) {
                    iCallback?.onFinished()
                    historys.remove(session)
                }
            }
        }

        override fun onAudioFile(filePath: String) {
            iAudioCallback?.onTTSAudio(session, 2, filePath)
        }

    }
}
