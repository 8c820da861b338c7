/*
 * State is split by thread: the connection thread owns the socket and reading, callers' threads
 * send through sendPush, and bound and userId are touched only in tasks posted to the main looper.
 * closed marks a deliberate close(), which run uses to tell a replaced connection from a lost one.
 * Each connect() starts its own reader thread, which lives as long as the socket.
 */
package com.fenrorex.universal.push.mpush;

import android.os.Handler;
import android.os.Looper;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.common.Constant;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonFactory;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One push connection: a TCP socket to the push URL's host and port carrying packets (Packet) as
 * JSON, one a line. It binds first: {"msgName":"bind","query":"bind","from":account,
 * "body":{"devid","tags","bpush"}}, answered by a bind packet whose body has success and userId.
 * Then every packet the server sends goes to the callbacks. Listener and callbacks are called on
 * the main thread.
 */
public class MPushClient implements IMPush {
    private static final String BIND = "bind";
    /** The code sendPush returns when nothing was written. */
    public static final int ERROR_NOT_CONNECTED = 10003;

    private final String url;
    private final String account;
    private final String devid;
    private final String tags;
    private final boolean bpush;
    private final MPushHelper.ICallback listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Concurrent, so addCallback and delCallback may run while the main thread iterates over
     * received packets.
     */
    private final Map<String, IPushCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * Volatile because they are written on the connection thread and read by close() and sendPush
     * on other threads.
     */
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean closed;
    /**
     * Plain fields, since they are read and written only on the main thread.
     */
    private boolean bound;
    private String userId;

    public MPushClient(String url, String account, String devid, String tags, boolean bpush,
                       MPushHelper.ICallback listener) {
        this.url = url;
        this.account = account;
        this.devid = devid;
        this.tags = tags;
        this.bpush = bpush;
        this.listener = listener;
    }

    /**
     * Connects and binds on a thread of its own; the listener hears onConnected once bound.
     */
    public void connect() {
        new Thread(this::run, "mpush-" + account).start();
    }

    public void close() {
        // Set before closing the socket, so run, whose blocked read then fails, sees a deliberate
        // close and stays silent.
        closed = true;
        try {
            // Null when close() comes before run has opened the socket.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Read on the main thread. */
    boolean isBound() {
        return bound;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void run() {
        try {
            URI uri = URI.create(url);
            // A URL without a port gives port -1, which Socket rejects with
            // IllegalArgumentException; the catch below handles it like a malformed URL.
            socket = new Socket(uri.getHost(), uri.getPort());
            out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), Constant.PUSH_ENCODE));
            Map<String, Object> body = new HashMap<>();
            body.put("devid", devid);
            body.put("tags", tags);
            body.put("bpush", bpush);
            // Sent through sendPush so the bind gets the same line ending as every other packet.
            sendPush(GsonFactory.getGson().toJson(new Packet<>(BIND, BIND, null, account, "1.0.0", body))
                    .getBytes(Constant.PUSH_ENCODE));
            // The first line from the server is taken as the bind answer; end of stream here fails
            // the bind.
            Packet<?> reply = read(in);
            Map<?, ?> result = reply != null && reply.getBody() instanceof Map ? (Map<?, ?>) reply.getBody() : null;
            // success must be the JSON boolean true; a string "true" fails the bind.
            if (result == null || !Boolean.TRUE.equals(result.get("success"))) {
                Logger.w("mpush bind failed : " + account);
                close();
                return;
            }
            post(() -> {
                // A missing userId becomes the string "null".
                userId = String.valueOf(result.get("userId"));
                bound = true;
                // bound is set first, so a receiver added from onConnected is told onBind at once.
                listener.onConnected(this);
            });
            Packet<?> packet;
            while ((packet = read(in)) != null) {
                // Effectively final copy for the posted lambda, since packet changes each
                // iteration.
                Packet<?> received = packet;
                post(() -> {
                    for (IPushCallback callback : callbacks.values()) {
                        callback.onReceivePush(this, 0, received);
                    }
                });
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.w("mpush connection : " + e);
        }
        // A connection closed by close() is replaced, not lost: the listener is not told.
        boolean lost = !closed;
        // Also frees the socket after a read or connect failure.
        close();
        post(() -> {
            // Only a connection that bound reports loss, so a failed connect or bind reaches the
            // listener with neither onConnected nor onDisconnected.
            if (lost && bound) {
                bound = false;
                listener.onDisconnected();
            }
        });
    }

    private Packet<?> read(BufferedReader in) throws IOException {
        String line = in.readLine();
        // readLine strips the line ending and returns null at end of stream, which ends the read
        // loop.
        return line == null ? null : GsonFactory.getGson().fromJson(line, Packet.class);
    }

    @Override
    public void addCallback(String tag, IPushCallback callback) {
        callbacks.put(tag, callback);
        // Posted so onBind runs on the main thread and sees the current bound; a receiver added
        // before binding gets no onBind from here.
        post(() -> {
            if (bound) {
                callback.onBind(true, userId);
            }
        });
    }

    @Override
    public void delCallback(String tag) {
        callbacks.remove(tag);
    }

    @Override
    public int sendPush(byte[] data) {
        // Local copy so the null check and the writes use the same stream.
        OutputStream stream = out;
        if (closed || stream == null) {
            return ERROR_NOT_CONNECTED;
        }
        try {
            // Locking this keeps packets from two threads from interleaving; the newline ends each
            // packet.
            synchronized (this) {
                stream.write(data);
                stream.write('\n');
                stream.flush();
            }
            return 0;
        } catch (IOException e) {
            Logger.w("mpush send : " + e);
            return ERROR_NOT_CONNECTED;
        }
    }
}
