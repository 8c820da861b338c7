/*
 * Runs one speech-evaluation session over an OkHttp WebSocket. startRecognize connects on the
 * recognition executor. onOpen sends a JSON parameter message built from Config and only then
 * marks the channel connected. pushAudio sends Base64 audio frames, and stopRecognize sends the
 * closing frame. The atomic mState moves from DISCONNECTED to CONNECTING in connectWS, to
 * CONNECTED in onOpen, and back to DISCONNECTED on failure or close; audio frames go out only
 * while it reads CONNECTED and isRecognizing is true. onMessage parses the final XML result into a
 * CN or EN result for iCallback, and a network listener reconnects when connectivity returns
 * mid-session.
 */
package com.fenrorex.iflytek.websocket.evaluate

import android.content.Context
import com.fenrorex.iflytek.websocket.Helper
import com.fenrorex.iflytek.websocket.entity.ResponseData
import com.fenrorex.logger.Logger
import com.fenrorex.universal.eval.IEvalCallback
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.Converter
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Acts as its own WebSocket listener, so every socket opened in connectWS reports back to this
 * instance.
 */
class WSChannel(private val context: Context, private val config: Config) : WebSocketListener() {
    /**
     * Receives final results and error codes, each tagged with config.sessionId.
     */
    var iCallback: IEvalCallback? = null

    private var STATE_CONNECTED = 0
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    /**
     * Holds 0 for connected, 1 for connecting and 2 for disconnected; it is atomic because the
     * executor task, the network-listener thread and OkHttp callbacks all read or change it.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)

    private var StatusFirstFrame = 0
    private val StatusContinueFrame = 1
    private val StatusLastFrame = 2

    private var mClient: WebSocket? = null
    private var mStatus = StatusFirstFrame
    private var isFinished = false

    /**
     * True from startRecognize until the queued stopRecognize task runs; it gates pushAudio,
     * network reconnects and isAllowSend.
     */
    var isRecognizing = false
        private set

