/*
 * Standard RFC 6455 WebSocket draft that adds a fixed Origin header to every client handshake
 * request.
 */
package com.fenrorex.iflytek.websocket.draft

import org.java_websocket.drafts.Draft
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ClientHandshakeBuilder

class DraftWithOrigin(private val originUrl: String) : Draft_6455() {
    /**
     * Copies must remain this subclass, or they would stop sending Origin.
     */
    override fun copyInstance(): Draft {
        return DraftWithOrigin(originUrl)
    }

    override fun postProcessHandshakeRequestAsClient(request: ClientHandshakeBuilder): ClientHandshakeBuilder {
        super.postProcessHandshakeRequestAsClient(request)
        request.put("Origin", originUrl)
        return request
    }
}
