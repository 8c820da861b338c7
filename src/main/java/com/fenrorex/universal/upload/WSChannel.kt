/*
 * Uploads packets over a WebSocket as JSON and passes connection events and server replies to an
 * ICallback. connect() clears the completed flag and queues startConnect on an executor. That task
 * moves state from CLOSED to CONNECTING, builds a new client and then polls until state leaves
 * CONNECTING or the wait runs out. The inner client sets state to CONNECTED on open and to CLOSED
 * on close, and parses each message into a VerifyFileReply that dispatchReply routes by code.
 * After cancel() sets completed, later close and error events are not reported.
 */
package com.fenrorex.universal.upload

import com.fenrorex.logger.Logger
import com.fenrorex.universal.entity.upload.Packet
import com.fenrorex.universal.entity.upload.ReplyContent
import com.fenrorex.universal.entity.upload.UploadParameter
import com.fenrorex.universal.entity.upload.VerifyFileReply
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.thread.ExecutorManager
import com.google.gson.reflect.TypeToken
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

/**
 * session is written as sessionId on every packet that upload builds; with a null iCallback all
 * events are dropped.
 */
class WSChannel(private val session: Int, private val wsUrl: String, val iCallback: ICallback?) {
    private var webSocketClient: WebSocketClient? = null
    /**
     * Set by cancel and cleared by connect; while true, onClose and onError do not call iCallback.
     */
    private var completed = false
    /**
     * Holds CONNECTED, CONNECTING or CLOSED; it starts at CLOSED so the first startConnect can win
     * the compareAndSet.
     */
    private val state = AtomicInteger(CLOSED)

    private val executor: ThreadPoolExecutor
        get() = ExecutorManager.build().getCommonThread(3)

    private fun send(s: String): Int {
        // With no open client, nothing is sent and the executor's queued tasks are cleared; both
        // paths return 0, and exceptions from the client's send are printed and swallowed.
        if (webSocketClient == null || !webSocketClient!!.isOpen) {
            Logger.w("websocket, did not open, restart connect")
            executor.queue.clear()
            return 0
        }
        try {
            if (webSocketClient != null && webSocketClient!!.isOpen) {
                if (webSocketClient != null) {
                    webSocketClient!!.send(s)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    private fun startConnect() {
        executor.execute(object : Runnable {
            override fun run() {
                Logger.i("start connect, $state")
                // Only a run that finds CLOSED creates a client; if state is CONNECTING or
                // CONNECTED this run just waits, and a failure while creating or starting the
                // client puts state back to CLOSED so a later connect can try again.
                if (state.compareAndSet(CLOSED, CONNECTING)) {
                    try {
                        val uri = URI(wsUrl)
                        webSocketClient = MyWebsocketClient(uri)
                        if (webSocketClient != null) {
                            webSocketClient!!.connect()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        state.set(CLOSED)
                    }
                }
                //等待
                waitWhileConnecting(WAITING_CONNECT_TIME)
            }
        })
    }

    private fun waitWhileConnecting(timeout: Long) {
        // Checks every 10 ms, so a timeout of 3000 gives at most 300 checks, about 3 s; it returns
        // early once state leaves CONNECTING and leaves state unchanged on timeout.
        var wait = timeout / 10
        while (state.get() == CONNECTING) {
            if (wait-- <= 0) {
                break
            }
            sleep(10)
        }
    }

    private fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun cancel() {
        // Set before close so that the onClose this close triggers is not reported as an error.
        completed = true
        if (webSocketClient != null) {
            webSocketClient!!.close(10086, "user cancel")
        }
    }

    fun connect() {
        completed = false
        startConnect()
    }

    /**
     * Returns whatever send returns.
     */
    fun upload(body: UploadParameter): Int {
        val packet = Packet<UploadParameter>()
        packet.cmd = WS_UPLOAD_REQUEST_CMD
        packet.flags = DATA_REQUEST
        packet.body = body
        packet.sessionId = session
        val s = GsonFactory.gson.toJson(packet)
        return send(s)
    }

    private inner class MyWebsocketClient(url: URI) : WebSocketClient(url) {
        override fun onClose(code: Int, reason: String?, remote: Boolean) {
            // Set before the callback so a connect made from inside the callback can pass the
            // compareAndSet.
            state.set(CLOSED)
            Logger.i("onClose $code, $reason, $remote")
            if (!completed) {
                iCallback?.onError(code)
            }
        }

        override fun onError(ex: Exception?) {
            if (!completed) {
                Logger.e(ex, "onError : $ex")
                iCallback?.onError(WS_ERROR)
            }
        }

        override fun onMessage(message: String?) {
            try {
                if (message != null) {
                    // The TypeToken keeps the generic arguments for Gson; body.content is itself
                    // JSON text and is parsed a second time into VerifyFileReply.
                    val type = object : TypeToken<Packet<ReplyContent<String>>>() {}.type
                    val packet: Packet<ReplyContent<String>> =
                        GsonFactory.gson.fromJson(message, type)
                    val content = packet.body.content
                    val reply = GsonFactory.gson.fromJson(
                        content,
                        VerifyFileReply::class.java
                    )
                    // Only replies to the upload command are dispatched; other commands are
                    // ignored, and parse errors are printed and dropped.
                    when (packet.cmd) {
                        WS_UPLOAD_REQUEST_CMD -> dispatchReply(reply)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onOpen(handshakedata: ServerHandshake?) {
            state.set(CONNECTED)
            Logger.i("onOpen ${handshakedata?.httpStatus}, ${handshakedata?.httpStatusMessage}")
            iCallback?.onConnected()
        }
    }


    private fun dispatchReply(reply: VerifyFileReply) {
        // Codes 0 and WS_UPLOAD_FILE_COMPLETED go to onResponse; any other code is passed on
        // unchanged, so a reply with code 5 becomes onError(5).
        when (reply.code) {
            0, WS_UPLOAD_FILE_COMPLETED -> iCallback?.onResponse(reply)
            else -> iCallback?.onError(reply.code)
        }
    }


    interface ICallback {
        fun onConnected()
        fun onError(code: Int)
        fun onResponse(reply: VerifyFileReply)
    }

    companion object {
        /**
         * Values for state; only their identity matters.
         */
        private val CONNECTED = 0
        private val CONNECTING = 1
        private val CLOSED = 2
        private const val WAITING_CONNECT_TIME = 3000L
        private const val WS_UPLOAD_REQUEST_CMD: Byte = 29
        private const val DATA_REQUEST: Byte = 16
        private const val WS_ERROR = 1007
        private const val WS_UPLOAD_FILE_COMPLETED = 8000
    }
}
