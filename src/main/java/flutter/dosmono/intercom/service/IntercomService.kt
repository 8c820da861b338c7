/*
 * Runs an Android bound service that speaks a request/reply intercom protocol over a push
 * connection and keeps channels and messages in local databases. Each outgoing request is wrapped
 * in an "iq" packet, sent through the current push client and registered with the timeout manager
 * under a Token built from a command number. Replies and server-initiated pushes arrive through
 * pushCallback and are routed by query string in parserPacket to a handler. The handler normalizes
 * the reply code, updates the channel or message database and the cached channel list, cancels the
 * pending timeout and notifies every registered callback. Requests only reach the server after
 * MPushHelper reports a connection; until then putPacket returns ERROR_NOT_CONNECTED and setError
 * reports that code to the callbacks.
 */
package flutter.dosmono.intercom.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.fenrorex.logger.Logger
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.push.Packet
import com.fenrorex.universal.gson.GsonFactory
import com.fenrorex.universal.push.IMPush
import com.fenrorex.universal.push.mpush.MPushClient
import com.fenrorex.universal.push.mpush.MPushHelper
import com.fenrorex.universal.thread.TimeoutManager
import com.google.gson.reflect.TypeToken

import flutter.dosmono.common.FUtils
import flutter.dosmono.intercom.common.Intercom
import flutter.dosmono.intercom.common.UnreadStack
import flutter.dosmono.intercom.database.ICMChannelDB
import flutter.dosmono.intercom.database.ICMMessageDB
import flutter.dosmono.intercom.entity.ICMChannel
import flutter.dosmono.intercom.entity.ICMMessage
import flutter.dosmono.intercom.entity.ICMQueryMsg
import flutter.dosmono.intercom.entity.ICMReqJoin
import flutter.dosmono.intercom.entity.ICMReqSetChannelCfg
import flutter.dosmono.intercom.entity.ICMReqSetGName
import flutter.dosmono.intercom.entity.ICMRequest
import flutter.dosmono.intercom.entity.MessageTags
import flutter.dosmono.intercom.entity.Token
import flutter.dosmono.intercom.model.PrefsModel
import flutter.dosmono.intercom.player.ICMPlayer

import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Comparator
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Clients reach this instance through ICMBinder and call the IIntercomService methods on it
 * directly. Results come back asynchronously through callbacks registered with addCallback.
 */
class IntercomService : Service(), IIntercomService {
    private val TAG = javaClass.name

    /**
     * Keyed by tag, so adding a callback under an existing tag replaces the old one. LinkedHashMap
     * keeps registration order, and every handler notifies the callbacks in that order.
     */
    private val mCallbacks: MutableMap<String, IIntercomCallback?> = LinkedHashMap()
    private var mPush: IMPush? = null
    /**
     * Request session counter. It is reset to 0 in onCreate and incremented by getSession, so the
     * first request after creation carries session 1.
     */
    private val mSession: AtomicInteger = AtomicInteger()
    /**
     * Holds one Token for each request in flight. Reply handlers cancel entries by building a
     * Token from the command number alone.
     */
    private val timeoutManager = TimeoutManager(object : TimeoutManager.ICallback<Token> {
        override fun onTimeout(session: Token) {
        }
    })
    /**
     * Cached channel list that getICMChannels returns. refreshChannels replaces it from the
     * database, and toChannels refills it in place from a server list.
     */
    private var mChannels: List<ICMChannel>? = null
    /**
     * Read from preferences once in onCreate. Together with isAudioEnabled, isRunning and the
     * active-channel check, it gates automatic playback in addMessage.
     */
    private var isGlobalEnabled = false
    private var isAudioEnabled = false
    private var mChannelDB: ICMChannelDB? = null
    private var mMessageDB: ICMMessageDB? = null
    private var mPlayer: ICMPlayer? = null
    /**
     * Maps each gid to the sendTime of the last live message added in this process. isTimeout
     * reads it to decide on a time marker. It stays null until initMessages runs.
     */
    private var lastMessage: MutableMap<String, Long>? = null
    /**
     * Holds the gids that have unread messages. addMessage pushes a gid when its channel is not
     * active, and setActiveChannel removes it.
     */
    private lateinit var mUnreadStack: UnreadStack
    /**
     * The channel currently shown. Messages for it are neither counted as unread nor light the
     * unread flag, and only its received messages are played automatically.
     */
    private var mActiveGid: String? = null

