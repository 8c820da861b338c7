/*
 * Streams 16 kHz PCM audio over a websocket to a speech recognition service and turns its JSON
 * replies into interim and final results for an ICallback. startRecognize registers a network
 * listener and connects on the shared recognition executor. pushAudio and stopRecognize queue
 * their work on that same executor, so audio goes out in order and the end message follows it. The
 * atomic connection state is shared between those tasks and the websocket callbacks, and audio is
 * sent only after the server replies "started". onFinished fires at most once, after recognition
 * is stopped and the socket closes, fails or was never connected.
 */
package com.fenrorex.iflytek.websocket.heard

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
import com.fenrorex.universal.utils.Utils

import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

internal class HeardChannel(private val context: Context, private val config: Config){
    /**
     * Values of "st.type" in a reply: 1 marks an interim result and 0 a final one.
     */
    private val INTERIM_RESULT = 1
    private var FINISH_RESULT = 0
    private val TAG = "heard"
    private val STATE_CONNECTED = 0
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1

    /**
     * State moves DISCONNECTED to CONNECTING in connect(), to CONNECTED only when the server
     * replies with action "started", and back to DISCONNECTED in the current client's onClose or
     * onError.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)

    private var mClient : MyWebsocketClient? = null
    var iCallback : ICallback? = null
    /**
     * Guards onFinished so it fires at most once for this channel.
     */
    private var isFinished = false

    /**
     * A character class, matched only against single characters at the start and end of a final
     * result.
     */
    private val PUNC_REGEX = "[!:;,.?！……；：。， 、？]"
    /**
     * The last converted interim text. It is delivered as a final result if the connection fails
     * before a final result replaces it.
     */
    private var interimText: String? = null
    internal var isRecognizing = false

    /**
     * Updated by the network listener. While it is false, connect returns at once and nothing is
     * sent.
     */
    internal var isNetworkValid = true
    private fun registerNetworkListener(){
        Network.register(javaClass.name, object : Network.ICallback{
            override fun onNetworkTransform(isValid: Boolean, networkType: Int) {
                isNetworkValid = isValid
                if(isValid && isRecognizing){
                    // connect can block for up to 3000 ms while it waits, so it runs on its own
                    // thread here.
                    Thread{
                        Logger.d("network connected, restart recognize")
                        connect()
                    }.start()
                }
            }
        })
    }

    private fun unregisterNetworkListener(){
        Network.unregister(javaClass.name)
    }
    /**
     *      建立连接
     */
    internal fun connect() {
        if(!isNetworkValid)
            return
        // Only the caller that wins this swap builds a new client. Concurrent callers skip it and
        // just wait below. Callbacks from the closed old client are ignored once mClient refers to
        // the new one.
        if(mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            mClient?.close(1001, "reconnect close")
            // The query carries a freshly signed auth string, so each reconnect gets a new
            // timestamp and UUID.
            val uri = URI("wss://"+Helper.getHeardASRUrl()+getUrlParams())
            mClient = MyWebsocketClient(uri)
            mClient?.connect()
        }
        // Returns when the state leaves CONNECTING, recognition stops, or about 3000 ms pass. The
        // socket may still not be connected when it returns.
        waitConnected(3000)
    }

    fun startRecognize(){
        isRecognizing = true
        registerNetworkListener()
        getThread().execute {
            connect()
        }
    }

    fun stopRecognize(){
        if(isRecognizing){
            unregisterNetworkListener()
            // Queued on the same executor as pushAudio rather than sent directly. The flag is
            // cleared inside the task, so audio queued earlier is still sent, not discarded.
            getThread().execute {
                isRecognizing = false
                // Without a confirmed connection the end message is dropped and no close would
                // follow, so the socket is closed and the session reported finished here.
                if(mState.get() == STATE_CONNECTED) {
                    send("{\"end\": true}")
                }else{
                    mClient?.close()
                    submitFinished()
                }
            }
        }
    }

    fun pushAudio(audio: ByteArray){
        getThread().execute{
            // Runs on the executor and may block while reconnecting, so later audio chunks wait
            // behind this one.
            if(isAllowSend()){
                // Volume is reported only for chunks that are actually sent.
                iCallback?.onVolume(config.sessionId, Utils.volumeMeasure(audio))
                send(audio)
            }
        }
    }

    fun getLanguageId() = config.language.id
    fun isRecognizing() = isRecognizing

