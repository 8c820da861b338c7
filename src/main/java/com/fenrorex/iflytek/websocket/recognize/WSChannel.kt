/*
 * Streams audio over a websocket to a speech-recognition service and passes its results to
 * ICallback. startRecognize registers a network listener, builds the optional VAD and connects on
 * the recognition executor. pushAudio then queues each chunk on that executor, either straight to
 * continuesFrame or through the VAD. onOpen sends the first frame, carrying the app and business
 * settings, before it marks the channel connected, so continuation frames, which wait for that
 * state, come after it. Server messages feed the Decoder for interim text until status 2 gives the
 * final result and closes the socket. stopRecognize sends the last frame, and onClosed or
 * onFailure report onFinished.
 */
package com.fenrorex.iflytek.websocket.recognize

import android.content.Context
import com.fenrorex.iflytek.websocket.Helper
import com.fenrorex.iflytek.websocket.entity.ResponseData
import com.fenrorex.logger.Logger
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.network.Network
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.ConfigUtils
import com.fenrorex.universal.utils.Converter
import com.fenrorex.universal.utils.Utils
import com.fenrorex.universal.vad.IVADCallback
import com.fenrorex.universal.vad.VAD
import com.fenrorex.universal.vad.VADConfig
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
 * websocket client to iflytek
 *
 */
class WSChannel(private val context: Context, private val config: Config) : WebSocketListener() {

    /**
     * Both endpoint URLs are read once, when the channel is built; connectWS picks one for each
     * connection and signs it again each time.
     */
    private val commonUrl = Helper.getCommonUrl()
    private val nicheUrl = Helper.getNicheUrl()
    private var vadConfig: VADConfig? = null
    private var isVadEnabled: Boolean = false
    private var vad: VAD? = null

    /**
     * states
     */

    private var STATE_CONNECTED = 0
    private val STATE_CONNECTING = 1
    private val STATE_DISCONNECTED = 2
    /**
     * Shared by the OkHttp callbacks and the executor: connectWS moves it from DISCONNECTED to
     * CONNECTING, onOpen moves it to CONNECTED, and onClosed or onFailure move it back to
     * DISCONNECTED.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    private var mClient: WebSocket? = null
    /**
     * Holds the result fragments of the current server session; it is discarded on a final result
     * or a failure, so a new connection starts empty.
     */
    private val decoder = Decoder()
    /**
     * Latest converted interim text, kept so onFailure can still deliver it as a final result.
     */
    private var interimText: String? = null
    /**
     * Never reset, so onFinished is reported at most once for each instance.
     */
    private var isFinished = false
    /**
     * Written into data.status: 0 by startFrame, 1 by continuesFrame and 2 by endFrame.
     */
    private val StatusFirstFrame = 0
    private val StatusContinueFrame = 1
    private val StatusLastFrame = 2
    private var mStatus = StatusFirstFrame
    var iCallback: ICallback? = null
    var isRecognizing: Boolean = false
        private set
    private var isNetworkValid: Boolean = true

    private fun registerNetworkListener() {
        Network.register(this.javaClass.name, object : Network.ICallback {
            override fun onNetworkTransform(connected: Boolean, type: Int) {
                isNetworkValid = connected
                // Runs on its own thread because connectWS can block for about 3 s in
                // waitConnected; the compareAndSet there stops this from opening a second socket
                // while the executor is already connecting.
                if (connected && isRecognizing) {
                    Thread(object : Runnable {
                        override fun run() {
                            Logger.d("network connected, restart recognize")
                            connectWS()
                        }
                    }).start()
                }
            }
        })
    }

    private fun unregisterNetworkListener() {
        Network.unregister(this.javaClass.name)
    }

    fun startRecognize() {
        // Set before connecting, because waitConnected, isAllowSend and pushAudio all stop early
        // while it is false.
        isRecognizing = true
        registerNetworkListener()
        initVad(config)
        thread.execute { connectWS() }
    }

    fun stopRecognize() {
        if (isRecognizing) {
            unregisterNetworkListener()
            // Stopping is queued on the same executor as the audio. Frames already queued still
            // find isRecognizing true and are sent before the last frame. With the socket already
            // failed or closed the last frame goes nowhere and no close follows, so the session is
            // reported finished here.
            thread.execute {
                isRecognizing = false
                if (mState.get() == STATE_DISCONNECTED) submitFinished() else endFrame()
            }
        }
    }

