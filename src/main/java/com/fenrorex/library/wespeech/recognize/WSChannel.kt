/*
 * Streams recorded audio to a speech-recognition server over a WebSocket and reports interim
 * results, final results, volume, errors and completion through iCallback. startRecognize,
 * pushAudio and stopRecognize queue their work on the shared recognition executor, so connecting,
 * sending signed audio frames and sending EOS run off the caller's thread. mState tracks
 * disconnected, connecting and connected: connectWS moves it to connecting, and the client
 * callbacks move it to connected or back to disconnected, while the sending code polls it. After
 * stopRecognize clears isRecognizing, the next final message, close or error ends the session, and
 * isFinished keeps onFinished to one call per channel.
 */
package com.fenrorex.library.wespeech.recognize

import android.content.Context

import com.fenrorex.library.wespeech.Helper
import com.fenrorex.library.wespeech.entity.Result
import com.fenrorex.logger.Logger
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.Utils

import java.net.URI
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

class WSChannel(private val context: Context, private val config: Config) {

    /**
     * Receives every event; while it is null, events are dropped.
     */
    var iCallback: ICallback? = null

    // ws连接状态
    var isRecognizing = false
        private set
    /**
     * Set once onFinished has been delivered and never reset, so a channel instance reports
     * completion only once.
     */
    private var isFinished = false
    private val STATE_CONNECTED = 0
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    /**
     * Holds one of the three STATE_ values; atomic because the WebSocket client's own thread
     * writes it while the executor thread reads it.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    private var mClient: WebSocketClient? = null
    /**
     * Written by NetworkListener; while false, connectWS returns without trying to connect.
     */
    private var isNetworkValid = true

    /**
     * 网络监听的回调实现
     */
    private inner class NetworkListener : Network.ICallback {
        override fun onNetworkTransform(connected: Boolean, type: Int) {
            isNetworkValid = connected
            // 在开启状态下才发起重连
            if (connected && isRecognizing) {
                // connectWS opens a client only if mState is still disconnected, so this reconnect
                // and one from isAllowSend cannot both open a connection.
                Thread { connectWS() }.start()
            }
        }
    }

    // ws 连接的实现
    private inner class MyWebsocketClient(url: URI) : WebSocketClient(url) {

        override fun onOpen(handshakedata: ServerHandshake) {
            Logger.i("onOpen : $handshakedata")
            // Setting connected ends the waitConnected and waitSend loops, which check mState
            // every 10 ms.
            mState.set(STATE_CONNECTED)
        }

        override fun onMessage(message: String) {
            try {
                val result = GsonFactory.getGson().fromJson(message, Result::class.java)
                // finalX 0 is an interim result and 1 is a final one; other values are ignored,
                // and the transcript is converted to Traditional Chinese when the language id is
                // 2.
                val text = if (result.transcript.isNotEmpty()) converter(result.transcript) else ""
                when (result.finalX) {
                    0 -> if (text.isNotEmpty()) {
                        iCallback?.onInterimResults(config.sessionId, config.language.id, text)
                    }
                    1 -> {
                        val r = RecognitionResult(config.language, text, config.sessionId, isStreamRecognize(), true)
                        // Once recognition has stopped, a final result is passed on even when its
                        // text is empty, so the caller still sees the closing result.
                        if (text.isNotEmpty() || !isRecognizing) iCallback?.onResult(r)
                        // After a stop, the final result ends the session: onFinished fires, then
                        // the socket closes with normal-closure code 1000, and the later onClose
                        // finds isFinished set and does not report again.
                        if (!isRecognizing) {
                            submitFinished()
                            mClient?.close(1000, "end recognize")
                        }
                    }
                }
            } catch (e: Exception) {
                // Unparsable JSON only prints the stack trace, and the message is dropped.
                e.printStackTrace()
            }
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            Logger.i("onClose, code : $code, reason : $reason")
            mState.set(STATE_DISCONNECTED)
            // Reports completion only if stopRecognize has run; a close during an active session
            // leaves the session open, and the next pushAudio reconnects.
            submitFinished()
        }

        override fun onError(ex: Exception?) {
            Logger.i("onError, ${ex?.message}")
            mState.set(STATE_DISCONNECTED)
            // The error is reported even during an active session, but the session ends only if
            // recognition was already stopped.
            iCallback?.onError(config.sessionId, 9000)
            submitFinished()
        }
    }

    /**
     * 注册网络监听
     */
    private fun registerNetworkListener() = Network.register(javaClass.name, NetworkListener())

    /**
     * 反注册网络监听
     */
    private fun unregisterNetworkListener() = Network.unregister(javaClass.name)

    /**
     * 开始语音识别
     */
    fun startRecognize() {
        // Set before the connect task is queued, because waitConnected stops waiting as soon as
        // isRecognizing is false.
        isRecognizing = true
        registerNetworkListener()
        // Tasks still queued on the shared thread, such as the previous channel's audio and EOS,
        // run first, so the previous session still gets its end and final result.
        thread.execute { connectWS() }
    }