    //network listener
    private var isNetworkValid = true
    private fun registerNetworkListener() {
        val key = javaClass.name
        Network.register(key, object : Network.ICallback {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                isNetworkValid = connected
                // Reconnects only during an active session; connectWS does nothing unless the
                // state is DISCONNECTED.
                if (connected && isRecognizing) {
                    // Uses a separate thread because connectWS can block for up to 3 s in
                    // waitConnected.
                    Thread(Runnable {
                        Logger.d("network connected, restart recognize")
                        connectWS()
                    }).start()
                }
            }
        })
    }

    private fun unregisterNetworkListener() {
        val key = javaClass.name
        Network.unregister(key)
    }

    //API
    fun startRecognize() {
        // Set before connecting so that the listener and isAllowSend already treat the session as
        // active.
        isRecognizing = true
        registerNetworkListener()
        getThread().execute { connectWS() }
    }

    fun stopRecognize() {
        if (isRecognizing) {
            unregisterNetworkListener()
            // The flag is cleared inside the task, so audio tasks submitted earlier still see an
            // active session.
            getThread().execute {
                isRecognizing = false
                // Sent without the isAllowSend check; if mClient is null, nothing is sent.
                endFrame()
            }
        }
    }

    fun pushAudio(audio: ByteArray) {
        if (isRecognizing) {
            // Each chunk becomes one executor task, and the first chunk sent opens the audio
            // stream.
            getThread().execute { continuesFrame(audio) }
        }
    }

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().recognitionThread
    }

    fun getLanguageId(): Int {
        return config.langId
    }

    fun getLanguage(): String {
        // Languages 1 and 2 and any other id map to cn_vip, and 3 maps to en_vip; for example,
        // langId 0 gives cn_vip.
        return when (config.langId) {
            1 -> "cn_vip"
            2 -> "cn_vip"
            3 -> "en_vip"
            else -> "cn_vip"
        }
    }

    fun getContent(langId: Int, category: String, text: String): String {
        // Only English adds a category prefix to the text; for any other langId the text is
        // returned unchanged.
        return if (langId == 3) {
            when (category) {
                EvalConstants.CATEGORY_WORD -> EvalConstants.PREFIX_WORD + text
                EvalConstants.CATEGORY_CHAPTER -> EvalConstants.PREFIX_CONTENT + text
                EvalConstants.CATEGORY_SENTENCE -> EvalConstants.PREFIX_CONTENT + text
                else -> text
            }
        } else {
            text
        }
    }


    //IO
    private fun startFrame(audio: ByteArray) {
        val audioString = Helper.encodeByBase64(audio)
        // The first audio frame uses aus 1, later frames use aus 2 and the end frame uses aus 4.
        send(1, 1, audioString)
        mStatus = StatusContinueFrame
    }

    private var isFirst = true
    private fun continuesFrame(audio: ByteArray) {
        if (isAllowSend()) {
            // The first chunk that passes isAllowSend is sent as the start frame, and every later
            // one as a continue frame.
            if (isFirst) {
                isFirst = false
                startFrame(audio)
            } else {
                val audioString = Helper.encodeByBase64(audio)
                send(2, 1, audioString)
            }
        }
    }

    private fun endFrame() {
        // Status 2 with empty data marks the end of the audio.
        send(4, 2, "")
    }

    private fun handshake(text: String) {
        val common = JsonObject()
        val business = JsonObject()
        val dataObj = JsonObject()
        val root = JsonObject()
        common.addProperty("app_id", Helper.getEvaluateAppid())

        business.addProperty("category", config.category)
        business.addProperty("rstcd", "utf8")

        // Only langId 0 adds group and grade, and only langId 3 adds check_type from the
        // threshold.
        when (config.langId) {
            0 -> {
                business.addProperty("group", config.group)
                business.addProperty("grade", config.grade)
            }
            3 -> {
                business.addProperty("check_type", config.threshold)
            }
        }

        business.addProperty("sub", "ise")
        business.addProperty("ent", getLanguage())
        business.addProperty("tte", "utf-8")
        business.addProperty("cmd", "ssb")
        business.addProperty("auf", "audio/L16;rate=16000")
        business.addProperty("aue", "raw")

        val content = getContent(config.langId, config.category, text)
        // The text is prefixed with the U+FEFF byte-order-mark character.
        business.addProperty("text", '\uFEFF'.toString() + content)

        // The parameter message uses status 0 with no audio data.
        dataObj.addProperty("status", 0)
        dataObj.addProperty("data", "")

        root.add("common", common)
        root.add("business", business)
        root.add("data", dataObj)
        mClient?.send(root.toString())
    }

    /**
     * Wraps one audio payload; continue frames carry status 1.
     */
    private fun send(aus: Int, status: Int, text: String) {
        val parameter = JsonObject()
        val data = JsonObject()
        val root = JsonObject()
        parameter.addProperty("cmd", "auw")
        parameter.addProperty("aus", aus)
        parameter.addProperty("aue", "raw")
        data.addProperty("status", status)
        data.addProperty("data", text)
        data.addProperty("data_type", 1)
        data.addProperty("encoding", "raw")
        root.add("business", parameter)
        root.add("data", data)
        mClient?.send(root.toString())
    }

    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            // connectWS itself may block up to 3 s waiting for the connection.
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("send audio, check connection disconnection and restart recognition")
                connectWS()
            }
            //wait send
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("wait send")
                waitSend(1000)
            }
        } else {
            Logger.i("not recognizing, discard audio")
        }
        // When this returns false, the chunk is dropped rather than queued.
        return mState.get() == STATE_CONNECTED && isRecognizing
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.i("onOpen : " + response.body()?.string())
        // The handshake goes out before mState becomes CONNECTED, so no audio frame, which waits
        // for CONNECTED, can be sent ahead of it.
        handshake(config.text)
        mState.set(STATE_CONNECTED)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        mState.set(STATE_DISCONNECTED)
        try {
            // An HTTP code is reported only when the failure carries a response.
            if (response != null) {
                val code = response.code()
                iCallback?.onError(config.sessionId, code)
            }
            submitFinished()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        val data = GsonFactory.getGson().fromJson(text, ResponseData::class.java)
        if (data != null) {
            if (data.code != 0) {
                Logger.w("evaluate error code\uff1a " + data.code + ", desc : " + data.message)
                iCallback?.onError(config.sessionId, data.code)
            } else if (data.data != null && data.data!!.status == 2) {
                val data1 = Helper.decodeByBase64(data.data!!.data)
                when (config.langId) {
                    // Languages 0, 1 and 2 all use the Chinese XML parser.
                    0, 1, 2 -> {
                        val result = XMLUtil.parseEvalCN(config.category, data1)
                        if (result != null) {
                            iCallback?.onCNResult(config.sessionId, result)
                        } else {
                            // 1008 is reported when the parser returns null.
                            iCallback?.onError(config.sessionId, 1008)
                        }
                    }

                    3 -> {
                        val result = XMLUtil.parseEvalEN(config.category, data1)
                        if (result != null) {
                            iCallback?.onENResult(config.sessionId, result)
                        } else {
                            iCallback?.onError(config.sessionId, 1008)
                        }
                    }
                }
                // Closes normally after a final result; for a langId outside 0 to 3, no result is
                // delivered but the socket still closes.
                webSocket.close(1000, "evaluate end")
            }
        }
    }

    private fun converter(text: String): String {
        return if (config.langId == 2) {
            Converter.chineseToTraditional(context, text)
        } else text
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger.w("onClosed, code : $code, reason : $reason")
        mState.set(STATE_DISCONNECTED)
        submitFinished()
    }

    private fun submitFinished() {
        // Marks the session finished only after stopRecognize has cleared isRecognizing.
        if (!isRecognizing && !isFinished) {
            isFinished = true
        }
    }

    private fun waitConnected(timeMS: Long) {
        // Example: 3000 ms gives 300 polls of 10 ms; the wait ends early once the state leaves
        // CONNECTING or the session stops.
        var count = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (count-- <= 0) {
                break
            }
            sleep(10)
        }
    }

    private fun waitSend(timeMS: Long) {
        // Unlike waitConnected, this wait also continues while the state is DISCONNECTED.
        var count = timeMS / 10
        while (mState.get() != STATE_CONNECTED && isRecognizing) {
            if (count-- <= 0) {
                break
            }
            sleep(10)
        }
    }

    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal fun connectWS() {
        if (!isNetworkValid) return
        // The compare-and-set lets only one caller start a connection; concurrent callers skip
        // ahead and just wait.
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            // Any earlier socket is closed with code 1001 before a replacement is opened.
            mClient?.close(1001, "reconnect close")
            val evaluateUrl = Helper.getEvaluateUrl()
            val url = Helper.getAuthUrl(
                evaluateUrl,
                Helper.getEvaluateApikey(),
                Helper.getEvaluateApiSecret()
            )
            val client = OkHttpClient.Builder().build()
            // Rewrites the signed HTTP URL to the matching ws or wss scheme for OkHttp.
            val newUrl = url.replace("http://", "ws://")
                .replace("https://", "wss://")
            mClient = client.newWebSocket(Request.Builder().url(newUrl).build(), this)
        }
        // Runs even when the compare-and-set fails, so every caller blocks until it is connected,
        // the 3 s limit passes, or the session stops.
        waitConnected(3000)
    }
}