    fun pushAudio(audio: ByteArray) {
        if (!isRecognizing) {
            return
        }
        // Only recognition mode 1 routes audio through the VAD
        if (config.recogMode != 1) {
            thread.execute { continuesFrame(audio) }
        } else {
            if (isVadEnabled && vad != null) {
                putStreamAudio(audio)
            } else {
                thread.execute { continuesFrame(audio) }
            }
        }
    }

    fun getLanguageId(): Int {
        return config.language.id
    }

    /**
     * Builds the opening message: the app id, the business settings and a status-0 data frame.
     * When the ISO accent is zh_cn, the ISO language is sent as the accent; any other value,
     * including a null iso, sends mandarin. The language field always carries the ISO accent.
     */
    private fun startFrame(audio: ByteArray) {
        val content = JsonObject()
        val business = JsonObject()
        val common = JsonObject()
        val data = JsonObject()
        common.addProperty("app_id", Helper.getAppId(context))
        val iso = ConfigUtils.getRecognizeISO(context, 0, config.language.id)
        var accent = iso?.accent
        when (accent) {
            "zh_cn" -> accent = iso?.language
            else -> accent = "mandarin"
        }

        business.addProperty("language", iso?.accent)
        business.addProperty("accent", accent)
        business.addProperty("domain", "iat")
        business.addProperty("dwa", "wpgs")
        business.addProperty("vad_eos", 1800)
        data.addProperty("status", StatusFirstFrame)
        data.addProperty("format", "audio/L16;rate=16000")
        data.addProperty("encoding", "raw")
        data.addProperty("audio", Helper.encodeByBase64(audio))
        content.add("common", common)
        content.add("business", business)
        content.add("data", data)
        mClient?.send(content.toString())
        mStatus = StatusContinueFrame
    }

    /**
     * isAllowSend may block the executor while it reconnects, and the chunk is dropped if the
     * socket is still not connected. Volume is reported only for chunks that go on to be sent.
     */
    private fun continuesFrame(audio: ByteArray) {
        if (!isAllowSend()) {
            return
        }
        iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
        sendDataFrame(StatusContinueFrame, audio)
    }

    /**
     * Called by the stop task and by the VAD end-of-speech timeout. It does not check the
     * connection state.
     */
    private fun endFrame() {
        sendDataFrame(StatusLastFrame, null)
    }

    private fun sendDataFrame(status: Int, audio: ByteArray?) {
        val content = JsonObject()
        val data = JsonObject()
        // Null and empty audio both become an empty string, which is what the last frame sends.
        val audioData = if (audio == null || audio.isEmpty()) {
            ""
        } else {
            Helper.encodeByBase64(audio)
        }
        data.addProperty("status", status)
        data.addProperty("audio", audioData)
        data.addProperty("format", "audio/L16;rate=16000")
        data.addProperty("encoding", "raw")
        content.add("data", data)
        mClient?.send(content.toString())
    }

