/*
 * Streams speech audio to a recognition service over a WebSocket and turns the service's text
 * replies into ICallback events. startRecognize stores the Config and queues a connect on the
 * shared recognition executor. putAudio and stopRecognize queue their sends on that same executor,
 * behind the task that waits for the socket to open. stopRecognize sends a stop marker and arms a
 * 6-second timer that reports a reply timeout unless a final "const" reply arrives first; that
 * final reply closes the socket and posts onFinished. An atomic state of connected, connecting or
 * disconnected lets only one task create a client at a time.
 */
package com.fenrorex.yunyi.recognize

import android.content.Context
import android.os.Handler
import android.os.SystemClock

import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.ConfigUtils
import com.fenrorex.yunyi.recognize.entity.ASRReply
import com.fenrorex.yunyi.recognize.entity.Config

import com.google.gson.reflect.TypeToken

import java.lang.ref.WeakReference
import java.net.URI
import java.nio.ByteBuffer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

internal class WSChannel(context: Context) {
    private val TAG = javaClass.name
    private val PUNC_REGEX = "[!:;,.?！……；：。， 、？]"

    private var mClient: WebSocketClient? = null
    private var mTimer: Timer? = null

    private var mConfig: Config? = null
    private var sessionId: Int = 0
    private var recogMode = -1
    private var isRecognizing = false
    private var isConfig = false
    /**
     * Atomic because the executor thread, the socket callback thread and the timer thread all read
     * or change it.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    private var errorCode = -1
    private var mLangId = 0

    private val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the channel, so
     * onFinished is delivered on that thread.
     */
    private val handler = Handler()

    var iCallback: ICallback? = null

    private var lastReset = 0L

    private inline fun <reified T> genericType() = object : TypeToken<T>() {}.type

    companion object {
        private val STATE_CONNECTED = 0
        private val STATE_CONNECTING = 1
        private val STATE_DISCONNECTED = 2
    }