    private fun send(message: ByteArray){
        // Both send overloads silently drop the message unless the server has confirmed the
        // session and the client is open.
        if(mState.get() == STATE_CONNECTED && mClient != null && mClient?.isClosed == false) {
            mClient?.send(message)
        }
    }

    private fun send(message: String){
        if(mState.get() == STATE_CONNECTED && mClient != null && mClient?.isClosed == false) {
            mClient?.send(message)
        }
    }

    private fun isAllowSend() : Boolean{
        if(!isRecognizing) {
            Logger.i("$TAG not recognizing, discard audio")
        }else if(mState.get() != STATE_CONNECTED) {
            Logger.i("$TAG send audio, check connection disconnection and restart recognition")
            connect()
        }
        // For example, if connect gave up after 3000 ms, this waits up to 1000 ms more, so one
        // chunk can hold the executor for about 4 s before it is discarded.
        if(isRecognizing && mState.get() != STATE_CONNECTED) {
            Logger.i("$TAG wait send")
            waitSend(1000)
        }
        return mState.get() == STATE_CONNECTED && isRecognizing
    }

    private fun submitFinished() {
        // Requires isRecognizing to be false, so a close caused by a reconnect during recognition
        // does not end the session.
        if(!isRecognizing && !isFinished){
            isFinished = true
            iCallback?.onFinished(config.sessionId)
        }
    }

    /**
     *      url 拼接资源参数
     */
    private  fun getUrlParams() : String{
        // The offset is literal text in the pattern, so the hours are formatted in that same
        // zone, UTC+8, whatever the device's default zone.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+0800", Locale.CHINESE)
        df.timeZone = TimeZone.getTimeZone("GMT+8")
        val date = Date()
        val dateStr = df.format(date)
        val builder = StringBuilder()
        // The auth fields are "v1.0", appid, apikey, timestamp and a random UUID, joined by
        // commas.
        builder.append("v1.0,").append(Helper.getHeardAppid(context)).append(",").append(Helper.getHeardApikey()).append(",").append(dateStr)
                .append(",").append(UUID.randomUUID())
        // The HMAC-SHA1 signature is computed over the URL-encoded string. It is then appended to
        // the raw string, and the whole string is encoded again for the query.
        val auth = URLEncoder.encode(builder.toString())
        val ret = Helper.hmacSHA1Encrypt(auth,Helper.getHeardSecretKey(context))
        val authStr = URLEncoder.encode(builder.toString()+",$ret")
        // The codec and sample rate are fixed, so pushAudio must be given 16-bit little-endian PCM
        // at 16000 Hz.
        return "lang=${getLanguage()}&codec=pcm_s16le&samplerate=16000&authString=$authStr"
    }

