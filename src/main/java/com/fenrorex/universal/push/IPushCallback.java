/*
 * MPushClient calls onReceivePush with sessionId 0 and the connection that received the packet.
 */
package com.fenrorex.universal.push;

import com.fenrorex.universal.entity.push.Packet;

/**
 * Receives what a push connection gets, on the main thread.
 */
public interface IPushCallback {

    void onBind(boolean success, String userId);

    void onReceivePush(IMPush mpush, int sessionId, Packet<?> packet);
}