    /**
     * Returns the outer service itself, so a bound client calls its methods directly rather than
     * through IPC.
     */
    inner class ICMBinder : Binder() {
        fun getService(): IntercomService {
            return this@IntercomService
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return ICMBinder()
    }

    override fun onCreate() {
        super.onCreate()
        mSession.set(0)
        isGlobalEnabled = PrefsModel.isAudioEnabled(this)
        isAudioEnabled = true
        // The service creates the unread stack before the push callback is registered, so it is
        // ready before addMessage or setActiveChannel can touch it.
        mUnreadStack = UnreadStack.build(this)
        initPush()
        initPlayer()
        initChannel()
        initMessages()
    }

    /**
     * Removes this service's callbacks from both the push client and the helper so no further
     * packets reach it, then releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPush?.delCallback(TAG)
        MPushHelper.delCallback(TAG)
        mPlayer?.destroy()
    }

    private fun initChannel() {
        mChannelDB = ICMChannelDB(applicationContext)
        // Loads the stored channels so getICMChannels has data before any server reply arrives.
        // The active channel is also restored from preferences.
        mChannels = mChannelDB?.query()
        mActiveGid = PrefsModel.getActiveChannel(this)
    }

    private fun initMessages() {
        mMessageDB = ICMMessageDB(applicationContext)
        // Concurrent map for the per-channel last-message times that addMessage writes and
        // isTimeout reads.
        lastMessage = ConcurrentHashMap()
    }

    private fun initPlayer() {
        mPlayer = ICMPlayer()
        mPlayer?.setCallback(object : ICMPlayer.ICallback {
            override fun onPlayError(msgId: Long) {
            }

            override fun onPlayFinish(msgId: Long) {
            }

            override fun onPlayStart(msgId: Long) {
            }
        })
    }

    private fun initPush() {
        // Registered under TAG. On connect, the service keeps the push client, subscribes
        // pushCallback and asks the server for the channel list. On disconnect, it unsubscribes
        // and drops the client, so putPacket reports ERROR_NOT_CONNECTED until the next connect.
        MPushHelper.addCallback(TAG, object : MPushHelper.ICallback {
            override fun onConnected(push: IMPush?) {
                mPush = push
                mPush!!.addCallback(TAG, pushCallback)
                refreshChannelsForServer()
            }

            override fun onDisconnected() {
                mPush!!.delCallback(TAG) //停止推送
                mPush = null
            }
        })
    }

    /**
     * 向服务器获取频道列表
     */
    private fun refreshChannelsForServer() {
        // The channel-list request carries only this device's id.
        val request = ICMRequest()
        request.deviceId = FUtils.getDeviceId(applicationContext)
        getChannels(request)
    }

    /**
     * A null callback may be stored. Every notification loop skips it through the safe call.
     */
    override fun addCallback(tag: String, callback: IIntercomCallback?) {
        mCallbacks.put(tag, callback)
    }

    override fun delCallback(tag: String) {
        mCallbacks.remove(tag)
    }

    /**
     * Reloads channels from the database and reports them with code 0 before sending the findlist
     * request. A caller can therefore receive onChannels twice: first the local list, then the
     * server result or an error.
     */
    override fun getChannels(body: ICMRequest): Int {
        refreshChannels() //先刷新本地
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.findlist", 100)
    }

    /**
     * Each request method returns 0 once the packet is handed to the push client. Otherwise it
     * returns the send error, and in that case setError has already reported the error to the
     * callbacks. The command number is what setError uses to pick the callback.
     */
    override fun joinChannel(body: ICMReqJoin): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.join", 101)
    }

