/*
 * Keeps one push client for the process and sends its connection events to any number of
 * listeners, each kept under a string tag. start swaps the client and gives every new client the
 * same dispatcher, so listeners always hear the client that is current. addCallback also replays
 * onConnected through the client's post when that client is already bound, so a listener added
 * late still gets the event. Dispatch loops over a copy of the concurrent map's values, so a
 * listener may add or remove listeners while it is being called.
 */
package com.fenrorex.universal.push.mpush;

import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.push.IMPush;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's push connection: start opens it from the device's push settings, and the callbacks
 * added here learn (on the main thread) when it is bound and when it is lost.
 */
public class MPushHelper {

    public interface ICallback {
        void onConnected(IMPush push);

        void onDisconnected();
    }

    /**
     * Keyed by tag: adding under a tag already in use replaces the earlier listener.
     */
    private static final Map<String, ICallback> callbacks = new ConcurrentHashMap<>();
    private static MPushClient client;

    private static final ICallback dispatcher = new ICallback() {
        @Override
        public void onConnected(IMPush push) {
            for (ICallback callback : new ArrayList<>(callbacks.values())) {
                callback.onConnected(push);
            }
        }

        @Override
        public void onDisconnected() {
            for (ICallback callback : new ArrayList<>(callbacks.values())) {
                callback.onDisconnected();
            }
        }
    };

    /**
     * Opens the connection to deviceInfo's push URL, closing the one opened before. No URL, no push.
     */
    public static synchronized void start(DeviceInfo deviceInfo) {
        if (client != null) {
            client.close();
        }
        // Cleared before the URL check, so an empty URL leaves no client, and addCallback then has
        // nothing to replay.
        client = null;
        if (TextUtils.isEmpty(deviceInfo.getPushUrl())) {
            Logger.w("mpush not started, no push url");
            return;
        }
        client = new MPushClient(deviceInfo.getPushUrl(), deviceInfo.getPushAccount(), deviceInfo.getPushDevid(),
                deviceInfo.getPushTags(), deviceInfo.isSupportBpush(), dispatcher);
        client.connect();
    }

    /**
     * A callback added while the connection is bound is told onConnected at once.
     */
    public static synchronized void addCallback(String tag, ICallback callback) {
        callbacks.put(tag, callback);
        // Copied to a local so the posted lambda hands over the client that was bound at this
        // moment, even if start replaces the field before the post runs.
        MPushClient current = client;
        if (current != null && current.isBound()) {
            current.post(() -> callback.onConnected(current));
        }
    }

    /**
     * Needs no lock: the map is concurrent, and dispatch reads a copy of its values.
     */
    public static void delCallback(String tag) {
        callbacks.remove(tag);
    }
}
