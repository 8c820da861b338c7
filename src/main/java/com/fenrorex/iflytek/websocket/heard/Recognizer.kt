package com.fenrorex.iflytek.websocket.heard

import android.content.Context

import com.fenrorex.iflytek.websocket.recognize.Config
import com.fenrorex.iflytek.websocket.recognize.ICallback
import com.fenrorex.iflytek.websocket.recognize.IRecognizer
import com.fenrorex.logger.Logger
import com.fenrorex.universal.thread.ExecutorManager

class Recognizer(private val context: Context) : IRecognizer{

    private var mChannel : HeardChannel?= null
    private var iCallback : ICallback?= null


    override fun startRecognize(config: Config, callback: ICallback?) {
        // Tasks still queued from an earlier session are dropped, then the old channel is stopped,
        // which unregisters its network listener, before it is replaced. Its end message is queued
        // after the clear.
        ExecutorManager.build().recognitionThread.queue.clear()
        mChannel?.stopRecognize()
        iCallback = callback
        mChannel = HeardChannel(context, config)
        mChannel?.apply {
            // Inside apply this assigns the channel's own iCallback, not this class's field.
            iCallback = callback
            startRecognize()
        }
    }

    override fun updateConfig(config: Config) {
        Logger.i("rtws update config")
        // restart unless a recognition with the same language is already running
        if(mChannel?.isRecognizing() != true || mChannel?.getLanguageId() != config.language.id){
            startRecognize(config, iCallback)
        }
    }

    override fun stopRecognize() {
        mChannel?.stopRecognize()
    }

    override fun putAudio(audio: ByteArray) {
        // Audio pushed before the first startRecognize is dropped, because there is no channel
        // yet.
        mChannel?.pushAudio(audio)
    }
}
