/*
 * Streams signed audio frames to a recognition server over an OkHttp WebSocket, and acts as the
 * socket's own listener. startRecognize, pushAudio and stopRecognize queue their work on the
 * shared record executor; startRecognize first discards tasks still waiting there. mState and
 * isFinished follow the same connecting, connected and finishing rules as the polling helpers
 * below. Text and binary messages from the server are written to the log only, so iCallback
 * receives volume levels, HTTP error codes from failed connections and onFinished after a close
 * that follows a stop.
 */
package com.fenrorex.library.wespeech.recognize

import android.content.Context

import com.fenrorex.device.KeyImpl
import com.fenrorex.library.wespeech.Helper
import com.fenrorex.logger.Logger
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.Utils

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

class WSChannelInvalid(private val context: Context, private val config: Config) : WebSocketListener() {

    /**
     * Receives every event; while it is null, events are dropped.
     */
    var iCallback: ICallback? = null

    private val commonUrl = KeyImpl.getProvider0WsUrl()
    private val nicheUrl = KeyImpl.getProvider0WsNicheUrl()

    // ws连接状态
    var isRecognizing = false
        private set
    /**
     * Set once onFinished has been delivered and never reset, so a channel reports completion only
     * once.
     */
    private var isFinished = false
    private val STATE_CONNECTED = 0
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    /**
     * Holds one of the three STATE_ values; atomic because OkHttp's listener thread writes it
     * while the executor thread reads it.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    private var mClient: WebSocket? = null
    /**
     * Written by NetworkListener; while false, connectWS does nothing.
     */
    private var isNetworkValid = true
    private val StatusFirstFrame = 0   // 第一帧处理
    private val StatusContinueFrame = 1 // 中间帧处理
    private val StatusLastFrame = 2 // 最后一帧处理
    private var mStatus = StatusFirstFrame

    /**
     * 网络监听的回调实现
     */
    private inner class NetworkListener : Network.ICallback {
        override fun onNetworkTransform(connected: Boolean, type: Int) {
            isNetworkValid = connected
            // 在开启状态下才发起重连
            if (connected && isRecognizing) {
                // connectWS's compareAndSet keeps this reconnect from opening a second socket
                // alongside one from isAllowSend.
                Thread { connectWS() }.start()
            }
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
        isRecognizing = true
        Logger.i("hello :  ${Helper.genSignature("hello")}")
        registerNetworkListener()
        // Removes tasks still waiting on the record executor, such as audio or EOS queued for an
        // earlier session, before the connect task is queued; a task that is already running is
        // not affected.
        thread.queue.clear()
        thread.execute { connectWS() }
    }

    /**
     * 结束录音
     */
    fun stopRecognize() {
        // There is no isRecognizing check, so every call unregisters the listener and queues one
        // more EOS.
        unregisterNetworkListener()
        thread.execute {
            isRecognizing = false
            endFrame()
        }
    }

    /**
     * 发送数据
     */
    fun pushAudio(audio: ByteArray) {
        // Only queued here, so the caller never blocks on connecting or sending.
        thread.execute {
            continuesFrame(audio)
        }
    }

    fun getLanguageId() = config.language.id

    private fun startFrame(audio: ByteArray) {
    }

    /**
     * 中间帧 讲音频数据以二进制的方式发送出去
     */
    private fun continuesFrame(audio: ByteArray) {
        // May block for up to about 4 s in connect and send waits; if the socket is still not
        // connected, the audio is dropped.
        if (isAllowSend()) {
            iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
            // Header signed over the first 100 bytes (zero-padded when shorter), a blank line,
            // then the audio, wrapped as a ByteString and sent as one binary message.
            val sign = "{Sign:${Helper.genSignature(audio.copyOf(100))}}\r\n\r\n"
            val b = sign.toByteArray()
            val out = ByteArray(b.size + audio.size)
            System.arraycopy(b, 0, out, 0, b.size)
            System.arraycopy(audio, 0, out, b.size, audio.size)
            mClient?.send(ByteString.of(ByteBuffer.wrap(out)))
        }
    }

    private fun toString(audio: ByteArray) = String(audio, Charsets.UTF_8)

    /**
     * 结束录音, 发送eos表达结束
     */
    private fun endFrame() {
        // Sent as a text message, with the signature computed over the literal "EOS"; nothing is
        // sent if no socket exists.
        mClient?.send("{Sign:${Helper.genSignature("EOS")}}\r\n\r\nEOS")
    }

    private fun sendDataFrame(content: String) {
        val sign = "Sign:${Helper.genSignature(content)}\r\n\r\n"
        mClient?.send(sign)
    }

    /**
     * 判断是否允许发送
     */
    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            if (mState.get() != STATE_CONNECTED) {
                // When disconnected, this waits up to 3000 ms for the connection, then up to 1000
                // ms more in waitSend.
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
     * 连接成功
     */
    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.i("onOpen : ${response.body()?.string()}")
        startFrame(byteArrayOf(0))
        // Setting connected releases the waitConnected and waitSend polling loops.
        mState.set(STATE_CONNECTED)
    }

    /**
     * 连接失败
     */
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // Resetting to disconnected lets the next isAllowSend reconnect.
        mState.set(STATE_DISCONNECTED)
        try {
            val code = response?.code()
            // An error is reported only when a failure carries an HTTP response; failures with
            // none report nothing, and this callback never calls onFinished.
            if (code != null) {
                iCallback?.onError(config.sessionId, code)
                Logger.w("error code： $code")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 连接消息的二进制消息
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        Logger.i("message bytes: $bytes")
    }

    /**
     * 连接消息的文本消息
     */
    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Logger.i("message : $text")
    }

    /**
     * 处理简繁体
     */
    private fun converter(text: String) = if (config.language.id == 2) Converter.chineseToTraditional(context, text) else text

    /**
     * ws关闭操作
     */
    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger.w("onClosed, code : $code, reason : $reason")
        mState.set(STATE_DISCONNECTED)
        // Completes the session only after a stop, and only once.
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    /**
     * 等待连接完成
     *
     * timeMS 等待时间, 当在等待过程中被设置停止, 直接结束等待
     */
    private fun waitConnected(timeMS: Long) {
        // With timeMS 3000, at most 300 polls of 10 ms; the loop ends early once the state leaves
        // connecting or recognition stops.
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
        // Keeps waiting while disconnected as well, until connected, stopped or timed out.
        while (mState.get() != STATE_CONNECTED && isRecognizing && countDown-- > 0) sleep(10)
    }

    /**
     * 线程休眠
     */
    private fun sleep(timeMS: Long) {
        try {
            // An interrupt is swallowed, so the wait loop continues.
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal fun connectWS() {
        // network is invalid ignore connect, one then it has back make connect
        if (!isNetworkValid) return

        // Only the caller that finds the state disconnected starts a connection; newWebSocket
        // returns at once, and the outcome arrives at onOpen or onFailure.
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            // A new OkHttpClient is built for each connection attempt.
            val client = OkHttpClient.Builder().build()
            mClient = client.newWebSocket(Request.Builder().url("wss://wes.test.webank.com:8443/asr/app/onws/?force_final=1&app_id=YOUR_APP_ID&voice_id=3990&voice_type=1&voice_sample=16000&maxsil=10&need_words=1").build(), this)
        }
        // Every caller waits here, including one that lost the compareAndSet, until the attempt
        // settles or 3 s pass.
        waitConnected(3000)
    }

    /**
     * Looked up from ExecutorManager on each access.
     */
    private val thread: ThreadPoolExecutor
        get() = ExecutorManager.build().recordThread

}