    private inner class MyWebsocketClient(url : URI) : WebSocketClient(url){

        override fun onOpen(handshakedata: ServerHandshake?) {
            Logger.i("$TAG onOpen : ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}")
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            Logger.i("$TAG onClose : $code, $reason, $remote")
            // A client already replaced by a reconnect must not touch the new one's state.
            if(this !== mClient) return
            mState.set(STATE_DISCONNECTED)
            submitFinished()
        }

        override fun onMessage(message: String?) {
            if(message == null) return
            try {
                val jsonObj = JSON.parseObject(message)
                val action = jsonObj.getString("action")

                // A reply other than "started" with a non-empty code is an error. A code that is
                // not numeric throws in toInt and is only logged by the catch below.
                if("started" != action){
                    val code = jsonObj.getString("code")
                    if(!code.isNullOrEmpty()) {
                        Logger.w("$TAG recognize failure, ${jsonObj.getString("message")}")
                        iCallback?.onError(config.sessionId, code.toInt())
                    }else{
                        parseJsonResult(message)
                    }
                }else {
                    // This is the only place the state becomes CONNECTED, which is what opens the
                    // send gate.
                    mState.set(STATE_CONNECTED)
                    Logger.i("$TAG handskake success")
                }
            }catch (e: Exception){
                e.printStackTrace()
                Logger.w("$TAG parse json result failure")
            }

        }

        override fun onError(ex: Exception?) {
            if(this !== mClient) return
            mState.set(STATE_DISCONNECTED)
            Logger.i("$TAG onError : ${ex?.message}")
            ex?.printStackTrace()
            try {
                // A fixed code, 1007, is reported for every socket error. Any pending interim text
                // is then delivered as final so the last words are not lost.
                iCallback?.onError(config.sessionId, 1007)
                Logger.w("$TAG on failure code： 1007")
                interimText?.apply {
                    if(isNotEmpty()){
                        val result = RecognitionResult(config.language, this, config.sessionId, config.recogMode == 1, true)
                        iCallback?.onResult(result)
                        interimText = null
                    }
                }
                submitFinished()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     *     等到连接建立
     */
    private fun waitConnected(timeMS: Long){
        // The wait is counted in 10 ms sleeps, so 3000 ms gives at most 300 iterations.
        var time = timeMS/10
        while (mState.get() == STATE_CONNECTING && isRecognizing){
            if(time-- <= 0) break
            sleep(10)
        }
    }

    /**
     *       等待允许发送
     */
    private fun waitSend(timeMS: Long){
        var time = timeMS/10
        while (mState.get() != STATE_CONNECTED && isRecognizing){
            if(time-- <= 0) break
            sleep(10)
        }
    }

    /**
     *       线程sleep
     */
    private fun sleep(timeMS: Long){
        try {
            Thread.sleep(timeMS)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     *     获取线程
     */
    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().recognitionThread
    }

    /**
     *     返回url拼接语言
     */
    private fun getLanguage(): String{
        // Ids 0 and 2 map to "cn" and 3 maps to "en". Every other id also falls back to "cn".
        return when(config.language.id){
            0, 2 -> "cn"
            3 -> "en"
            else -> "cn"
        }
    }

    private fun parseJsonResult(message: String){
        val text = StringBuffer()
        try {
            val jsonObj = JSON.parseObject(message)
            // Words are read from cn.st.rt[].ws[].cw[].w and concatenated in order. A missing key
            // throws, and the catch below logs and skips the message.
            val rt = jsonObj.getJSONObject("cn").getJSONObject("st")
            val rtArr = rt.getJSONArray("rt")
            val type = rt.getInteger("type")
            for (i in 0 until rtArr.size) {
                val rtObj = rtArr.getJSONObject(i)
                val wsArr = rtObj.getJSONArray("ws")
                for(j in 0 until wsArr.size){
                    val wsObj = wsArr.getJSONObject(j)
                    val cwArr = wsObj.getJSONArray("cw")
                    for(k in 0 until cwArr.size){
                        val cwObj = cwArr.getJSONObject(k)
                        text.append(cwObj.getString("w"))
                    }
                }
            }
            processResult(type, text.toString())
        }catch (e: Exception){
            e.printStackTrace()
            Logger.w("$TAG parse json result failure, $message")
        }
    }

    private fun processResult(type: Int, content: String){
        var result = content
       when(type){
            INTERIM_RESULT -> {
                interimText = converter(result)
                iCallback?.onInterimResults(config.sessionId, config.language.id, interimText)
                Logger.i("$TAG interim result : $interimText")
            }
            FINISH_RESULT -> {
                // Results of one character are passed through unchanged. For example, "，你好" loses
                // its leading "，" and, because "好" is not punctuation, becomes "你好。" for language
                // ids 0 to 2, or "你好." otherwise.
                if(result.isNotEmpty() && result.length > 1) {
                    if(PUNC_REGEX.toRegex().containsMatchIn(result.substring(0, 1))){
                        result = result.substring(1)
                    }
                    val index = result.length -1
                    if(!PUNC_REGEX.toRegex().containsMatchIn(result.substring(index, index.inc()))){
                        val punc = when(config.language.id){
                            0, 1, 2 -> "。"
                            else -> "."
                        }
                        result += punc
                    }
                }
                // Conversion runs after punctuation is fixed, so the final text and the interim
                // text both go through converter.
                val recogResult = RecognitionResult(config.language, converter(result), config.sessionId, config.recogMode == 1, true)
                iCallback?.onResult(recogResult)
                // The final result replaces the interim text, so a later error must not deliver
                // it again.
                interimText = null
            }
            else -> Logger.w("$TAG invalid result type : $type, content: $result")
        }
    }

    private fun converter(text: String) : String{
        return when(config.language.id){
            // Language id 2 is requested as "cn", and its text is converted to traditional
            // characters here. Empty text skips the conversion.
            2 -> if(text.isNotEmpty()){
                Converter.chineseToTraditional(context, text)
            }else{
                text
            }
            else -> text
        }
    }

}
