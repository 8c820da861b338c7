// Stand-in for the Flutter embedding (the host), not the real io.flutter.plugin.common.BinaryMessenger:
// it delivers a message to the handler set for its channel and hands the reply back, as a host does.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface; this stub is a concrete class.
 */
public class BinaryMessenger {

    public interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        handlers.put(channel, handler);
    }

    /** A channel with no handler is answered with null, as the host does. */
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }
}
