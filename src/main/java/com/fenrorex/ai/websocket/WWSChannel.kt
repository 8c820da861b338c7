/*
 * Streams audio to a cloud speech recognizer over a WebSocket and passes its replies to an
 * ICallback. startRecognize connects on the shared recognition thread, and writeAudio queues each
 * chunk there; in stream mode the chunk may first pass through VAD, then it is sent as a base64
 * packet with cmd 26. Config packets with cmd 27 mark where a sentence starts ("0") or ends ("1").
 * Replies arrive on the socket thread in MyWebsocketClient and are routed by cmd. The threads
 * share mState, isRecognizing and isFinished, and onFinished is raised either by a completed reply
 * or by waitResult.
 */
package com.fenrorex.ai.websocket

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bpush.util.crypto.Base64
import com.fenrorex.ai.websocket.entity.AudioConfig
import com.fenrorex.ai.websocket.entity.AudioResponse
import com.fenrorex.ai.websocket.entity.AudioStream
import com.fenrorex.ai.websocket.entity.Config
import com.fenrorex.ai.websocket.entity.Content
import com.fenrorex.ai.websocket.entity.Packet
import com.fenrorex.ai.websocket.entity.ReplyContent
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.vad.VadConfig
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.ConfigUtils
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.MD5
import com.fenrorex.universal.utils.Utils
import com.fenrorex.universal.vad.IVADCallback
import com.fenrorex.universal.vad.RecordVAD
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.net.URI
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class WWSChannel(private val context: Context, private val config: Config) {
    /**
     * Full-width and ASCII punctuation plus a space, used to check whether a final result already
     * ends in punctuation.
     */
    private val PUNC_REGEX = "[!:;,.?！……；：。， 、？]"
    var iCallback: ICallback? = null
    /**
     * Gates sending, reconnecting and error reporting. Set by startRecognize and cleared by the
     * queued stop task or by the reply timeout.
     */
    var isRecognizing = false
        private set
    /**
     * Kept current by the network listener; while false, wsconnect returns without connecting or
     * waiting.
     */
    internal var isNetworkValid = true
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    private val STATE_CONNECTED = 0
    /**
     * Values are 0 connected, 1 connecting, 2 disconnected. The compareAndSet in wsconnect lets
     * only one caller at a time create a client.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    private var mClient: WebSocketClient? = null
    private var mTimer: Timer? = null
    private val allotClient = AllotClient()
    /**
     * Code of the last parsed reply; a 9052 makes isAllowSend resend a start config once the
     * socket is connected again.
     */
    private var lastErrorCode = -1
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Ensures onFinished fires at most once per session, because both waitResult and a completed
     * reply may try to raise it.
     */
    private var isFinished = false
    /**
     * messageId of the most recent config reply, reported by waitResult.
     */
    private var messageId = -1
    private var isVadEnabled = false
    private var vadConfig: VadConfig? = null
    private var vad: RecordVAD? = null

    private fun getServiceUrl(): String? {
        val list = allotClient.getServerAddress("https://stt-api.speech.example/websocket")
        // A null or empty address list gives null; otherwise the first address.
        return if (list != null && list.size > 0) {
            list[0]
        } else {
            null
        }
    }

    private fun registerNetworkListener() {
        Network.register(javaClass.name, object : Network.ICallback {
            override fun onNetworkTransform(isValid: Boolean, type: Int) {
                isNetworkValid = isValid
                // In stream mode a regained network reconnects on a new thread, because wsconnect
                // can block for up to 3 s.
                if (isValid && isRecognizing && isStreamRecord()) {
                    Thread(Runnable {
                        wsconnect()
                    }).start()
                }
            }
        })
    }

    private fun unregisterNetworkListener() {
        Network.unregister(javaClass.name)
    }

    fun startRecognize() {
        isRecognizing = true
        // Each session reports its own onFinished.
        isFinished = false
        registerNetworkListener()
        initVad()
        // Drops audio still queued from an earlier session before the new connection attempt is
        // queued.
        getThread().queue.clear()
        getThread().execute(Runnable {
            wsconnect()
        })
        Logger.i("start recognize")
    }

    fun stopRecognize() {
        unregisterNetworkListener()
        if (isRecognizing) {
            // The timeout is armed before the end config is queued. If no completed reply cancels
            // it within 6 s, the error is reported and the socket closed.
            startTimeout()
            // Runs after any audio already queued, so the end-of-sentence config follows the last
            // chunk.
            getThread().execute(Runnable {
                this.isRecognizing = false
                putConfig(false)
                Logger.i("completed stop recognize")
            })
            Logger.i("stop recognize")
        }
    }

    fun writeAudio(audio: ByteArray) {
        // Everything runs on the single recognition thread, so audio and config packets keep their
        // order.
        getThread().execute {
            //普通识别器
            if (config.recogMode != 1) {
                onWriteAudio(audio)
                return@execute
            }
            //流识别器
            if (isVadEnabled && vad != null) {
                writeVadAudio(audio) //vad enabled
            } else {
                val volume = Utils.volumeMeasure(audio)
                iCallback?.onVolume(config.sessionId, volume)
                onWriteAudio(audio)
            }
        }
    }

    fun destroy() {
        stopRecognize()
        stopTimeout()
    }

    /**
     * A VAD result of 1 sends the chunk. A result of 0 starts a new sentence and replays the audio
     * VAD held back. Any other result, or null, sends nothing. Volume comes from VAD under dB
     * detection and from the raw chunk otherwise.
     */
    private fun writeVadAudio(audio: ByteArray) {
        val vadR = vad?.putAudio(audio)
        when {
            vadR != null && vadR == 1 -> {
                onWriteAudio(audio)
            }
            vadR != null && vadR == 0 -> {
                //结束新会话
                putConfig(true)
                //发送上一句音频数据
                val data = vad?.audio
                if (data != null) sendReserved(data)
            }
        }
        if (vadConfig != null && vadConfig!!.vadWay == Constant.VAD_DECTED_BY_DB) {
            iCallback?.onVolume(config.sessionId, vad?.volume ?: 0)
        } else {
            val volume = Utils.volumeMeasure(audio)
            iCallback?.onVolume(config.sessionId, volume)
        }
    }

    private fun sendReserved(data: ByteArray) {
        val length = data.size
        if (length <= 0) {
            return
        }
        // For example, 7000 bytes gives count 2 and last 600: two 3200-byte sends, then one
        // 600-byte send, each followed by a 10 ms pause.
        val count = length / 3200   //每次发送3200的缓存数据
        val last = length % 3200
        var index = 0
        if (count > 0) {
            val buffer = ByteArray(3200)
            for (i in 0 until count) {
                System.arraycopy(data, index, buffer, 0, 3200)
                index += 3200
                // putAudio turns the bytes into a string before returning, so refilling the same
                // buffer does not change audio already sent.
                onWriteAudio(buffer)
                sleep(10) //流量控制
            }
        }
        if (last > 0) {
            val buffer = ByteArray(last)
            System.arraycopy(data, index, buffer, 0, last)
            onWriteAudio(buffer)
            sleep(10) //流量控制
        }
    }

    private fun onWriteAudio(audio: ByteArray) {
        if (isAllowSend()) {
            putAudio(audio)
        } else {
            // The chunk given here is not sent; the wait only holds back the chunks that follow
            // until the socket connects or 1 s passes.
            waitSend(1000)//阻塞
        }
    }

    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            // Can block the recognition thread for up to 3 s while connecting.
            if (mState.get() != STATE_CONNECTED) wsconnect()
            if (lastErrorCode == 9052 && mState.get() == STATE_CONNECTED)//断开后重新连接
                putConfig(true)
        }
        return isRecognizing && mState.get() == STATE_CONNECTED
    }

    private fun handlerError(response: AudioResponse) {
        if (response.code != 0) {
            // 10118 is never passed to the callback, and 9052 is passed only while recognizing;
            // both are still logged.
            if((response.code == 10118) || (response.code == 9052 && !isRecognizing)) {
            }else{
                iCallback?.onError(response.messageId, response.code)
            }
            Logger.d("ws recognize error : ${response.code}, response : ${response.msg}")
        }
    }

    private fun handlerReply(response: AudioResponse) {
        handlerError(response)
        val text = response.transcript ?: ""
        // A missing or non-numeric lang becomes 0.
        val lang = try {
            response.lang?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        Logger.i("ws cloud recognize result : $response")
        // A completed reply ends the session. After a stop it cancels the timeout and the pending
        // waitResult, closes the socket and reports onFinished 60 ms later. While recognizing it
        // is only ignored.
        if ("1" == response.completed) {
            if (!isRecognizing) {//在析构中
                stopTimeout()
                disconnect()
                handler.removeCallbacks(waitResult)
                handler.postDelayed({
                    if (!isFinished) {
                        isFinished = true
                        iCallback?.onFinished(response.messageId)
                    }
                }, 60L)
            }
            return
        }
        var result = converter(text)
        iCallback?.onInterimResults(response.messageId, lang, result)
        if (response.isFinal != 1) return
        if (!isRecognizing) stopTimeout()

        // Final text without trailing punctuation gets "," while recognition goes on and "." after
        // a stop. For example, "hello" becomes "hello." once stopped.
        if (result.isNotEmpty()) {
            val l = result.length
            val c = result.substring(l - 1, l)
            if (!Regex(PUNC_REGEX).containsMatchIn(c)) {
                result += if (isRecognizing) "," else "."
            }
        }
        val data = RecognitionResult(getLanguage(lang), result, response.messageId, isStreamRecord(), true)
        iCallback?.onResult(data)
    }

    private fun converter(text: String): String {
        val language = config.language
        // Language id 2 has its text converted to traditional Chinese; other ids pass through
        // unchanged.
        return if (language.id == 2) {
            Converter.chineseToTraditional(context, text)
        } else text
    }

    private fun putConfig(start: Boolean): Int {
        val audioConfig = AudioConfig()
        audioConfig.lang = config.language.id.toString()
        // "0" opens a sentence on the server and "1" closes it.
        audioConfig.state = if (start) "0" else "1"
        audioConfig.messageId = config.sessionId
        // The sign is the MD5 of appKey, encoding, lang, salt and securityKey joined in that
        // order; only lang is set here, the rest come from AudioConfig itself.
        audioConfig.sign = MD5.md5(audioConfig.appKey + audioConfig.encoding +
                audioConfig.lang + audioConfig.salt + audioConfig.securityKey)
        val content = Content<AudioConfig>()
        content.body = audioConfig
        val packet = Packet<Content<AudioConfig>>()
        // onMessage routes replies by these same cmd values: 26 for recognition results, 27 for
        // config acknowledgements.
        packet.cmd = 27.toByte()
        packet.flags = 16.toByte()
        packet.body = content
        packet.sessionId = audioConfig.messageId
        val request = GsonFactory.getGson().toJson(packet)
        return sendMessage(request)
    }

    private fun putAudio(audio: ByteArray): Int {
        val stream = AudioStream()
        stream.audiobuffer = Base64.getEncoder().encodeToString(audio)
        val packet = Packet<AudioStream>()
        packet.cmd = 26.toByte()
        packet.flags = 16.toByte()
        packet.sessionId = config.sessionId
        packet.body = stream
        val request = GsonFactory.getGson().toJson(packet)
        return sendMessage(request)
    }

    /**
     * The return value is 0 on every path. A failed send marks the state disconnected, so the next
     * isAllowSend reconnects. With no client, nothing is sent.
     */
    private fun sendMessage(message: String): Int {
        try {
            mClient?.send(message)
        } catch (e: Exception) {
            e.printStackTrace()
            mState.set(STATE_DISCONNECTED)
        }
        return 0
    }

    private fun disconnect() {
        // Set before closing, so audio sends stop at once instead of reaching a closing socket.
        mState.set(STATE_DISCONNECTED)
        if (mClient != null && mClient!!.isOpen) mClient?.close(1000, "disconnect")
        Logger.i("disconnect")
    }

    /**
     * Only the caller that wins the compareAndSet builds and starts a client. connect() returns
     * before the handshake, so every caller then waits up to 3 s for onOpen or onError to move the
     * state off connecting.
     */
    internal fun wsconnect() {
        if (!isNetworkValid) return
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            try {
                val uri = URI("wss://sttws.speech.example")
                mClient = MyWebsocketClient(uri)
                mClient?.connect()
            } catch (e: Exception) {
                e.printStackTrace()
                mState.set(STATE_DISCONNECTED)
            }
        }
        waitConnected(3000)//3s
    }

    private fun waitConnected(timeMS: Long) {
        // 3000 ms gives 300 polls of 10 ms. The loop exits early when the state leaves connecting
        // or recognition stops.
        var start = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (start <= 0) break
            sleep(10)
            start--
        }
    }

    private fun waitSend(timeMS: Long) {
        // The same polling as waitConnected, but it waits for the connected state itself.
        var start = timeMS / 10
        while (mState.get() != STATE_CONNECTED && isRecognizing) {
            if (start <= 0) break
            sleep(10)
            start--
        }
    }

    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startTimeout() {
        // Cancels any earlier timer, so only one timeout is pending. The task runs once on the
        // Timer's own thread.
        stopTimeout()
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                Logger.i("websocket timeout : ${config.sessionId}")
                isRecognizing = false
                iCallback?.onError(config.sessionId, Error.ERR_SPEECH_REPLY_TIMEOUT)
                disconnect()
            }
        }, 6 * 1000L)
    }

    private fun stopTimeout() {
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * An unknown id throws here. Inside onMessage the exception is caught and printed, so that
     * result never reaches the callback.
     */
    private fun getLanguage(id: Int) =
            if (config.language != null && config.language!!.id == id) config.language!!
            else {
                ConfigUtils.getLanguage(context, id) ?: throw NullPointerException()
            }

    /**
     * Single executor shared by connecting, sending and stopping, which keeps these steps in
     * order.
     */
    private fun getThread() = ExecutorManager.build().recognitionThread

    /**
     * Posted 2 s after each config reply. It finishes the session only if recognition has stopped
     * and a completed reply has not already done so.
     */
    private val waitResult = object : Runnable {
        override fun run() {
            if (!isRecognizing && !isFinished) {
                isFinished = true
                stopTimeout()
                iCallback?.onFinished(messageId)
            }
        }
    }

    /**
     * Its callbacks run on the WebSocket library's own thread, not on the recognition thread.
     */
    inner class MyWebsocketClient(url: URI) : WebSocketClient(url) {
        override fun onOpen(handshakedata: ServerHandshake?) {
            Logger.i("onOpen ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}")
            iCallback?.onConnected()
            // The start config goes out before the state becomes connected, so no audio packet can
            // precede it on a new socket.
            putConfig(true)
            mState.set(STATE_CONNECTED)
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            mState.set(STATE_DISCONNECTED)
            Logger.d("onClose $code, $reason, $reason")
            // Outside stream mode a close is reported to the callback, plus a network error if
            // recognition was running. In stream mode it reconnects in place, blocking this thread
            // for up to 3 s.
            if (!isStreamRecord()) {
                iCallback?.onDisconnected()
                if (isRecognizing) iCallback?.onError(config.sessionId, Error.ERR_NETWORK_EXCEPTION)
            } else {
                if (isRecognizing) wsconnect()
            }
        }

        override fun onMessage(message: String?) {
            if (message != null) {
                try {
                    // The reply body holds a JSON string that is parsed a second time as
                    // AudioResponse. Any parse error is printed and the message dropped.
                    val type = object : TypeToken<Packet<ReplyContent<String>>>() {}.type
                    val packet = GsonFactory.getGson().fromJson<Packet<ReplyContent<String>>>(message, type)
                    val contentStr = packet.body.content
                    val response: AudioResponse
                            = GsonFactory.getGson().fromJson<AudioResponse>(contentStr, AudioResponse::class.java)
                    lastErrorCode = response.code//记录错误码
                    when (packet.cmd) {
                        26.toByte() -> handlerReply(response)
                        27.toByte() -> {
                            iCallback?.onReplyConfig(response)
                            this@WWSChannel.messageId = response.messageId
                            handler.postDelayed(waitResult, 2000)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onError(ex: Exception) {
            Logger.i("onError : $ex")
            mState.set(STATE_DISCONNECTED)
            iCallback?.onError(config.sessionId, Error.ERR_NETWORK_EXCEPTION)
            // The network error is reported in every case. A stream session that is still
            // recognizing keeps the client, so onClose can reconnect.
            if (!isStreamRecord() || !isRecognizing) {
                stopTimeout()
                disconnect()
            }
        }
    }

    internal fun isStreamRecord() = 1 == config.recogMode

//======VAD==============================================================================

    private inline fun <reified T> genericType(): Type = object : TypeToken<T>() {}.type

    /**
     * VAD is built only in stream mode with an enabled config, defaulting to an end-of-speech time
     * of 1800 and a mute level of 15. Without it, writeAudio sends raw chunks.
     */
    private fun initVad() {
        if (isStreamRecord()) {
            vadConfig = config.vadConfig //get config
            if (vadConfig != null) {
                isVadEnabled = vadConfig?.isEnabled ?: false
                if (isVadEnabled) {
                    vad = RecordVAD.create()
                            .vadEos(vadConfig?.vadEos ?: 1800)
                            .sampleRate(Constant.SPEECH_SAMPLE_RATE)
                            .interval(100)
                            .detectWay(vadConfig?.vadWay ?: Constant.VAD_DECTED_BY_VAD)
                            .muteDb(vadConfig?.muteDb ?: 15)
                            .callback(object : IVADCallback {
                                override fun onLongMute() {
                                    Logger.w("ws on long mute")
                                    // Reports the error but does not stop recognition.
                                    iCallback?.onError(config.sessionId, Error.ERR_SPEECH_VAD_MUTE)
                                }

                                override fun onEosTimeout() {
                                    Logger.w("ws on eos timeout")
                                    // Closes the current sentence with a "1" config; the next 0
                                    // result from VAD opens a new one.
                                    putConfig(false)//end sentence
                                }

                                override fun onBosTimeout() {
                                }

                                override fun onBeginSpeak() {
                                }

                                override fun onEndSpeak() {
                                }
                            }).build()
                }
                Logger.i("vad config, enable: ${vadConfig?.isEnabled}, way : ${vadConfig?.vadWay}, mute db : ${vadConfig?.muteDb}, vadeos : ${vadConfig?.vadEos}")
            }
        }
    }

}
