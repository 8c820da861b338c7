/*
 * Exposes Synthesis through ISynthesis. Each SynthesisData becomes a Config, which is started
 * fresh or queued alongside running work, and callbacks are stored straight into Synthesis's
 * fields.
 */
package com.fenrorex.iflytek.websocket.synthesis

import android.content.Context

import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.speech.ISynthesis
import com.fenrorex.universal.speech.ISynthesisCallback
import com.fenrorex.universal.speech.ITTSAudioCallback
import com.fenrorex.universal.speech.SynthesisData

class IflytekWSSynthesis(private val context: Context) : ISynthesis {
    private val CACHE_PATH = Constant.PATH_SYNTHESIS_AUDIO
    /**
     * This is copied into each Config when a request is made, so a change affects only later
     * requests.
     */
    private var isAutoPlay = true
    private val mSynthesis = Synthesis(context)
    private var isAutoClear = false

    override fun autoCleanPlay(clean: Boolean): ISynthesis {
        this.isAutoClear = clean
        return this
    }

    override fun autoPlay(autoPlay: Boolean): ISynthesis {
        isAutoPlay = autoPlay
        return this
    }

    override fun callback(callback: ISynthesisCallback): ISynthesis {
        mSynthesis.iCallback = callback
        return this
    }

    override fun destroy() {
        stopSynthesis()
        // destroy first stops the channels and the player, then lets Synthesis clear its session
        // records.
        mSynthesis.destory()
    }

    override fun putSynthesis(data: SynthesisData): Boolean {
        return mSynthesis.putSynthesis(toConfig(data))
    }

    override fun startSynthesis(data: SynthesisData): Boolean {
        return mSynthesis.startSynthesis(toConfig(data))
    }

    override fun stopSynthesis() {
        mSynthesis.stopSynthesis()
    }

    override fun ttsAudioCallback(callback: ITTSAudioCallback): ISynthesis {
        mSynthesis.iAudioCallback = callback
        return this
    }

    private fun toConfig(data: SynthesisData): Config {
        // Every request saves to the same cache path, which comes from Constant.
        return Config(data.sessionId, data.language.id, isAutoPlay, CACHE_PATH, data.text, data.playSpeed)
    }
}