    /**
     * Worst case: connectWS waits up to 3000 ms (300 × 10 ms) while connecting, then waitSend
     * waits up to 1000 ms more, so one chunk can hold the executor about 4 s before it is dropped.
     */
    private fun isAllowSend(): Boolean {
        if (isRecognizing) {
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("send audio, check connection disconnection and restart recognition")
                connectWS()
            }
            if (mState.get() != STATE_CONNECTED) {
                Logger.i("wait send")
                waitSend(1000)
            }
        }else{
            Logger.i("not recognizing, discard audio")
        }
        if (mState.get() == STATE_CONNECTED && isRecognizing) {
            return true
        }
        return false
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger.i("onOpen : " + response.body()?.string())
        // The first frame goes out before the state changes. continuesFrame only sends once the
        // state is CONNECTED, so no continuation frame can come before it.
        startFrame(byteArrayOf(0))
        mState.set(STATE_CONNECTED)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        mState.set(STATE_DISCONNECTED)
        try {
            if (response != null) {
                // The handshake's HTTP code is reported; with no response, no error code is
                // reported.
                val code = response.code()
                iCallback?.onError(config.sessionId, code)
            }
            Logger.w("on failure code： ${response?.code()}")
            // Delivers the last interim text as final, so a dropped connection still yields the
            // text heard so far.
            if (interimText != null && interimText!!.isNotEmpty()) {
                val result = RecognitionResult(config.language, interimText ?: "", config.sessionId, config.recogMode == 1, true)
                iCallback?.onResult(result)
                interimText = null
            }
            // The server session is gone, so a reconnect must not merge its fragments.
            decoder.discard()
            // This only fires when stop has already run. During recognition the next chunk
            // reconnects instead.
            submitFinished()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        val response = GsonFactory.getGson().fromJson(text, ResponseData::class.java)
        if (response != null) {
            val code = response.code
            val wsBean = response.data
            // A nonzero code is only reported; the socket stays open and no result is produced.
            if (code != 0) {
                Logger.w("error code： ${code}, desc : ${response.message}")
                iCallback?.onError(config.sessionId, code)
            } else {
                if (wsBean != null) {
                    if (wsBean.result != null) {
                        val resultBean = wsBean.result
                        val wsItemList = resultBean.text
                        try {
                            // The decoder accumulates fragments, and interimText is rebuilt from
                            // its whole text, converted, on each message.
                            decoder.decode(wsItemList)
                            interimText = converter(decoder.toString())
                            iCallback?.onInterimResults(config.sessionId, config.language.id, interimText)
                            Logger.i("interim result : $interimText")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Status 2 marks the server's final result. The decoded text is delivered as final
                // and the decoder and interim text are cleared. The 1000 close then leads to
                // onClosed and submitFinished.
                if (wsBean?.status == 2) {
                    // If the server ends while still recognizing, onClosed does not finish, and
                    // the next chunk reconnects into a new session. After stopRecognize, the same
                    // close reports onFinished.
                    val result = RecognitionResult(config.language, converter(decoder.toString()), config.sessionId, config.recogMode == 1, true)
                    iCallback?.onResult(result)
                    decoder.discard()
                    interimText = null
                    webSocket.close(1000, "recognize end")
                }
            }
        }
    }

    private fun converter(text: String): String {
        // Language id 2 gets the text converted to traditional characters
        if (config.language.id == 2) {
            return Converter.chineseToTraditional(context, text)
        } else {
            return text
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger.w("onClosed, code : $code, reason : $reason")
        mState.set(STATE_DISCONNECTED)
        submitFinished()
    }

    private fun submitFinished() {
        // Needs stop to have cleared isRecognizing; the flag stops onClosed and onFailure from
        // reporting twice.
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    private fun waitConnected(timeMS: Long) {
        // A budget of timeMS / 10 sleeps of 10 ms each, e.g. 3000 gives 300. The loop exits early
        // once the state leaves CONNECTING or recognition stops.
        var delay = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (delay-- > 0) {
                sleep(10)
            } else {
                break
            }
        }
    }

    /**
     * Same 10 ms polling as waitConnected, but it waits for CONNECTED, e.g. 1000 ms gives 100
     * tries.
     */
    private fun waitSend(timeMS: Long) {
        var delay = timeMS / 10
        while (mState.get() != STATE_CONNECTED && isRecognizing) {
            if (delay-- > 0) {
                sleep(10)
            } else {
                break
            }
        }
    }

    /**
     * Interruption is printed and swallowed, so the polling loops continue.
     */
    private fun sleep(timeMS: Long) {
        try {
            Thread.sleep(timeMS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * reconnect websocket
     */
    internal fun connectWS() {
        // Returns without waiting, so the caller falls through to its own wait or drops the chunk.
        if (!isNetworkValid) {
            return
        }
        // Only the caller that moves the state from DISCONNECTED opens a socket; concurrent
        // callers skip to the wait below.
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            // The previous socket is closed with 1001 before it is replaced.
            mClient?.close(1001, "reconnect close")
            var url: String = if (isNicheLanguage()) {
                nicheUrl
            } else {
                commonUrl
            }
            url = Helper.getAuthUrl(url, Helper.getApiKey(context), Helper.getApiSecret(context))
            val client = OkHttpClient.Builder().build()
            url = url.replace("http://", "ws://").replace("https://", "wss://")
            mClient = client.newWebSocket(Request.Builder().url(url).build(), this)
        }
        // Runs even when another caller started the connection, so every caller blocks until it
        // opens, fails or times out.
        waitConnected(3000)
    }

    /**
     * Each read calls ExecutorManager.build() again.
     */
    private val thread: ThreadPoolExecutor
        get() = ExecutorManager.build().recognitionThread

    private fun isNicheLanguage(): Boolean {
        return Helper.isNicheLanguage(context, config.language.id)
    }

    /**
     * Returns 5004 when not recognizing and 0 once the task is queued. putAudio runs later on the
     * executor, so its result does not affect the return value.
     */
    private fun putStreamAudio(audio: ByteArray): Int {
        if (!isRecognizing) {
            return 5004
        }
        thread.execute {
            // 1: forward the current audio; 0: connect and send the audio buffered by the VAD
            val voiceSilent = vad?.putAudio(audio)
            // Any putAudio result other than 0 or 1 drops the chunk.
            if (voiceSilent != null && voiceSilent == 0) {
                if (mState.get() != STATE_CONNECTED) {
                    connectWS()
                }
                val reserved = vad?.audio
                if (reserved != null) {
                    sendReserved(reserved)
                }
            } else if (voiceSilent != null && voiceSilent == 1) {
                continuesFrame(audio)
            }
        }
        return 0
    }

    private fun sendReserved(audio: ByteArray) {
        if (audio.isNotEmpty()) {
            // Splits into 3200-byte chunks, e.g. 8000 bytes give two chunks of 3200 and one of
            // 1600, with 10 ms between sends.
            var len = audio.size / 3200
            val remain = audio.size % 3200
            var index = 0
            if (len > 0) {
                // One buffer is reused, since each chunk is Base64-encoded inside continuesFrame
                // before the next copy overwrites it.
                val buffer = ByteArray(3200)
                while (len-- > 0) {
                    System.arraycopy(audio, index, buffer, 0, 3200)
                    index += 3200
                    continuesFrame(buffer)
                    sleep(10)
                }
            }
            if (remain > 0) {
                val buffer = ByteArray(remain)
                System.arraycopy(audio, index, buffer, 0, remain)
                continuesFrame(buffer)
                sleep(10)
            }
        }
    }

    /**
     * Only recognition mode 1 builds a VAD. With a null vadConfig, isVadEnabled stays false and
     * audio goes straight to continuesFrame.
     */
    private fun initVad(config: Config) {
        if (config.recogMode != 1) {
            return
        }
        vadConfig = config.vadConfig
        if (vadConfig != null) {
            isVadEnabled = vadConfig!!.enabled
            if (isVadEnabled) {
                // Each setting falls back to a fixed default when the config value is null.
                var buildVad = VAD.create().vadEos(vadConfig?.eosTimeMs ?: 1800).sampleRate(vadConfig?.sampleRate
                        ?: 16000).detectWay(vadConfig?.vadWay ?: 1).muteDb(vadConfig?.muteDb
                        ?: 15).beginSpeakTimeMs(vadConfig?.beginMuteTimeMs ?: 200).beginMuteTimeMs(vadConfig?.beginMuteTimeMs
                        ?: 300).longMuteTimeMs(vadConfig?.longMuteTimeMs ?: 5000)
                vad = buildVad.callback(object : IVADCallback {
                    override fun onBeginSpeak() {
                        Logger.i("on begin speak")
                    }

                    override fun onEosTimeout() {
                        Logger.w("ws on eos timeout")
                        // Sends the last frame but leaves isRecognizing true, so later chunks
                        // still go through the VAD.
                        endFrame()
                    }

                    override fun onBosTimeout() {
                        Logger.i("on bos timeout")
                    }

                    override fun onEndSpeak() {
                        Logger.i("on end speak")
                    }

                    override fun onLongMute() {
                        Logger.w("ws on long mute")
                        // Long silence is reported only as error 10119; the session keeps running.
                        iCallback?.onError(config.sessionId, 10119)
                    }
                }).build()
            }
            Logger.i("vad config, enable: ${vadConfig?.enabled}, way : ${vadConfig?.vadWay}, mute db : ${vadConfig?.muteDb}, vadeos : ${vadConfig?.eosTimeMs}")
        }
    }
}
