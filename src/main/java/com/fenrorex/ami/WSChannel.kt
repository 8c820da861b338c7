/*
 * Streams audio to a speech recognition service over a WebSocket and turns the service's text
 * replies into callbacks. The public calls startRecognize, putAudio, stopRecognize and
 * updateConfig only set flags and queue tasks on the executor from getThread. Connecting, the
 * start command, audio frames and the end command therefore all run in queue order on that
 * executor. The container callbacks onOpen, onMessage and onClose move mState and report results,
 * errors and completion through iCallback. isRecognizing, isRecvStopCommand and isFinished are
 * read and written by the caller, the executor tasks and those callbacks.
 */
package com.fenrorex.ami

import com.alibaba.fastjson.JSON
import com.fenrorex.device.KeyImpl
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.language.Language
import com.fenrorex.universal.secure.Security
import com.fenrorex.universal.speech.RecognitionResult
import com.fenrorex.universal.thread.ExecutorManager
import com.fenrorex.universal.utils.ConfigUtils
import com.fenrorex.universal.utils.Utils

import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import javax.websocket.CloseReason
import javax.websocket.ContainerProvider
import javax.websocket.Endpoint
import javax.websocket.EndpointConfig
import javax.websocket.MessageHandler
import javax.websocket.Session

/**
 * Serves both as the endpoint passed to connectToServer and as the text handler added to each
 * session it opens.
 */
class WSChannel : Endpoint(), MessageHandler.Whole<String> {
    var isRecognizing: Boolean = false
        private set
    private var config: Config? = null
    private val grammarFileNames = "-a-AmiDnnMobile_General_shared"
    private val STATE_CONNECTED = 0
    private val STATE_DISCONNECTED = 2
    private val STATE_CONNECTING = 1
    /**
     * Starts disconnected. Only the compareAndSet in synchConnectWS moves it to CONNECTING, and
     * only onOpen moves it to CONNECTED. A failed connect, a failed send or onClose sets it back
     * to DISCONNECTED.
     */
    private val mState = AtomicInteger(STATE_DISCONNECTED)
    var iCallback: ICallback? = null
    private var mClient: Session? = null
    /**
     * onMessage closes the session after a final result only while this is true.
     */
    private var isRecvStopCommand: Boolean = false
    /**
     * onOpen arms it and the first audio task after that consumes it, so the start command goes
     * out once per connection, just before the first frame.
     */
    private val sendStartCommand = AtomicBoolean(false)
    private var isFinished = false
    /**
     * Holds one prefix byte plus the audio; a 4096-byte chunk fits without reallocation.
     */
    private var cache = ByteArray(4097)

