/*
 * Receives what IntercomService reports, with one method per request answer or pushed event.
 * Answers to requests carry a code and nullable payloads; only onMessage and onHintMessage take
 * non-null arguments.
 */
package flutter.dosmono.intercom.service

import flutter.dosmono.intercom.common.UnreadStack
import flutter.dosmono.intercom.entity.ICMChannel
import flutter.dosmono.intercom.entity.ICMMessage
import flutter.dosmono.intercom.entity.ICMReqSetGName

/**
 * What IntercomService reports. code is 0 on success, else the error (1002: the reply could not be
 * read, 10003: no push connection).
 */
interface IIntercomCallback {
    fun onChannels(code: Int, channels: List<ICMChannel>?)
    fun onChannel(gid: String?, channel: ICMChannel?)
    fun onNewChannel(code: Int, channel: ICMChannel?)
    fun onJoinChannel(code: Int, channel: ICMChannel?)
    fun onExitChannel(code: Int, channel: ICMChannel?)
    fun onGetInvite(code: Int, channel: ICMChannel?)
    fun onSetChannelCfg(code: Int, channel: ICMChannel?)
    fun onSetGroupName(code: Int, body: ICMReqSetGName?)
    fun onNotifyGroupNameChange(body: ICMReqSetGName?)
    /**
     * Only a code: the answer to a sent message carries no payload.
     */
    fun onSendMessage(code: Int)
    fun onMessage(gid: String, message: ICMMessage)
    fun onOfflineMessage(code: Int, gid: String?)
    fun onTranslate(code: Int, message: ICMMessage?)
    fun onHintMessage(unread: UnreadStack)
}