    /**
     * 结束录音
     */
    fun stopRecognize() {
        if (isRecognizing) {
            unregisterNetworkListener()
            // isRecognizing is cleared inside the queued task, not here, so audio that pushAudio
            // has already queued is still sent before EOS.
            thread.execute {
                isRecognizing = false
                endFrame()
            }
        }
    }

    /**
     * 发送数据
     */
    fun pushAudio(audio: ByteArray) {
        thread.execute { continuesFrame(audio) }
    }

    fun getLanguageId() = config.language.id

    /**
     * 处理中间帧
     *
     * 签名在前, 语音数据在后
     *
     * 签名由语音数据前100个字节生成, 用该字符串作为包头的一行数据
     *
     * 签名需要以UTF-8方式转码成字节流, 跟语音数据拼接成一个最终发给服务端的字节流
     *
     */
    private fun continuesFrame(audio: ByteArray) {
        // isAllowSend can block for up to about 3 s (connect wait) plus 1 s (send wait); if the
        // socket is still not connected, the frame is dropped.
        if (isAllowSend()) {
            iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
            // copyOf(100) pads with zeros, so a 40-byte buffer is signed as its 40 bytes plus 60
            // zero bytes. The frame is the header text, a blank line, then the raw audio, sent as
            // one binary message.
            val sign = "{Sign:${Helper.genSignature(audio.copyOf(100))}}\r\n\r\n"
            val b = sign.toByteArray()
            val out = ByteArray(b.size + audio.size)
            System.arraycopy(b, 0, out, 0, b.size)
            System.arraycopy(audio, 0, out, b.size, audio.size)
            mClient?.send(out)
        }
    }

    /**
     * 结束录音, 发送eos表达结束
     */
    private fun endFrame() {
        // Sent as a text message, with the signature computed over the literal "EOS"; if no client
        // exists yet, nothing is sent.
        val eos = "{Sign:${Helper.genSignature("EOS")}}\r\n\r\nEOS"
        mClient?.send(eos)
    }

    /**
     * 判断是否允许发送
     */
    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            if (mState.get() != STATE_CONNECTED) {
                // When disconnected, connectWS first waits up to 3000 ms while connecting, then
                // waitSend gives up to 1000 ms more.
                connectWS()
            }
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("wait send")
                waitSend(1000)
            }
        } else Logger.i("not recognizing, discard audio")
        return mState.get() == STATE_CONNECTED && isRecognizing
    }

    /**
     * 提交识别结束
     */
    private fun submitFinished() {
        // Requires the stop to have happened; isFinished stops a final message followed by onClose
        // from reporting twice.
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    /**
     * 处理简繁体
     */
    private fun converter(text: String) = if (config.language.id == 2) Converter.chineseToTraditional(context, text) else text

    /**
     * 等待连接完成
     *
     * timeMS 等待时间, 当在等待过程中被设置停止, 直接结束等待
     */
    private fun waitConnected(timeMS: Long) {
        // With timeMS 3000, countDown allows at most 300 sleeps of 10 ms. The loop ends early when
        // the state leaves connecting or recognition stops.
        var countDown = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing && countDown-- > 0) sleep(10)
    }

    /**
     * 等待发送授权
     *
     * timeMS 等待时间, 当在等待过程中被设置停止, 直接结束等待
     */
    private fun waitSend(timeMS: Long) {
        var countDown = timeMS / 10
        // Unlike waitConnected, this also keeps waiting while disconnected, until the state
        // becomes connected, recognition stops or time runs out.
        while (mState.get() != STATE_CONNECTED && isRecognizing && countDown-- > 0) sleep(10)
    }

    /**
     * 线程休眠
     */
    private fun sleep(timeMS: Long) {
        try {
            // An interrupt is swallowed, so the calling wait loop keeps polling.
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called from the executor, the network listener's thread and isAllowSend.
     */
    internal fun connectWS() {
        // network is invalid ignore connect, one then it has back make connect
        if (!isNetworkValid) return

        // Only a caller that finds the state disconnected creates a client; connect() returns at
        // once, and the outcome arrives through onOpen or onError.
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            mClient = MyWebsocketClient(URI("wss://wes.test.webank.com:8443/asr/app/onws/?force_final=1&app_id=YOUR_APP_ID&voice_id=3990&voice_type=1&voice_sample=16000&maxsil=10&need_words=1"))
            mClient?.connect()
        }
        // Runs for every caller, including one that lost the compareAndSet, so it returns once the
        // other attempt settles or after 3 s.
        waitConnected(3000)
    }

    /**
     * recogMode 1 marks results as stream recognition.
     */
    private fun isStreamRecognize() = config.recogMode == 1

    /**
     * Looked up from ExecutorManager on each access.
     */
    private val thread: ThreadPoolExecutor
        get() = ExecutorManager.build().recognitionThread

}
