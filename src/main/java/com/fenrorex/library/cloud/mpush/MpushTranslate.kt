/*
 * Translates text through a push connection as a blocking call. translate sends a MonoTransData
 * request as a JSON packet and then polls the single result field. The registered message handler
 * fills that field from each reply and then wakes waiters. Connection state comes from an
 * MPushHelper callback: a connect stores the client and registers the handler, and a disconnect
 * drops the client and removes the callback. With no client, translate registers the callback
 * again and fails at once with ERR_PUSH_UNBUNDLED.
 */
package com.fenrorex.library.cloud.mpush

import android.content.Context
import com.alibaba.fastjson.JSON
import com.fenrorex.library.cloud.DOSConstant
import com.fenrorex.library.cloud.entity.MonoTransData
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.entity.translate.Result
import com.fenrorex.universal.entity.translate.TransResult
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.MessageHandler
import com.fenrorex.universal.push.mpush.MPushHelper
import com.fenrorex.universal.translate.ITranslate
import com.google.gson.reflect.TypeToken

class MpushTranslate(private val context: Context) : ITranslate {
    private var pushClient: IMPush? = null  // push client
    /**
     * One slot shared by all calls. It is volatile so the polling thread sees the handler's write.
     */
    @Volatile private var result: TransResult? = null
    private val callbackKey = "com.fenrorex.library.cloud.SpushTranslate"
    private val lock = Object()

    private val messageHandler: MessageHandler = object: MessageHandler {
        override fun handler(packet: Packet<*>, binary: ByteArray?, push: IMPush) {
            // The packet body is serialized with fastjson and read back with Gson, and the
            // TypeToken keeps the generic MonoTransData type for parsing.
            val reply = GsonFactory.getGson().fromJson<BaseReply<MonoTransData>>(JSON.toJSONString(packet.body), object: TypeToken<BaseReply<MonoTransData>>() { }.type)
            // A reply without a code is treated as error -1.
            val code = reply.code ?: -1
            if (code != Error.HTTP_SUCCESS) {
                result = TransResult(error_code = code)
                Logger.e("cloud translate error : $code")
            } else {
                val body = reply.body
                if (body != null) {
                    result = TransResult(session = body.mid, error_code = 0, trans_result = arrayOf(
                        Result(
                            src = body.sourceText ?: "",
                            dst = body.translateText)
                    ))
                    Logger.d("cloud translate result : $result")
                } else {
                    result = TransResult(error_code = Error.ERR_TRANS_NULL_RESULT)
                    Logger.e("cloud translate error, body is null")
                }
            }
            wakeWaiters()
        }
    }

    init {
        registerCallback()
    }

    // 注册push回调
    private fun registerCallback() {
        MPushHelper.addCallback(callbackKey, object: MPushHelper.ICallback {
            override fun onConnected(push: IMPush) {
                this@MpushTranslate.pushClient = push
                registerHandler()
                Logger.i("cloud translate connect")
            }
            override fun onDisconnected() {
                // The callback removes itself on disconnect and drops the lost client, so translate
                // registers it again and a reconnect sets pushClient.
                this@MpushTranslate.pushClient = null
                MPushHelper.delCallback(callbackKey)
                Logger.i("cloud translate disconnect")
            }
        })
    }

    // 注册push消息
    private fun registerHandler() {
        Logger.d("register cloud translate")
        pushClient?.register("iq", "com.fenrorex.mpush.plugins.speech.mq.translate", messageHandler)
    }

    // 回收资源
    override fun onDestroy() {
        Logger.d("unregister cloud translate")
        // Waking only ends the current 100 ms wait early; a blocked awaitResult keeps polling
        // until a reply arrives or it reaches its limit.
        wakeWaiters()
        pushClient?.delCallback(callbackKey)
        pushClient?.unregister("iq", "com.fenrorex.mpush.plugins.speech.mq.translate")
    }


    private fun awaitResult(session: Int): TransResult? {
        // At most 59 rounds of up to 100 ms each, about 5.9 s in total. Any notify ends a round
        // early and uses it up.
        for (i in 0..58) {
            if (result == null)
                waitLock(100)
            else {
                // The first stored reply ends the wait. If its session differs from the caller's,
                // an error for the caller's session is returned with that reply's error code, or
                // with ERR_TRANS_TIMEOUT when it has none.
                result?.session.let {
                    return if (it != session) {
                        Logger.i("cloud translate erorr: $result")
                        TransResult(session = session, error_code = result?.error_code ?: Error.ERR_TRANS_TIMEOUT)
                    }
                    else result!!.copy()
                }
            }
        }
        return null
    }

    // 翻译
    override fun translate(session: Int, query: String, fromId: Int, toId: Int): TransResult {

        return if (pushClient != null) {
            // 构造消息
            val transData = MonoTransData().apply {
                mid = session
                sourceTid = fromId
                targetTid = toId
                sourceText = query
                glossaries = DOSConstant.getGlossaries(context)
            }
            // 发送消息
            Logger.d("cloud translate start, session : $session")
            val account = pushClient?.pushConfig?.account
            val packet = Packet("iq", "com.fenrorex.mpush.plugins.speech.mq.translate", account, body = BaseMsg(transData))
            // Clears the previous call's reply before the send, so it is not taken for this
            // session and this session's reply is not erased.
            result = null
            // A null client at send time gives -1. Any non-zero send result is returned as the
            // error code without waiting.
            val send = pushClient?.sendPush(GsonFactory.getGson().toJson(packet).toByteArray(Constant.PUSH_ENCODE))
                ?: -1

            if (send != 0) {
                TransResult(session = session, error_code = send)
            } else {
                // Null means no reply came in the poll window. The handler is registered again
                // before ERR_TRANS_TIMEOUT is returned, and this return leaves translate directly.
                awaitResult(session) ?: run {
                    registerHandler()
                    Logger.w("cloud translate timeout, reregister")
                    return TransResult(session = session, error_code = Error.ERR_TRANS_TIMEOUT)
                }
            }

        } else {
            Logger.e("cloud translate, push is null")
            // Registering the callback again lets the next connect set pushClient for later calls.
            registerCallback()
            TransResult(session = session, error_code = Error.ERR_PUSH_UNBUNDLED)
        }

    }

    override fun retryCount(count: Int) { }

    private fun waitLock(millis: Long) {
        // An interrupt ends the wait like a timeout: the exception is printed and polling
        // continues.
        synchronized(lock) {
            try {
                lock.wait(millis)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    private fun wakeWaiters() {
        // notifyAll wakes every thread blocked in waitLock, not only the caller of the matching
        // session.
        synchronized(lock, {
            lock.notifyAll()
        })
    }

}
