/*
 * Declares the intercom operations. Requests return a code at once and answer later through every
 * callback registered by tag. The get methods return stored messages and channels directly.
 */
package flutter.dosmono.intercom.service

import flutter.dosmono.intercom.entity.ICMChannel
import flutter.dosmono.intercom.entity.ICMMessage
import flutter.dosmono.intercom.entity.ICMQueryMsg
import flutter.dosmono.intercom.entity.ICMReqJoin
import flutter.dosmono.intercom.entity.ICMReqSetChannelCfg
import flutter.dosmono.intercom.entity.ICMReqSetGName
import flutter.dosmono.intercom.entity.ICMRequest

/**
 * The intercom jobs. A request returns 0 when it was sent, or the error reported at once to the
 * callbacks; its answer reaches the callbacks added with addCallback.
 */
interface IIntercomService {
    /**
     * Callbacks are keyed by tag, so delCallback needs the same tag used here.
     */
    fun addCallback(tag: String, callback: IIntercomCallback?)
    fun delCallback(tag: String)
    fun getChannels(body: ICMRequest): Int
    fun joinChannel(body: ICMReqJoin): Int
    fun newChannel(body: ICMReqJoin): Int
    fun exitChannel(body: ICMRequest): Int
    fun getInviteCode(body: ICMRequest): Int
    fun getOfflineMessage(body: ICMRequest): Int
    fun setChannelCfg(body: ICMReqSetChannelCfg): Int
    fun sendMessage(body: ICMMessage): Int
    fun play(message: ICMMessage): Int
    fun translate(body: ICMMessage): Int
    fun setActiveChannel(gid: String): Int
    fun setGroupName(body: ICMReqSetGName): Int
    /**
     * Returns the page directly rather than through a callback; the result may be null.
     */
    fun getICMMessages(body: ICMQueryMsg): List<ICMMessage>?
    fun getICMChannels(): List<ICMChannel>?
    fun getICMChannel(gid: String): ICMChannel?
}
