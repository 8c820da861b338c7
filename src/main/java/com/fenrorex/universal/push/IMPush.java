/*
 * Contract that MPushClient implements: receivers are kept by tag, and sendPush reports failure by
 * return code rather than by throwing.
 */
package com.fenrorex.universal.push;

/**
 * A bound push connection.
 */
public interface IMPush {

    /**
     * Adds (or replaces, by tag) a receiver of this connection's pushes. It is told onBind at once.
     */
    void addCallback(String tag, IPushCallback callback);

    void delCallback(String tag);

    /**
     * Sends one packet (JSON in Constant.PUSH_ENCODE); 0 when it was written, else 10003.
     */
    int sendPush(byte[] data);
}