    override fun newChannel(body: ICMReqJoin): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.create", 102)
    }

    override fun exitChannel(body: ICMRequest): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.exit", 103)
    }

    override fun getInviteCode(body: ICMRequest): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.applyinvitationcode", 104)
    }

    override fun getOfflineMessage(body: ICMRequest): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.getofflinemessage", 105)
    }

    override fun setChannelCfg(body: ICMReqSetChannelCfg): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration", 106)
    }

    /**
     * 发送消息
     */
    override fun sendMessage(body: ICMMessage): Int {
        // The service stamps sendTime before sending, so the packet and the local copy share the
        // value. addMessage then uses it for lastMessage and the time marker.
        body.sendTime = System.currentTimeMillis()
        val flag = putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.chat", 107)
        // The message is stored locally only when the send succeeded. addMessage stores it as
        // msgType 0, the sent kind, before the server reply arrives.
        if (flag == 0) {
            addMessage(body, false)

        }
        return flag
    }

    /**
     * Clears the play queue so only this message plays, and returns 0 whether or not a player
     * exists.
     */
    override fun play(message: ICMMessage): Int {
        mPlayer?.stopAndClear()
        mPlayer?.addPlaylist(message)
        return 0
    }

    /**
     * Goes through putTranslate, which uses command 108, a 30-second timeout and message tags in
     * place of a session number.
     */
    override fun translate(body: ICMMessage): Int {
        return putTranslate(body)
    }

    override fun setActiveChannel(gid: String): Int {
        // Playback stops only when switching to a different channel. Re-selecting the current one
        // leaves the queue playing.
        if (!isActiveGid(gid)) {
            mPlayer?.stopAndClear()
        }
        mActiveGid = gid
        // Marks the channel read and sends the updated stack to every callback. The unread-message
        // preference is cleared only once no channel is left on the stack.
        mUnreadStack.remove(gid)
        for ((_, value) in mCallbacks) {
            value?.onHintMessage(mUnreadStack)
        }

        if (mUnreadStack.size() <= 0) {
            Logger.i("stop ledLight")
            PrefsModel.setHasUnreadMessage(this, false)
        }
        Logger.d("setActiveChannel : $gid")
        return 0
    }

    override fun setGroupName(body: ICMReqSetGName): Int {
        return putPacket(body, "com.fenrorex.mpush.plugins.intercom.plus.setgname", 109)
    }

    /**
     * 获取本地消息
     */
    override fun getICMMessages(body: ICMQueryMsg): List<ICMMessage>? {
        // Reads stored messages of one channel, starting from the given id, for up to the given
        // length. Returns null while the message database is not yet created.
        return if (mMessageDB != null) {
            mMessageDB?.query(body.gid, body.id.toLong(), body.length)
        } else null
    }

    override fun getICMChannels(): List<ICMChannel>? {
        return mChannels
    }

    /**
     * Linear search of the cached list. Returns null when the cache is null, when no gid matches,
     * or when the matching entry has an empty gid.
     */
    override fun getICMChannel(gid: String): ICMChannel? {
        mChannels?.let {
            for (channel in it) {
                if (!TextUtils.isEmpty(channel.gid) && channel.gid == gid) {
                    return channel
                }
            }
        }
        return null
    }

    /**
     * 构造BaseMsg
     * 发送包
     *
     * @param body    请求体
     * @param query   请求ID
     * @param command 请求类型
     */
    private fun <T> putPacket(body: T, query: String, command: Int): Int {
        // Wraps the body in BaseMsg and an "iq" packet under the given query. The Token pairs the
        // command number with a fresh session number from getSession.
        val msg = BaseMsg<T>(body)
        val packet: Packet<*> = Packet("iq", query, body = msg)
        return putPacket(Token(command, getSession()), packet)
    }

    /**
     * 解析包体
     *
     * @param body 包体
     * @param type 目标类型
     */
    private fun <T> parserBody(body: Any?, type: Type?): T? {
        // Re-serializes the loosely typed packet body with fastjson and parses that JSON with Gson
        // into the concrete reply type. A null body yields null, which each handler treats as a
        // missing reply. Gson errors on malformed JSON are not caught here.
        var t: T? = null
        if (body != null) {
            val json = JSON.toJSONString(body)
            Logger.i("receive push : $json")
            t = GsonFactory.getGson().fromJson(json, type)
        }
        return t
    }

    /**
     * 解析包
     *
     * @param packet
     */
    private fun parserPacket(packet: Packet<*>?) {
        packet?.let {
            // Only "iq" packets are handled, and unknown queries are dropped silently.
            // realtimepush, chat.receive and setgname.reply have no request method in this class.
            // They arrive unprompted from the server.
            if ("iq" == packet.msgName) {
                val query = packet.query
                val body = packet.body
                when (query) {
                    "com.fenrorex.mpush.plugins.intercom.findlist" -> {
                        val type = object : TypeToken<BaseReply<List<ICMChannel>>?>() {}.type
                        handlerChannels(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.create" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerCreateChannel(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.join" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerJoinChannel(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.exit" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerExitChannel(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.applyinvitationcode" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerGetInvite(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.getofflinemessage" -> {
                        val type = object : TypeToken<BaseReply<List<ICMMessage>>?>() {}.type
                        handlerGetMessage(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.setprivateconfiguration" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerSetChannelCfg(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.realtimepush" -> {
                        val type = object : TypeToken<BaseReply<ICMChannel>?>() {}.type
                        handlerRefreshChannel(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.plus.chat" -> {
                        val type = object : TypeToken<BaseReply<Any>?>() {}.type
                        handlerSendMessage(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.plus.chat.receive" -> {
                        val type = object : TypeToken<BaseReply<ICMMessage>?>() {}.type
                        handlerRecvMessage(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation" -> {
                        val type = object : TypeToken<BaseReply<ICMMessage>?>() {}.type
                        handlerTranslate(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.plus.setgname" -> {
                        val type = object : TypeToken<BaseReply<ICMReqSetGName>?>() {}.type
                        handlerSetGroupName(parserBody(body, type))
                    }
                    "com.fenrorex.mpush.plugins.intercom.plus.setgname.reply" -> {
                        val type = object : TypeToken<BaseReply<ICMReqSetGName>?>() {}.type
                        handlerNotifySetGroupName(parserBody(body, type))
                    }
                }
            }
        }
    }

    /**
     * 设置频道名称
     *
     * @param reply
     */
    private fun handlerSetGroupName(reply: BaseReply<ICMReqSetGName?>?) {
        reply?.let {
            // Reply codes are normalized the same way in every handler: a missing code becomes -1
            // and Error.HTTP_SUCCESS becomes 0, so callbacks see 0 for success.
            var code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS)
                code = 0
            if (code == 0) {
                reply.body?.let {
                    val channel = getICMChannel(it.gid)
                    if (channel != null) {
                        channel.gname = it.gname
                        channel.deviceIdOwner = it.deviceId
                        mChannelDB?.update(channel)
                        for ((_, value) in mCallbacks) {
                            value?.onChannel(channel.gid, channel)
                        }
                    }
                    // The service stores a rename notice as msgType 3 only when another device
                    // made the change. The callbacks are not sent this notice message.
                    if (FUtils.getDeviceId(applicationContext) != it.deviceId) {
                        val message = ICMMessage()
                        message.deviceId = it.deviceId
                        message.gid = it.gid
                        message.serialNumber = it.serialNumber
                        message.source = it.gname
                        message.sendTime = System.currentTimeMillis()
                        message.msgType = 3
                        mMessageDB?.insert(message)
                    }
                }
            }
            // Callbacks get the normalized code on both success and failure, but only when a reply
            // was parsed at all.
            for ((_, value) in mCallbacks) {
                value?.onSetGroupName(code, reply.body)
            }
        }
    }

    /**
     * 频道名称变更通知
     *
     * @param reply
     */
    private fun handlerNotifySetGroupName(reply: BaseReply<ICMReqSetGName?>?) {
        reply?.let {
            val code = reply.code ?: -1
            // Unlike handlerSetGroupName, this handler stores the notice whatever device made the
            // change. It notifies callbacks only on success.
            if ((if (code == Error.HTTP_SUCCESS) 0 else code) == 0) {
                reply.body?.let {
                    val channel = getICMChannel(it.gid)
                    if (channel != null) {
                        channel.gname = it.gname
                        channel.deviceIdOwner = it.deviceId
                        mChannelDB?.update(channel)
                        for ((_, value) in mCallbacks) {
                            value?.onChannel(reply.body?.gid, channel)
                        }
                    }
                    val message = ICMMessage()
                    message.deviceId = it.deviceId
                    message.gid = it.gid
                    message.serialNumber = it.serialNumber
                    message.source = it.gname
                    message.sendTime = System.currentTimeMillis()
                    message.msgType = 3
                    mMessageDB?.insert(message)
                }
                for ((_, value) in mCallbacks) {
                    value?.onNotifyGroupNameChange(reply.body)
                }
            }
        }
    }

    /**
     * 设置翻译内容
     *
     * @param reply
     */
    private fun handlerTranslate(reply: BaseReply<ICMMessage?>?) {
        reply?.let {
            var code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS)
                code = 0
            if (code == 0) {
                reply.body?.let {
                    // Finds the stored message by its unique id and updates only its target text.
                    // A message that is not in the database is left alone, but the callbacks are
                    // still told.
                    val message: ICMMessage? = mMessageDB?.queryById(it.getUniqueId())
                    if (message != null) {
                        message.target = it.target
                        mMessageDB?.update(message)
                    }
                }
            }
            for ((_, value) in mCallbacks) {
                value?.onTranslate(code, reply.body)
            }
        }

    }

    /**
     * Clears the cached list and refills that same list object, dropping entries whose gid is null
     * or empty. For example, three server channels with one empty gid leave two cached. A null or
     * empty input leaves the cache empty.
     */
    private fun toChannels(list: List<ICMChannel>?): List<ICMChannel>? {
        if (this.mChannels == null) {
            this.mChannels = ArrayList()
        }
        if (mChannels is MutableList<*>) {
            (mChannels as MutableList<*>).clear()
            if (list != null && list.isNotEmpty()) {
                list.forEach {
                    if (it.gid != null && it.gid.length > 0)
                        (mChannels as MutableList<ICMChannel>).add(it)
                }
            }
        }
        return mChannels
    }

    /**
     * Updates only the count of the cached channel, without writing to the database. It runs
     * whatever the reply code is, and callbacks receive the server's channel object, not the
     * cached one.
     */
    private fun handlerRefreshChannel(reply: BaseReply<ICMChannel?>?) {
        reply?.let {
            reply.body?.let {
                val channel = getICMChannel(it.gid)
                if (channel != null) {
                    channel.count = it.count
                }
                for ((_, value) in mCallbacks) {
                    value?.onChannel(reply.body?.gid, reply.body)
                }
            }
        }
    }

    /**
     * 解析收到的频道列表
     *
     * @param reply
     */
    private fun handlerChannels(reply: BaseReply<List<ICMChannel>>?) {
        // Starts as ERR_JSON_DESERIALIZE, so a reply that failed to parse is reported with that
        // code. On failure, callbacks receive the previous cached list, which is not replaced.
        var code = Error.ERR_JSON_DESERIALIZE
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            if (code == 0) {
                mChannels = toChannels(reply.body)
                mChannelDB?.insert(mChannels)
            }
            timeoutManager.cancel(Token(100))
        }
        for ((_, value) in mCallbacks) {
            value?.onChannels(code, mChannels)
        }
    }

    /**
     * 解析发送消息结果
     *
     * @param reply
     */
    private fun handlerSendMessage(reply: BaseReply<*>?) {
        // The service only reports the server's verdict here, because sendMessage already stored
        // the local copy when the packet went out.
        var code = Error.ERR_JSON_DESERIALIZE
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            timeoutManager.cancel(Token(107))
        }
        for ((_, value) in mCallbacks) {
            value?.onSendMessage(code)
        }
    }

    /**
     * 创建频道
     *
     * @param reply
     */
    private fun handlerCreateChannel(reply: BaseReply<ICMChannel?>?) {
        var code = Error.ERR_JSON_DESERIALIZE
        var channel: ICMChannel? = null
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            if (code == 0) {
                channel = reply.body
                channel?.let {
                    // Validity is in seconds and timestamp in milliseconds. For example, validity
                    // 600 gives a timestamp of now + 600000.
                    it.timestamp = System.currentTimeMillis() + it.validity * 1000
                    mChannelDB?.insertOrUpdate(it)
                    refreshChannels()
                }
            }
            timeoutManager.cancel(Token(102))
        }
        for ((_, value) in mCallbacks) {
            value?.onNewChannel(code, channel)
        }
    }

    /**
     * 退出频道
     *
     * @param reply
     */
    private fun handlerExitChannel(reply: BaseReply<ICMChannel?>?) {
        // Messages for the gid are deleted before the channel row, and then the cache is reloaded.
        // Callbacks get the channel from the reply.
        var code = Error.ERR_JSON_DESERIALIZE
        var channel: ICMChannel? = null
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            timeoutManager.cancel(Token(103))
            if (code == 0) {
                channel = reply.body
                channel?.let {
                    mMessageDB?.deleteChannel(it.gid)
                    mChannelDB?.delete(it.gid)
                    refreshChannels()
                }
            }
        }
        for ((_, value) in mCallbacks) {
            value?.onExitChannel(code, channel)
        }
    }

    /**
     * 解析获取到的频道邀请码
     *
     * @param reply
     */
    private fun handlerGetInvite(reply: BaseReply<ICMChannel?>?) {
        var code = Error.ERR_JSON_DESERIALIZE
        var channel: ICMChannel? = null
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            if (code == 0) {
                channel = reply.body
                channel?.let {
                    it.timestamp = System.currentTimeMillis() + it.validity * 1000
                    // Copies only validity, timestamp and invitation code onto the stored row, and
                    // only when the database already holds that gid. refreshChannels then reloads
                    // the cache from the database.
                    val stored = mChannelDB?.query(it.gid)
                    stored?.let {
                        it.validity = channel!!.validity
                        it.timestamp = channel!!.timestamp
                        it.invitationCode = channel!!.invitationCode
                        mChannelDB?.update(it)
                        refreshChannels()
                    }
                }
            }
            timeoutManager.cancel(Token(104))
        }
        for ((_, value) in mCallbacks) {
            value?.onGetInvite(code, channel)
        }
    }

    /**
     * True only when this gid already had a message in this process and at least 300000 ms have
     * passed since it, measured against the current clock. A gap of 299999 ms adds no marker,
     * while 300000 ms adds one.
     */
    private fun isTimeout(gid: String): Boolean {
        val lastSendTime = lastMessage!![gid]
        return lastSendTime != null && System.currentTimeMillis() - lastSendTime >= 5 * 60 * 1000L
    }

    /**
     * 插入时间提示消息
     *
     * @param time
     */
    private fun addTimeMessage(gid: String, time: Long) {
        // A time marker is a msgType 2 row with only gid and sendTime set. Callbacks receive it
        // through onMessage before the message it precedes.
        val message = ICMMessage()
        message.sendTime = time
        message.gid = gid
        message.msgType = 2
        if (mMessageDB != null) {
            mMessageDB?.insert(message)
        }
        for ((_, value) in mCallbacks) {
            value?.onMessage(gid, message)
        }
    }

    /**
     * 添加频道消息
     *
     * @param message
     */
    private fun addMessage(message: ICMMessage, received: Boolean) {
        // Order matters here. The marker is checked before lastMessage is updated, and insert
        // returns the database id that callbacks then see on the message. Received messages get
        // msgType 1 and sent ones msgType 0.
        val gid: String = message.gid
        if (isTimeout(gid)) {
            addTimeMessage(gid, message.sendTime)   //隔5分钟，追加提示
        }
        val isActive = isActiveGid(gid) //当前是否显示的频道界面
        if (received) {
            message.msgType = 1
            if (!isActive) {
                PrefsModel.setHasUnreadMessage(this, true) //亮灯
            }
        } else {
            message.msgType = 0
        }
        lastMessage?.put(gid, message.sendTime)
        message.id = mMessageDB!!.insert(message)

        // Auto-play needs the app running, both audio flags, a received message in the active
        // channel, and a cached channel whose mute is 0. A channel missing from the cache has a
        // null mute and is not played.
        if (isRunning && isAudioEnabled && isGlobalEnabled && received && isActive) {
            val channel = getICMChannel(gid)
            if (channel?.mute == 0) {
                //非屏蔽
                mPlayer?.addPlaylist(message)
            }
        }
        // A message for a channel that is not active is pushed onto the unread stack, and
        // callbacks then also get the updated stack through onHintMessage.
        if (!isActive) {
            mUnreadStack.push(gid) //显示left check
        }
        for ((_, value) in mCallbacks) {
            value?.onMessage(gid, message)
            if (!isActive) {
                value?.onHintMessage(mUnreadStack)
            }
        }
    }

    /**
     * 增加离线消息
     *
     * @param messages
     */
    private fun addOfflineMessage(messages: List<ICMMessage>?): Boolean {
        // Groups messages by gid in order of first appearance and skips those without a gid.
        // Returns true when at least one group was stored. Unlike live messages, it updates
        // neither lastMessage nor the unread stack.
        var flag = false
        if (messages != null && messages.isNotEmpty()) {
            val map: MutableMap<String?, MutableList<ICMMessage>> = LinkedHashMap()
            for (message in messages) {
                val gid = message.gid
                if (gid != null && gid.isNotEmpty()) {
                    var list = map[gid]
                    if (null == list) {
                        list = ArrayList()
                    }
                    list.add(message)
                    map[gid] = list
                }
            }
            for ((_, list) in map) {
                if (list.isNotEmpty()) {
                    // Each group is sorted by ascending sendTime. lastTime starts at 0, so the first
                    // message of every group always gets a time marker. Later messages get one
                    // only after a gap of at least 300000 ms. Example: sendTimes t, t+180000 and
                    // t+540000 put markers before the first and the third.
                    list.sortWith(Comparator { message, other -> message.sendTime.compareTo(other.sendTime) })
                    var lastTime: Long = 0
                    for (message in list) {
                        if (message.sendTime - lastTime >= 5 * 60 * 1000L) {
                            val msg = ICMMessage()
                            msg.sendTime = message.sendTime
                            msg.gid = message.gid
                            msg.msgType = 2
                            if (mMessageDB != null) {
                                mMessageDB!!.insert(msg)
                            }
                        }
                        lastTime = message.sendTime
                        if (mMessageDB != null) {
                            mMessageDB!!.insert(message)
                        }
                    }
                    flag = true
                    for ((_, value) in mCallbacks) {
                        // Each channel group is reported once with code 0 and its gid, after all
                        // of that group's rows are inserted.
                        value?.onOfflineMessage(0, list[0].gid)
                    }
                }
            }
        }
        return flag
    }

    /**
     * 接收频道消息
     *
     * @param reply
     */
    private fun handlerRecvMessage(reply: BaseReply<ICMMessage?>?) {
        // Received messages are stored whatever the reply code is. A reply without a body is
        // ignored.
        reply?.let {
            reply.body?.let {
                addMessage(it, true)
            }
        }

    }

    /**
     * 解析获取到的频道消息
     *
     * @param reply 返回报文
     */
    private fun handlerGetMessage(reply: BaseReply<List<ICMMessage>>?) {
        // On success, addOfflineMessage reports each channel group separately, and an empty list
        // produces no callback at all. On failure, callbacks get one report with the code and a
        // null gid.
        var code = Error.ERR_JSON_DESERIALIZE
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            if (code == 0) {
                addOfflineMessage(reply.body)
            }
            timeoutManager.cancel(Token(105))
        }
        if (code != 0) {
            for ((_, value) in mCallbacks) {
                value?.onOfflineMessage(code, null)
            }
        }
    }

    private fun handlerSetChannelCfg(reply: BaseReply<ICMChannel?>?) {
        // The server's configuration is copied onto the cached channel object, which is then
        // persisted. A gid that is not in the cache is not stored.
        var code = Error.ERR_JSON_DESERIALIZE
        var channel: ICMChannel? = null
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            timeoutManager.cancel(Token(106))
            if (code == 0) {
                channel = reply.body
                channel?.let {
                    val icmChannel = getICMChannel(it.gid)
                    icmChannel?.let {
                        it.copyConfig(channel)
                        mChannelDB?.insertOrUpdate(it)
                        refreshChannels()
                    }
                }
            }
        }
        for ((_, value) in mCallbacks) {
            value?.onSetChannelCfg(code, channel)
        }
    }

    /**
     * The joined channel is inserted or updated in the database and the cache reloaded. Callbacks
     * get the channel from the reply.
     */
    private fun handlerJoinChannel(reply: BaseReply<ICMChannel?>?) {
        var code = Error.ERR_JSON_DESERIALIZE
        var channel: ICMChannel? = null
        reply?.let {
            code = reply.code ?: -1
            if (code == Error.HTTP_SUCCESS) {
                code = 0
            }
            if (code == 0) {
                channel = reply.body
                channel?.let {
                    mChannelDB?.insertOrUpdate(it)
                    refreshChannels()
                }
            }
            timeoutManager.cancel(Token(101))
        }
        for ((_, value) in mCallbacks) {
            value?.onJoinChannel(code, channel)
        }
    }

    /**
     * Reloads the cache from the database and reports it with code 0. Handlers call this after
     * each local change so the UI matches the stored state.
     */
    private fun refreshChannels() {
        mChannels = mChannelDB?.query()
        for ((_, value) in mCallbacks) {
            value?.onChannels(0, mChannels)
        }
    }

    /**
     * Reports a failed or unsent request to the callback that matches its command, with a null
     * payload. For command 108, a stub message with the tagged gid and unique id is rebuilt so the
     * caller can tell which translation failed. Command 109 has no case, so its errors reach no
     * callback.
     */
    private fun setError(token: Token?, state: Int) {
        token?.let {
            val command = it.getCommand()
            val tags = it.getTags()
            when (command) {
                100 ->
                    for ((_, value) in mCallbacks) {
                        value?.onChannels(state, null)
                    }
                105 ->
                    for ((_, value) in mCallbacks) {
                        value?.onOfflineMessage(state, null)
                    }
                106 ->
                    for ((_, value) in mCallbacks) {
                        value?.onSetChannelCfg(state, null)
                    }
                103 ->
                    for ((_, value) in mCallbacks) {
                        value?.onExitChannel(state, null)
                    }
                101 ->
                    for ((_, value) in mCallbacks) {
                        value?.onJoinChannel(state, null)
                    }
                102 ->
                    for ((_, value) in mCallbacks) {
                        value?.onNewChannel(state, null)
                    }
                104 ->
                    for ((_, value) in mCallbacks) {
                        value?.onGetInvite(state, null)
                    }
                107 ->
                    for ((_, value) in mCallbacks) {
                        value?.onSendMessage(state)
                    }
                108 -> {
                    var msg: ICMMessage? = null
                    if (tags != null) {
                        msg = ICMMessage()
                        msg.gid = tags.gid
                        msg.uniqueId = tags.uniqueId
                    }
                    for ((_, value) in mCallbacks) {
                        value?.onTranslate(state, msg)
                    }
                }
            }
        }
    }

    private fun getSession(): Int {
        return mSession.incrementAndGet()
    }

    private val isRunning: Boolean
        get() = Intercom.isRunning()

    /**
     * A null gid is never active, and no gid is active while none has been set or restored.
     */
    private fun isActiveGid(gid: String?): Boolean {
        return mActiveGid != null && mActiveGid == gid
    }

    /**
     * After a successful bind, the service fetches offline messages and then the channel list.
     * Received packets go straight to parserPacket, and the session id is not used.
     */
    private val pushCallback = object : SimplePushCallback {
        override fun onBind(success: Boolean, userId: String?) {
            Logger.i("intercom service on bind : $success")
            if (success) {
                getOfflineMessage()
                refreshChannelsForServer()
            }
        }

        override fun onReceivePush(mpush: IMPush, sessionId: Int, packet: Packet<*>?) {
            packet?.let {
                parserPacket(packet)
            }
        }
    }

    /**
     * 获取离线消息
     */
    private fun getOfflineMessage() {
        val request = ICMRequest()
        request.deviceId = FUtils.getDeviceId(this)
        getOfflineMessage(request)
    }

    /**
     * 发送翻译请求
     */
    private fun putTranslate(message: ICMMessage): Int {
        // Builds the packet with version "1.0.0". The token carries the message's gid and unique
        // id, which setError needs for command 108.
        val msg = BaseMsg(message)
        val packet: Packet<*> = Packet("iq", "com.fenrorex.mpush.plugins.intercom.plus.recognitiontranslation", null, null, "1.0.0", msg)
        val tags = MessageTags()
        tags.gid = message.gid
        tags.uniqueId = message.uniqueId
        val token = Token(108, tags)
        token.setTimeoutMs(30 * 1000)
        return putPacket(token, packet)
    }

    /**
     * Serializes the packet with Gson and encodes it with Constant.PUSH_ENCODE before sending.
     * With no push client, the error stays ERROR_NOT_CONNECTED. A successful send registers the
     * token with its own timeout. Any failure calls setError before returning, so callbacks hear
     * of it before the caller sees the code.
     */
    private fun putPacket(token: Token, packet: Packet<*>): Int {
        val json = GsonFactory.getGson().toJson(packet)
        Logger.i("intercom send push : $json")
        var error = MPushClient.ERROR_NOT_CONNECTED
        mPush?.let {
            error = it.sendPush(json.toByteArray(Constant.PUSH_ENCODE))
        }
        if (error == 0) {
            timeoutManager.addTask(token, token.getTimeoutMs())
        } else {
            Logger.w("intercom send push error : $error")
            setError(token, error)
        }
        return error
    }
}
