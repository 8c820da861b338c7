/*
 * Streams audio to a speech recognition service over an OkHttp WebSocket and passes interim text,
 * final results, volume, errors and completion to an ICallback. startRecognize registers a network
 * listener and queues a connect on the recognition executor, and pushAudio and stopRecognize queue
 * their frames on that same executor. onOpen sends the first frame, which carries the common and
 * business settings, and then marks the channel connected. onMessage feeds each result into the
 * Decoder and closes the socket on status 2. onClosed and onFailure mark the channel disconnected,
 * and completion is reported once recognizing has stopped.
 */
package com.fenrorex.iflytek.websocket.intl

import android.content.Context

import com.fenrorex.iflytek.websocket.Helper
import com.fenrorex.iflytek.websocket.entity.ResponseData
import com.fenrorex.iflytek.websocket.recognize.Config
import com.fenrorex.iflytek.websocket.recognize.Decoder
import com.fenrorex.iflytek.websocket.recognize.ICallback
import com.fenrorex.logger.Logger
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.ConfigUtils
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.Utils
import com.google.gson.JsonObject

import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class IntlChannel(private val context: Context, private val config: Config) : WebSocketListener() {

    private val commonUrl = Helper.getIntlCommonUrl()
    private val nicheUrl = Helper.getIntlNicheUrl()
    private var mClient: WebSocket? = null
    /**
     * Connection states held in mState. A connect starts only through a compare-and-set from
     * DISCONNECTED, so concurrent callers cannot both open a socket.
     */
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    private val STATE_CONNECTED = 0
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    /**
     * Fed each message's result text. Its toString is reported as both interim and final text, and
     * discard clears it between sessions.
     */
    private val decoder = Decoder()
    /**
     * Frame status values written into data.status. The first frame goes out once per socket,
     * continue frames carry audio, and the last frame carries none.
     */
    private val StatusFirstFrame = 0
    private val StatusContinueFrame = 1
    private val StatusLastFrame = 2
    private var mStatus = StatusFirstFrame
    /**
     * True from startRecognize until the queued stop task runs. It gates sending,
     * network-triggered reconnects and both wait loops.
     */
    var isRecognizing = false
        private set
    var iCallback: ICallback? = null
    /**
     * Latest converted text. onFailure delivers it as a final result when the server never sent
     * status 2.
     */
    private var interimText: String? = null
    /**
     * Keeps onFinished to at most one call per channel.
     */
    private var isFinished = false

    /**
     * Recognizer.updateConfig compares this id to decide whether a language change needs a new
     * channel.
     */
    val languageId: Int
        get() = config.language.id

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().recognitionThread
    }


    /**
     * While false, connectWS returns at once. This makes isAllowSend wait out its timeout and drop
     * the chunk.
     */
    private var isNetworkValid = true
    /**
     * 添加网络监听
     */
    private fun registerNetworkListener() {
        Network.register(this.javaClass.name, object : Network.ICallback {
            override fun onNetworkTransform(isValid: Boolean, type: Int) {
                isNetworkValid = isValid
                // Reconnects only during a session. connectWS does nothing extra if a socket is
                // already connecting or connected.
                if (isValid && isRecognizing) {
                    // Runs on its own thread because connectWS can block for about three seconds
                    // in waitConnected.
                    Thread(Runnable {
                        Logger.d("network connected, restart recognize")
                        connectWS()
                    }).start()
                }
            }
        })
    }

    /**
     * 移除网络监听
     */
    private fun unregisterNetworkListener() {
        Network.unregister(this.javaClass.name)
    }


    fun startRecognize() {
        // Set before the connect is queued so that waitConnected and isAllowSend see a running
        // session.
        isRecognizing = true
        //添加网络监控
        registerNetworkListener()

        // Queued so that startRecognize returns at once while connectWS blocks.
        getThread().execute {
            //开始识别前，确认网络是否可用
            connectWS()
        }
    }

    fun stopRecognize() {
        if (isRecognizing) {
            //移除网络监控
            unregisterNetworkListener()
            // Queued rather than run here, so audio already pushed is sent before the last frame.
            // With the socket already failed or closed the last frame goes nowhere and no close
            // follows, so the session is reported finished here.
            getThread().execute {
                isRecognizing = false
                if (mState.get() == STATE_DISCONNECTED) submitFinished() else endFrame()
            }
        }
    }


    fun pushAudio(audio: ByteArray) {
        // A chunk task can block for roughly four seconds (3000 ms connect wait plus 1000 ms send
        // wait), which holds up later queued chunks.
        getThread().execute { continuesFrame(audio) }
    }

    /**
     * 第一帧
     */
    private fun startFrame(audio: ByteArray) {
        val mRoot = JsonObject()
        val mBusiness = JsonObject()
        val mCommon = JsonObject()
        val mData = JsonObject()
        mCommon.addProperty("app_id", Helper.getIntlAppId(context))
        // If no ISO entry is found, language is null and accent falls back to "mandarin".
        val iso = ConfigUtils.getRecognizeISO(context, 0, config.language.id)
        val language = iso?.accent
        // The accent field takes iso.language only when the ISO accent is "zh_cn"; every other
        // accent gives "mandarin".
        val accent = when (language) {
            "zh_cn" -> iso!!.language
            else -> "mandarin"
        }

        mBusiness.addProperty("language", language)
        mBusiness.addProperty("accent", accent)
        mBusiness.addProperty("domain", "iat")
        mBusiness.addProperty("dwa", "wpgs")
        mBusiness.addProperty("vad_eos", 1800)

        mData.addProperty("status", StatusFirstFrame)
        mData.addProperty("format", "audio/L16;rate=16000")
        mData.addProperty("encoding", "raw")
        // onOpen passes a single zero byte here, so the first frame carries no real audio.
        mData.addProperty("audio", Helper.encodeByBase64(audio))

        mRoot.add("common", mCommon)
        mRoot.add("business", mBusiness)
        mRoot.add("data", mData)

        // With no socket the frame is silently not sent.
        mClient?.send(mRoot.toString())
        mStatus = StatusContinueFrame
    }

    /**
     * 中间帧
     */
    private fun continuesFrame(audio: ByteArray) {
        if (isAllowSend()) {
            // Volume is reported only for chunks that are actually going to be sent.
            iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
            sendDataFrame(StatusContinueFrame, audio)
        }
    }

    /**
     * 尾帧
     */
    private fun endFrame() {
        sendDataFrame(StatusLastFrame, null)
    }

    /**
     * 发送数据帧
     */
    private fun sendDataFrame(status: Int, audio: ByteArray?) {
        val mRoot = JsonObject()
        val mData = JsonObject()
        // Null or empty audio becomes an empty string, which is what the last frame sends.
        val audioBase64Str: String = if (audio == null || audio.isEmpty()) "" else Helper.encodeByBase64(audio)
        mData.addProperty("status", status)
        mData.addProperty("audio", audioBase64Str)
        mData.addProperty("format", "audio/L16;rate=16000")
        mData.addProperty("encoding", "raw")
        mRoot.add("data", mData)
        mClient?.send(mRoot.toString())
    }

    /**
     * Worked case: if the state is CONNECTING, the compare-and-set in connectWS fails,
     * waitConnected polls up to 300 times at 10 ms, and waitSend then polls up to 100 more times.
     */
    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            //发送数据，检查ws是否意外关闭，需要重连
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("send audio, check connection disconnection and restart recognition")
                connectWS()
            }

            //发送数据，检查ws是否连接中，需要等待
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("wait send")
                waitSend(1000)
            }
        } else {
            Logger.i("not recognizing, discard audio")
        }
        // If the channel is still not connected after the waits, the chunk is dropped, not
        // requeued.
        return mState.get() == STATE_CONNECTED && isRecognizing
    }


    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.i("onOpen : ${response.body()?.string()}")
        // The first frame is sent before the state becomes CONNECTED. isAllowSend waits for
        // CONNECTED, so no continue frame can go out ahead of it.
        startFrame(byteArrayOf(0))
        mState.set(STATE_CONNECTED)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        // Marked disconnected first so that the next chunk or network event can reconnect.
        mState.set(STATE_DISCONNECTED)
        try {
            // onError is called only when an HTTP response exists. Failures without one are only
            // logged.
            if (response != null) {
                val code = response.code()
                iCallback?.onError(config.sessionId, code)
            }
            Logger.w("on failure code： ${response?.code()}")
            // No status-2 message will come on this socket, so any pending interim text is
            // delivered as the final result.
            if (interimText != null && interimText!!.isNotEmpty()) {
                val result = RecognitionResult(config.language, this.interimText ?: "", config.sessionId,  config.recogMode == 1, true)
                iCallback?.onResult(result)
                interimText = null
            }
            // The server session is gone, so a reconnect must not merge its fragments.
            decoder.discard()
            submitFinished()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        // A null parse result is ignored.
        val data = GsonFactory.getGson().fromJson(text, ResponseData::class.java)
        if (data != null) {

            // A non-zero code is reported as an error, and the message's result is not decoded.
            if (data.code != 0) {
                Logger.w("error code： ${data.code}, desc : ${data.message}")
                iCallback?.onError(config.sessionId, data.code)
            } else {
                data.data?.run {
                    result?.run {
                        val text = this.text
                        try {
                            decoder.decode(text)
                            interimText = converter(decoder.toString())
                            iCallback?.onInterimResults(config.sessionId, config.language.id, interimText)
                            Logger.i("interim result : $interimText")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                data.data?.run {
                    // Status 2 marks the server's final response. The full text is delivered, the
                    // decoder and interim text are reset and the socket is closed normally.
                    if (status == 2) {
                        val result = RecognitionResult(config.language,  converter(decoder.toString()),  config.sessionId, config.recogMode == 1,  true)
                        iCallback?.onResult(result)
                        decoder.discard()
                        interimText = null
                        // The normal 1000 close leads to onClosed, which reports finished if the
                        // session has stopped.
                        webSocket.close(1000, "recognize end")
                    }
                }
            }
        }
    }

    /**
     * 字符串转化
     */
    private fun converter(text: String): String {
        // Only language id 2 gets the traditional conversion; every other id returns the text
        // unchanged.
        return when (config.language.id) {
            2 -> Converter.chineseToTraditional(context, text)
            else -> text
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger.w("onClosed, code : $code, reason : $reason")
        // Reset so that later audio or a network event can reconnect.
        mState.set(STATE_DISCONNECTED)
        submitFinished()
    }

    /**
     * Fires only once isRecognizing is false and only the first time. A close during a session
     * reports nothing, and the next chunk reconnects.
     */
    private fun submitFinished() {
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    /**
     * Returns on connection, failure or stop, or after timeMS/10 sleeps of 10 ms; for example,
     * 3000 gives 300 checks.
     */
    private fun waitConnected(timeMS: Long) {
        var time = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (time-- <= 0) {
                break
            }
            sleep(10)
        }
    }

    /**
     * Unlike waitConnected, it keeps waiting while DISCONNECTED too, until the timeout or a stop.
     */
    private fun waitSend(timeMS: Long) {
        var time = timeMS / 10
        while (mState.get() != STATE_CONNECTED && isRecognizing) {
            if (time-- <= 0) {
                break
            }
            sleep(10)
        }
    }

    /**
     * An interruption is printed and swallowed, so the calling loop keeps polling.
     */
    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun connectWS() {
        if (!isNetworkValid) return

        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            // Any previous socket is closed with code 1001 before the reference is replaced.
            mClient?.close(1001, "reconnect close")

            val url = if (isNicheLanguage()) nicheUrl else commonUrl
            val authUrl = Helper.getAuthUrl(url, Helper.getIntlApiKey(), Helper.getIntlApiSecret())
            val client = OkHttpClient.Builder().build()
            val request = Request.Builder().url(authUrl.replace("http://", "ws://").replace("https://", "wss://")).build()
            mClient = client.newWebSocket(request, this)
        }
        // Waits whether or not this call started the connect, so a caller that joins a connect
        // already in progress also blocks.
        waitConnected(3000)
    }

    private fun isNicheLanguage(): Boolean {
        return Helper.isNicheLanguage(context, config.language.id)
    }
}
