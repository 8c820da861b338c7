package com.fenrorex.universal.speech

import com.fenrorex.universal.utils.Utils

@Deprecated("use vad.VAD")
class VADDetection (
        /**
         * 静音超时, 毫秒, 4000 = 4秒
         */
        muteTimeMs: Int,
        eos: Int,
        /**
         * 回调 拾音能量值及说话状态
         */
        private val callback: ICallback
) {

    /**
     * 静音超时的最小值, 毫秒
     */
    private val muteTimeoutMs = 2000
    private var muteCount = 0
    /**
     * 静音超时计数, 单位100毫秒
     */
    private var muteTimeCount = (if(muteTimeMs < muteTimeoutMs) muteTimeoutMs else muteTimeMs) / 100

    /**
     * 静音超时的最小值, 2秒
     */
    fun getMUTE_TIMEOUT() = muteTimeoutMs

    /**
     * 获得静音判断超时时间
     */
    fun getMuteTimeMs() = muteTimeCount * 100

    /**
     * 默认的说话能量阈值, 不超过则视为无声
     */
    val NO_SPEAK_DB = 12

    /**
     * 非静音状态 能量值
     */
    var noSpeakDB = NO_SPEAK_DB

    private val START_SPEAK_COUNT = 5
    /**
     * eos is raised to at least 500 ms and counted in 100 ms units, so eos 800 gives 8.
     */
    private val SPEAK_SUBMIT_COUNT = (if(eos < 500) 500 else eos)/100
    private var speakCount = 0

    fun getSPEAK_SUBMIT_COUNT() = SPEAK_SUBMIT_COUNT
    fun getSTART_SPEAK_COUNT() = START_SPEAK_COUNT

    enum class State {
        /**
         * 语音中, 正在说话
         */
        SPEAKING,
        /**
         * 语音结束, end of speak,当前处于语音结束状态
         */
        ENDSPEAK,
        /**
         * 静音中, 无声, mute
         */
        MUTE,
        /**
         * 未知状态 init
         */
        UNKONWN
    }

    var state = State.UNKONWN
        private set

    /**
     * 输入音频, 是否识别
     */
    fun putAudio(audio: ByteArray): Boolean {
        val volume = Utils.volumeMeasure(audio)
        callback.onVolume(volume)
        // A negative volume counts as speech.
        if (volume < 0 || noSpeakDB < volume) {
            // speakCount counts loud buffers since speech last ended; quiet buffers outside speech
            // reset it, so only five loud buffers in a row set SPEAKING.
            speakCount ++
            if (START_SPEAK_COUNT <= speakCount) {
                // Quiet buffers keep counting until the speech threshold is reached.
                muteCount = 0
                if (state != State.SPEAKING) {
                    state = State.SPEAKING
                    callback.onBeginSpeak()
                }
            }
        }else {
            muteCount++
            if (muteTimeCount <= muteCount) {
                if (state != State.MUTE) {
                    state = State.MUTE
                    callback.onMute()
                }
            } else {
                if (SPEAK_SUBMIT_COUNT <= muteCount) {
                    if (state != State.ENDSPEAK) {
                        state = State.ENDSPEAK
                        callback.onEndSpeak()
                    }
                }
            }
            if (state != State.SPEAKING) {
                speakCount = 0
            }
        }
        // Audio is still accepted in ENDSPEAK; only MUTE rejects it.
        return state != State.MUTE
    }

    interface ICallback {
        fun onMute()
        /**
         * @param volume 拾音能量值
         */
        fun onVolume(volume : Int)
        fun onEndSpeak()
        fun onBeginSpeak()
    }
}