    /**
     * Any earlier timer is cancelled first, so only one timeout is pending. The task runs 6000 ms
     * later on the Timer's own thread and reads sessionId at that moment.
     */
    private fun startTimeout() {
        mTimer?.cancel();
        mTimer = Timer();
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                Logger.i("websocket timeout : ${sessionId}")
                iCallback?.onError(sessionId, Error.ERR_SPEECH_REPLY_TIMEOUT)
                disconnect()
            }

        }, 6000)
    }

    private fun stopTimeout() {
        mTimer?.cancel()
    }

    /**
     * Returns null when no Config has been set. A language id that ConfigUtils cannot map falls
     * back to "zh-cn".
     */
    private fun getServiceUrl(): String? {
        var url: String? = null
        mConfig?.let {
            val language = it.language
            val iso = ConfigUtils.getRecognizeISO(Constant.PROVIDER_YUNYI, language.id)
            val dialect = ""
            url = Constants.getRecognizeUrl(iso?.language ?: "zh-cn", dialect)
        }

        return url
    }

    /**
     * compareAndSet lets only a task that finds the channel disconnected build a new client. If an
     * open socket already exists, it is reused. When the URL is missing or the connect throws, the
     * state returns to disconnected so a later call can try again.
     */
    private fun wsconnect() {
        getThread().execute {
            Logger.i("start connect, ${mState.toString()}")
            if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
                try {
                    val serviceUrl = getServiceUrl()
                    Logger.i("connect $serviceUrl")
                    if (serviceUrl != null && serviceUrl.isNotEmpty()) {
                        val uri = URI(serviceUrl)
                        mClient = MyWebsocketClient(uri)
                        mClient?.connect()
                    } else {
                        mState.set(STATE_DISCONNECTED)
                        Logger.w("websocket, get service url is null")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    mState.set(STATE_DISCONNECTED)
                }

            }
            // This also runs when another call did the connecting, so sends queued behind it wait
            // for the open. 3000 ms gives up to 300 polls of 10 ms, ending early once the state
            // leaves connecting.
            waitConnected(3000L)
        }
    }

    /**
     * Returns as soon as the state is connected or disconnected, or when the polls run out. It
     * reports nothing, so a failed open only shows up later when a send finds the socket not open.
     */
    private fun waitConnected(timeMS: Long) {
        val total = timeMS / 10
        var i = 0
        while (mState.get() == STATE_CONNECTING) {
            i++;
            if (i > total) break;
            sleep(10)
        }
    }

    /**
     * An interrupt is swallowed, so the polling loop keeps going.
     */
    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * destroy
     */
    fun destroy() {
        // The order matters. stopRecognize clears isRecognizing and queues the stop marker.
        // disconnect then closes the socket, so that queued send may find it closed and, with
        // isRecognizing false, will not reconnect. Last, stopTimeout cancels the timer that
        // stopRecognize just armed.
        stopRecognize()
        disconnect()
        stopTimeout()
    }

    /**
     * disconnect
     */
    private fun disconnect() {
        // The state is set before close, so a connect queued after this can build a new client.
        // The onClose of this client still runs its handling, because mClient still points to it.
        mState.set(STATE_DISCONNECTED)
        mClient?.close()
        Logger.i("disconnect")
    }

    /**
     * start recognize
     */
    fun startRecognize(params: Config) {
        // A stop timeout still pending belongs to the session stopped before this one.
        stopTimeout()
        this.sessionId = params.sessionId
        this.recogMode = params.recogMode
        val language = params.language
        mLangId = language.id

        mConfig = params

        // The connect only runs later on the executor, while both flags are set at once on the
        // caller's thread. The sending path also calls startRecognize from the executor when it
        // finds the socket closed.
        wsconnect()
        isConfig = true
        isRecognizing = true
    }

    /**
     * stop recognize
     */
    fun stopRecognize() {
        // The guard makes a second call do nothing, so the timer is not re-armed and no second
        // marker is sent. Clearing the flag first stops a send that finds the socket closed from
        // restarting the session.
        if (isRecognizing) {
            isRecognizing = false
            startTimeout()
            sendMessage(mConfig, "==stop==\n")
            Logger.i("stop recognize")
        }
    }

    /**
     * restart recognize
     */
    private fun reset(config: Config?) {
        if (config != null
                && isRecognizing
                && SystemClock.uptimeMillis() - lastReset >= 1000) {
            lastReset = SystemClock.uptimeMillis()
            startRecognize(config)
        }
    }

    private fun sendMessage(config: Config?, message: String) {
        sendMessage(config, message.toByteArray())
    }

    /**
     * A null config is only logged. A closed socket drops every task still queued on the shared
     * executor, including pending audio, and restarts the session if it is still recognizing.
     */
    private fun sendMessage(config: Config?, data: ByteArray): Int {
        getThread().execute {
            if (config != null) {
                if (mClient?.isOpen == true) {
                    try {
                        if (mClient != null && mClient?.isOpen!!) {
                            mClient?.send(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Logger.w("websocket, did not open, restart recognize")
                    getThread().queue.clear()
                    if (isRecognizing && mConfig != null) {
                        startRecognize(mConfig!!)
                    }
                }
            } else {
                Logger.i("send message, session is null")
            }
        }

        return 0
    }

    private fun print(bytes: ByteArray) {
        val buffer = StringBuilder()
        for (n in bytes) {
            buffer.append(n).append(" ")
        }
        Logger.i(buffer.toString())
    }

    /**
     * put audio data
     */
    fun putAudio(audio: ByteArray) {
        // Each chunk is framed as a decimal length line followed by the raw bytes. For example,
        // 3200 bytes send "3200\n" and then the 3200-byte frame. Empty arrays send nothing.
        val size = audio.size
        if (size > 0) {
            sendMessage(mConfig, "$size\n")
            sendMessage(mConfig, audio)
        }
    }

    /**
     * "==end==\n" is only logged. Any other text is parsed as an ASRReply, where status "const" is
     * a final result and any other status is an interim one. A parse failure, or a final reply
     * without srcResult (the !! throws), is reported as ERR_JSON_DESERIALIZE.
     */
    private fun handlerReply(message: String) {
        Logger.i("reply : $message")
        try {
            if (message == "==end==\n") {
                Logger.i("websocket complted")
                return
            }
            val asr = GsonFactory.getGson().fromJson<ASRReply>(message, genericType<ASRReply>())
            Logger.i("status : ${asr.status}, content : ${asr.srcResult}")
            when (asr.status) {
                "const" -> {//result
                    val result = RecognitionResult(getLanguage(getLangId()), asr.srcResult!!, getSessionId(), recogMode == 1, true)
                    iCallback?.onResult(result)

                    // This branch only runs for a final reply after stopRecognize. The timeout is
                    // cancelled, the socket is closed, and onFinished follows onResult 60 ms later
                    // on the handler's thread.
                    if (!isRecognizing) {
                        stopTimeout()
                        disconnect()
                        handler.postDelayed({
                            iCallback?.onFinished(getSessionId())
                        }, 60)
                    }
                }
                else -> {//interim result
                    iCallback?.onInterimResults(getSessionId(), getLangId(), asr.srcResult)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            iCallback?.onError(getSessionId(), Error.ERR_JSON_DESERIALIZE)
        }
    }

    /**
     * Returns -1 when no Config has been set; getSessionId does the same.
     */
    private fun getLangId(): Int {
        val lang = mConfig?.language
        lang?.let {
            return it.id
        }
        return -1
    }

    private fun getSessionId(): Int {
        return mConfig?.sessionId ?: -1
    }

    /**
     * Uses the Config's own language when the ids match. Otherwise it looks the id up through the
     * context, or returns a default Language once the context has been collected.
     */
    private fun getLanguage(id: Int): Language {
        mConfig?.let {
            val language = it.language
            if (language != null && language?.id == id) {
                return language
            }
        }

        val context = contextRef.get()
        return if (context != null) {
            ConfigUtils.getLanguage(context, id)!!
        } else {
            Language()
        }

    }

    /**
     * In this mode, losing the socket while recognizing reconnects quietly instead of reporting an
     * error.
     */
    private fun isStreamRecord(): Boolean {
        return mConfig?.recogMode == 1
    }

    /**
     * An inner class, so its callbacks, which run on the socket library's thread, can read and
     * change the channel's state.
     */
    private inner class MyWebsocketClient(url: URI) : WebSocketClient(url) {
        override fun onOpen(handshakedata: ServerHandshake?) {
            // Leaving the connecting state ends the waitConnected poll, so queued sends can go
            // out.
            mState.set(STATE_CONNECTED)
            iCallback?.onConnected()
            Logger.i("onOpen ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}")
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            // The late close of a client that a new connection has replaced leaves that one alone.
            if (mClient !== this) return
            mState.set(STATE_DISCONNECTED)
            Logger.i("onClose ${code}, ${reason}, $reason")
            if (isStreamRecord()) {
                if (isRecognizing) {
                    wsconnect()
                }
            } else {
                iCallback?.onDisconnected()
                if (isRecognizing) {
                    iCallback?.onError(sessionId, Error.ERR_NETWORK_EXCEPTION)
                }
            }
        }

        override fun onMessage(bytes: ByteBuffer?) {
            if (bytes != null) {
                // Decodes the whole backing array with the platform's default charset.
                val message = String(bytes.array())
                handlerReply(message)
            }
        }

        override fun onMessage(message: String?) {
            Logger.i("onMessage : $message")
            message?.let {
                handlerReply(message)
            }
        }

        override fun onError(ex: Exception?) {
            Logger.i("onError : $ex")
            iCallback?.onError(sessionId, Error.ERR_NETWORK_EXCEPTION)
            // In stream mode while recognizing, the socket is left to onClose, which reconnects.
            // Otherwise the timer is stopped and the socket closed.
            if (!isStreamRecord() || !isRecognizing) {
                stopTimeout()
                disconnect()
            }
        }

    }

    /**
     * Every connect and send runs on this shared executor.
     */
    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().recognitionThread
    }
}