    private fun startCommand() {
        try {
            // Send failures are only printed and leave mState unchanged.
            mClient?.basicRemote?.sendText("s LSB16K -a-general authorization=" + getKey())
            Logger.i("start command")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopCommand() {
        getThread().execute {
            try {
                // Cleared here rather than in stopRecognize, so audio tasks queued ahead of this
                // one still pass isAllowedToSend and are sent before "e".
                isRecognizing = false
                isRecvStopCommand = true
                // With no live connection there is no session to end, so it is closed instead.
                // When connected, the server's final 'A' reply closes it later, because
                // isRecvStopCommand is now set.
                if (mState.get() != STATE_CONNECTED) {
                    mClient?.close()
                } else {
                    mClient?.basicRemote?.sendText("e")
                }
                Logger.i("stop command")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun sendRequest(data: ByteArray, dataOffset: Int, dataByteCount: Int) {
        getThread().execute {
            try {
                if (isAllowedToSend()) {
                    // compareAndSet lets only one task send the start command after each onOpen.
                    if (sendStartCommand.compareAndSet(true, false))
                        startCommand()
                    Utils.volumeMeasure(data).let {
                        iCallback?.onVolume(getSessionId(), it)
                    }
                    // Example: a 6400-byte chunk against the initial 4097-byte cache gives 4097 <
                    // 6401, so a 6401-byte buffer replaces it and is kept for later chunks.
                    if (cache.size < dataByteCount + 1) {
                        cache = ByteArray(dataByteCount + 1)
                    }
                    // Binary audio frames are prefixed with 'p'
                    cache[0] = 'p'.toByte()
                    System.arraycopy(data, dataOffset, cache, 1, dataByteCount)
                    mClient?.basicRemote?.sendBinary(ByteBuffer.wrap(cache, 0, dataByteCount + 1))
                } else
                    Logger.w("Not allowed to send")
            } catch (e: Exception) {
                e.printStackTrace()
                // Marking the channel disconnected makes the next audio task's isAllowedToSend
                // call synchConnectWS.
                mState.set(STATE_DISCONNECTED)
            }
        }
    }

    /**
     * While recognizing, it calls synchConnectWS when the state is not CONNECTED, or when it is
     * CONNECTED but the session is missing or closed. That call can block the executor for up to 3
     * seconds. It returns true only when the state is CONNECTED and recognition is still on.
     */
    private fun isAllowedToSend(): Boolean {
        if (isRecognizing) {
            if (mState.get() == STATE_CONNECTED) {
                if (mClient == null || mClient?.isOpen == false) {
                    synchConnectWS()
                }
            } else {
                synchConnectWS()
            }
        }
        return !(mState.get() != STATE_CONNECTED || !isRecognizing)
    }

    private fun synchConnectWS() {
        // The compareAndSet lets only one caller begin a connection; any other caller goes
        // straight to waiting.
        if (mState.compareAndSet(STATE_DISCONNECTED, STATE_CONNECTING)) {
            try {
                val uri = URI.create("wss://acp-api.amivoice.com/v1")
                mClient = ContainerProvider.getWebSocketContainer().connectToServer(this@WSChannel, uri)
                // Adding this as the text handler routes the server's replies to onMessage.
                mClient?.addMessageHandler(this)
            } catch (e: Exception) {
                e.printStackTrace()
                mState.set(STATE_DISCONNECTED)
            }
        }
        // This also runs for callers that did not start the attempt, so they wait on the attempt
        // already in progress.
        waitConnected(3000)
    }

    private fun connectWS() {
        getThread().execute {
            // Set again here, since a stop queued before this start clears it when it runs.
            isRecognizing = true
            synchConnectWS()
        }
    }

    private fun waitConnected(timeMS: Long) {
        // Polls every 10 ms, so 3000 ms allows 300 polls. The loop ends early once the state
        // leaves CONNECTING or recognition is turned off.
        var count = timeMS / 10
        while (mState.get() == STATE_CONNECTING && isRecognizing) {
            if (count-- > 0)
                delay(10)
            else
                break
        }
    }

    fun updateConfig(config: Config) {
        val id = config.language.id
        val oldLanguage = this.config?.language
        // Same language id: the running session is kept. While recognizing, the new config is not
        // stored at all; when stopped, startRecognize stores it and reconnects.
        if (oldLanguage != null && id == oldLanguage.id) {
            if (!isRecognizing) {
                startRecognize(config)
            }
            return
        }
        // The stop task is queued ahead of the connect task that startRecognize queues, so the old
        // session ends first.
        stopRecognize()
        startRecognize(config)
    }

    fun startRecognize(config: Config) {
        this.config = config
        isRecognizing = true
        // Tasks still queued on the shared thread, such as the previous channel's stop, run first,
        // so the previous session is still ended and closed.
        connectWS()
    }

    fun stopRecognize() {
        if (isRecognizing) {
            stopCommand()
        }
    }

    fun putAudio(audio: ByteArray) {
        // Audio that arrives while not recognizing is dropped, and each accepted chunk is sent
        // whole from offset 0.
        if (isRecognizing) {
            sendRequest(audio, 0, audio.size)
        }
    }

    override fun onOpen(session: Session, endpointConfig: EndpointConfig) {
        Logger.i("onOpen : $endpointConfig")
        iCallback?.onConnected()
        // A new connection carries a new session, so only a stop sent on it lets its final result
        // close it.
        isRecvStopCommand = false
        mState.set(STATE_CONNECTED)
        // The start command is left for the next audio task rather than sent here, so every send
        // stays on the executor.
        sendStartCommand.set(true)
    }

    override fun onMessage(message: String?) {
        message ?: return
        if (message.isEmpty()) return
        val length = message.length
        // The first character names the event. For 's', 'p' and 'e', text after that letter is a
        // failure detail, and a lone letter means success.
        when (message.substring(0, 1)) {
            "s" -> {
                if (length > 1) {
                    Logger.w("start recognize failure, ${message.substring(1)}")
                } else
                    Logger.i("begin speak")
            }
            "p" -> {
                if (length > 1) {
                    Logger.w(message.substring(1))
                } else
                    Logger.i("enable audio transmission")
            }
            "e" -> {
                if (length > 1) {
                    Logger.w("stop speak audio failure, ${message.substring(1)}")
                } else
                    Logger.i("stop speak audio")
            }
            "C" -> {
                Logger.i("speak...")
            }
            "E" -> {
                Logger.i("speak mute")
            }
            "R" -> {
                if (length > 1) {
                    // Only the second character picks the reason; for example, a reply starting
                    // "Rt" logs the timeout message.
                    val result = message.substring(1, 2)
                    Logger.w(
                            when (result) {
                                "t" -> "Recognition failed. Recognition processing is interrupted due to timeout or any other trouble."
                                "o" -> "Recognition failed. The confidence of entire recognition result has fallen below the threshold value."
                                "x" -> "Recognition failed. Grammar file is not loaded properly."
                                "b" -> "Recognition failure of accept processing due to congested server."
                                else -> "Recognition failed. unknown"
                            }
                    )
                } else
                    Logger.w("Recognition failed.")
                // Each 'R' reply reports a null-result error, whatever its reason.
                iCallback?.onError(getSessionId(), Error.ERR_SPEECH_NULL_RESULT)
            }
            "A" -> {
                val result = getText(message)
                if (result != null && result.isNotEmpty()) {
                    val recognitionResult = RecognitionResult(getLanguage(), result, getSessionId(), isStreamRecognize(), true)
                    iCallback?.onResult(recognitionResult)
                }
                // When a final result arrives after the stop task has cleared isRecognizing, the
                // session completes here. isFinished then keeps onClose from reporting completion
                // again.
                if (!isRecognizing) {
                    isFinished = true
                    iCallback?.onFinished(getSessionId())
                }
                if (isRecvStopCommand) {
                    try {
                        mClient?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            "U" -> {
                val result = getText(message)
                if (result != null && result.isNotEmpty()) {
                    iCallback?.onInterimResults(getSessionId(), getLanguage().id, result)
                }
            }
            else -> {
                Logger.i("onMessage : $message")
            }
        }
    }

    private fun getText(json: String): String? {
        var result: String? = null
        try {
            // Drops the first two characters and reads the "text" field. A parse failure returns
            // null, which callers skip just like empty text.
            result = JSON.parseObject(json.substring(2)).getString("text")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun onClose(session: Session, closeReason: CloseReason) {
        super.onClose(session, closeReason)
        Logger.w("onClose, code:  $closeReason")
        mState.set(STATE_DISCONNECTED)
        // In stream mode (recogMode 1), a drop during recognition reconnects on this callback's
        // own thread. Otherwise the caller is told of the disconnect, plus a network error if
        // recognition was still on.
        if (isStreamRecognize()) {
            if (isRecognizing) {
                synchConnectWS()
            }
        } else {
            iCallback?.onDisconnected()
            if (isRecognizing)
                iCallback?.onError(getSessionId(), Error.ERR_NETWORK_EXCEPTION)
        }
        // Covers a stopped session that closed before any final result reported completion.
        if (!isRecognizing && !isFinished) {
            isFinished = true
            iCallback?.onFinished(getSessionId())
        }
    }

    override fun onError(session: Session, thr: Throwable?) {
        super.onError(session, thr)
        Logger.e("onError : $thr")
        thr?.printStackTrace()
    }

    private fun delay(timeMs: Long) {
        try {
            Thread.sleep(timeMs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getLanguage(): Language {
        return config?.language ?: ConfigUtils.getLanguage(config!!.context, 0)!!
    }

    private fun getSessionId(): Int {
        return config?.sessionId ?: 0
    }

    private fun isStreamRecognize(): Boolean {
        return config?.recogMode == 1
    }

    private fun getThread(): ThreadPoolExecutor {
        return ExecutorManager.build().getRecordThread()
    }

    private fun getKey(): String? {
        return KeyImpl.getPaddleKey().let {
            val token =
                    "Fua3eM6I6nZ/WCcq7PECQIwc2fP6p/qBoK52uASDM6oIExqvbrfAR6NrthgXtz+zG2lscG1TNVxvEjWzJMigduWuB9tauenTQBgIFrFXaMuQLk6ng5l033cAkdKvnJdW"
            // The key from KeyImpl decrypts the embedded token, and startCommand sends the result
            // as its authorization value.
            Security.decryptAES(token, it)
        }
    }

}
