// Stand-in for the Flutter embedding (the host), not the real io.flutter.plugin.common.JSONMessageCodec:
// a message is JSON text in UTF-8, decoded to org.json values (JSONObject, JSONArray, String, ...).
package io.flutter.plugin.common;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class JSONMessageCodec implements MessageCodec<Object> {

    public static final JSONMessageCodec INSTANCE = new JSONMessageCodec();

    private JSONMessageCodec() {
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        Object wrapped = JSONObject.wrap(message);
        String json = wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
        return ByteBuffer.wrap(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            // Text left after the first JSON value is ignored in this stub, unlike Flutter, which
            // throws IllegalArgumentException for it.
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
