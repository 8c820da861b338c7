/*
 * Streams audio to a realtime speech-recognition WebSocket service and turns its JSON replies into
 * interim and final results on an ICallback. startRecognize registers a network listener and
 * connects on the shared recognition executor. pushAudio and stopRecognize also queue onto that
 * executor, so audio sends and the end message run in the order they were submitted. The state
 * moves from disconnected to connecting in connect, to connected only when the server answers
 * "started", and back to disconnected on close or error from the current client. Each session
 * reports onFinished at most once, after recognizing has been turned off.
 */
package com.fenrorex.iflytek.websocket.realtime

import android.content.Context

import com.alibaba.fastjson.JSON
import com.fenrorex.iflytek.websocket.Helper
import com.fenrorex.iflytek.websocket.recognize.Config
import com.fenrorex.iflytek.websocket.recognize.ICallback
import com.fenrorex.logger.Logger
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.MD5
import com.fenrorex.universal.utils.Utils

import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/**
 * Each instance serves one session, and isFinished is never reset, so a new session needs a new
 * channel.
 */
class RTWSChannel(private val context: Context,
                  private val config: Config) {

    /**
     * Values of the "type" field in a result's "st" object: processResult treats 1 as interim and
     * 0 as final, and logs and drops any other value.
     */
    private val INTERIM_RESULT = 1
    private val FINISH_RESULT = 0


    private val TAG = "rtws"

    var iCallback: ICallback? = null

    /**
     * Only connect moves the state from disconnected to connecting, and it does so with
     * compare-and-set, so concurrent callers start at most one client.
     */
    private val STATE_DISCONNECTED = 2

    private val STATE_CONNECTING = 1

    private val STATE_CONNECTED = 0
    private val mState = AtomicInteger(STATE_DISCONNECTED)

    /**
     * Replaced on every reconnect; callbacks from an older client compare themselves with this
     * field and return early.
     */
    private var mClient: MyWebsocketClient? = null

    /**
     * Latest interim text. onError delivers it as a final result, and any final result clears it.
     */
    private var interimText: String? = null

    /**
     * True from startRecognize until the executor task queued by stopRecognize runs. It gates
     * audio sending, reconnecting when the network returns, the wait loops and submitFinished.
     */
    private var isRecognizing = false

    private var isFinished = false


    /**
     * Updated by the network listener; while it is false, connect returns without starting a
     * client.
     */
    private var isNetworkValid = true
    /**
     * connect can block for up to 3 s in waitConnected, so the reconnect runs on a fresh thread
     * rather than inside the listener callback.
     */
    private fun registerNetworkListener() {
        Network.register(javaClass.name, object : Network.ICallback {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                isNetworkValid = connected
                if (connected && isRecognizing) {
                    Thread(Runnable {
                        Logger.d("network connected, restart recognize")
                        connect()
                    }).start()
                }
            }
        })
    }

    private fun unregisterNetworkListener() {
        Network.unregister(javaClass.name)
    }
    /**
     * The flag is set before the connect task is queued, so audio pushed right after start already
     * passes the recognizing check.
     */
    fun startRecognize() {
        isRecognizing = true
        registerNetworkListener()
        executorThread.execute(Runnable {
            connect()
        })
    }

    /**
     * A call made while not recognizing does nothing. The flag is cleared inside the executor
     * task, so audio queued before this call is still sent ahead of the end message.
     */
    fun stopRecognize() {
        if (isRecognizing) {
            unregisterNetworkListener()

            executorThread.execute {
                isRecognizing = false
                // Without a confirmed connection the end message is dropped and no close would
                // follow, so the socket is closed and the session reported finished here.
                if (mState.get() == STATE_CONNECTED) {
                    // No finish is reported here; submitFinished runs later, from onClose or
                    // onError of the current client.
                    send("{\"end\": true}")
                } else {
                    mClient?.close()
                    submitFinished()
                }
            }
        }
    }

    /**
     * Runs on the executor. If the link is down, isAllowSend may reconnect and block for up to
     * about 4 s (a 3 s connect wait plus a 1 s send wait) before the chunk is dropped. Volume is
     * reported only for chunks that are sent.
     */
    fun pushAudio(audio: ByteArray) {
        executorThread.execute(Runnable {
            if (isAllowSend()) {
                iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
                send(audio)
            }
        })
    }

    fun isRecognizing(): Boolean {
        return isRecognizing
    }

    fun getLanguageId(): Int {
        return config.language.id
    }

    /**
     * Only a disconnected channel starts a new client; a call made while connecting just waits. In
     * both cases the call polls for up to 3000 ms while the state stays connecting. The previous
     * client is closed first, and its callbacks are ignored once mClient points to the new client.
     */
    private fun connect() {
        if (!isNetworkValid) {
            return
        }
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            mClient?.close(1001, "reconnect close")
            // The host comes from Helper and the query string from getHandShakeParams; if signing
            // failed, that string is empty and the URL has no query.
            val uri = "wss://${Helper.getRTASRUrl()}${getHandShakeParams(Helper.getRTAppid(context), Helper.getRTSecretKey(context))}"
            mClient = MyWebsocketClient(URI(uri))
            mClient?.connect()
        }
        waitConnected(3000L)
    }


    /**
     * Both send overloads drop the message unless the handshake has completed and the socket is
     * open; nothing is buffered.
     */
    private fun send(message: ByteArray) {
        if (mState.get() != STATE_CONNECTED) {
            return
        }
        mClient?.let {
            if (!it.isClosed) {
                it.send(message)
            }
        }
    }

    private fun send(message: String) {
        if (mState.get() != STATE_CONNECTED) {
            return
        }
        mClient?.let {
            if (!it.isClosed) {
                it.send(message)
            }
        }
    }

    /**
     * Example: after a drop mid-session, the first chunk triggers connect, which waits up to 3000
     * ms while connecting. waitSend then polls up to 100 times at 10 ms for "started", and if the
     * channel is still not connected the chunk is discarded. Returns true only when connected and
     * still recognizing.
     */
    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("$TAG send audio, check connection disconnection and restart recognition")
                connect()
            }
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("$TAG wait send")
                waitSend(1000L)
            }
        } else {
            Logger.i("$TAG not recognizing, discard audio")
        }
        return mState.get() == STATE_CONNECTED && isRecognizing
    }

    /**
     * Fires onFinished at most once per channel and only after isRecognizing is false, so a close
     * or error during an active session does not end it.
     */
    private fun submitFinished() {
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    /**
     *
     * 握手参数 ts为当前时间戳（秒），signa为签名字符串。
     */
    private fun getHandShakeParams(appId: String, secretKey: String): String {
        // The signature is HMAC-SHA1 of MD5(appId + ts) keyed by secretKey, URL-encoded before it
        // goes into the query. Any exception leaves the result as an empty string.
        var result = ""
        val ts = (System.currentTimeMillis() / 1000).toString()
        try {
            val signa = Helper.hmacSHA1Encrypt(MD5.md5(appId + ts) ?: "", secretKey)
            result = "?appid=$appId&ts=$ts&signa=${URLEncoder.encode(signa, "UTF-8")}"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Joins every "w" word in order, walking cn.st.rt[].ws[].cw[] into one string; for example, cw
     * words "你" and "好" in two ws entries give "你好". A missing key throws, and the whole message
     * is dropped with a warning.
     */
    private fun parseJsonResult(message: String) {
        val sb = StringBuffer()
        try {
            val textObject = JSON.parseObject(message).getJSONObject("cn").getJSONObject("st")
            val rtArray = textObject.getJSONArray("rt")
            val type = textObject.getInteger("type")
            for (i in 0 until rtArray.size) {
                val wsArray = rtArray.getJSONObject(i).getJSONArray("ws")
                for (j in 0 until wsArray.size) {
                    val cwArray = wsArray.getJSONObject(j).getJSONArray("cw")
                    for (k in 0 until cwArray.size) {
                        sb.append(cwArray.getJSONObject(k).getString("w"))
                    }
                }
            }
            processResult(type, sb.toString())
        } catch(e: Exception) {
            e.printStackTrace()
            Logger.w("$TAG parse json result failure")
        }
    }


    /**
     * Each interim result replaces the stored interimText rather than appending to it.
     */
    private fun processResult(type: Int, message: String) {
        if (type == INTERIM_RESULT) {
            interimText = converter(message)
            iCallback?.onInterimResults(config.sessionId, config.language.id, interimText)
            Logger.i("$TAG interim result : $interimText")
        } else if (type == FINISH_RESULT ) {
            // The fourth argument is true only when config.recogMode is 1.
            val result = RecognitionResult(config.language, converter(message), config.sessionId, config.recogMode == 1, true)
            iCallback?.onResult(result)
            // The final result replaces the interim text, so a later error must not deliver it again.
            interimText = null
        } else {
            Logger.w("$TAG invalid result type : $type, content: $message")
        }
    }

    /**
     * Language id 2 gets simplified-to-traditional conversion of non-empty text; other ids and
     * empty text pass through unchanged.
     */
    private fun converter(text: String): String {
        return if (config.language.id == 2 && text.isNotEmpty()) {
            Converter.chineseToTraditional(context, text)
        } else {
            text
        }
    }

    /**
     * An inner class, so its callbacks can read and update the channel's state; they run on the
     * WebSocket library's own thread, not on the executor.
     */
    private inner class MyWebsocketClient(url: URI):WebSocketClient(url) {
        /**
         * Opening the socket does not mark the channel connected; the state changes only on the
         * "started" action.
         */
        override fun onOpen(handshakedata: ServerHandshake?) {
            Logger.i("$TAG onOpen : ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}")
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            Logger.i("$TAG onClose : $code, $reason, $remote")
            // A client already replaced by a reconnect must not touch the new one's state.
            if (this !== mClient) return
            mState.set(STATE_DISCONNECTED)
            submitFinished()
        }

        /**
         * Messages are dispatched by "action", and unknown actions are ignored. A "result" carries
         * its payload as a JSON string in "data", which is parsed a second time.
         */
        override fun onMessage(message: String?) {
            try {
                message?.let {
                    val reObj = JSON.parseObject(it)
                    when (reObj.getString("action")) {
                        "started" -> {
                            mState.set(STATE_CONNECTED)
                            Logger.i("$TAG handskake success")
                        }
                        "result" -> {
                            val data = reObj.getString("data")
                            parseJsonResult(data)
                        }
                        "error" -> {
                            // Server errors are passed on with their code but change neither the
                            // connection state nor the finished flag.
                            Logger.w("$TAG recognize error : $message")
                            val code = reObj.getInteger("code")
                            iCallback?.onError(config.sessionId, code)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w("$TAG parse json result failure")
            }

        }


        /**
         * Reports the fixed code 1007, then hands over any pending interim text as a final result
         * so it is not lost, and finishes the session if recognizing has already stopped.
         */
        override fun onError(ex: Exception?) {
            if (this !== mClient) return
            mState.set(STATE_DISCONNECTED)
            Logger.i("$TAG onError : ${ex?.message}")
            ex?.printStackTrace()
            try {
                iCallback?.onError(config.sessionId, 1007)
                Logger.w("$TAG on failure code： 1007")
                //deliver the last interim result as a final result on error
                if ((interimText?.isNotEmpty()) == true) {
                    val result = RecognitionResult(config.language, interimText ?: "", config.sessionId, config.recogMode == 1, true)
                    iCallback?.onResult(result)
                    interimText = null
                }
                submitFinished()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * With 3000 ms this is up to 300 polls of 10 ms each; it ends early once the state leaves
     * connecting or recognizing stops.
     */
    private fun waitConnected(timeMS: Long) {
        //number of 10 ms polls
        var loop = timeMS / 10L
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (loop-- <= 0) {
                break
            }
            sleep(10L)
        }
    }

    /**
     * Polls the same way as waitConnected but waits for connected, so a connection that falls back
     * to disconnected still waits the full time unless recognizing stops.
     */
    private fun waitSend(timeMS: Long) {
        //number of 10 ms polls
        var loop = timeMS / 10L
        while (mState.get() != STATE_CONNECTED && isRecognizing) {
            if (loop-- <= 0) {
                break
            }
            sleep(10L)
        }
    }

    /**
     * An interruption is only logged, so the wait loops keep going; the thrown exception clears
     * the thread's interrupt flag.
     */
    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looked up on each use from ExecutorManager; Recognizer clears this same executor's queue, so
     * all channels share it.
     */
    private val executorThread: ThreadPoolExecutor
        get() = ExecutorManager.build().recognitionThread
}
