package server.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the push server and its intercom plugin (the maker's server is not served; this is
 * not it). Written from what IntercomService sends and reads. It listens on 127.0.0.1 (a free
 * port; getUrl() gives the push URL) and speaks MPushClient's wire: one JSON packet a line, a bind
 * first. It keeps channels in memory (create, join by invitation code, exit, invitation codes
 * valid for 600 s, each member's mute, rename), relays a sent message to the channel's other
 * members (msgType 1) and keeps it for those offline until they ask (getofflinemessage), and
 * pushes member-count (realtimepush) and rename (setgname.reply) notices. Replies carry code 8000,
 * or 8004 for an unknown channel, code or member. Recognition and translation are a plain
 * stand-in too: source is kept (a voice message without text gets "(voice N s)") and target is
 * "[targetLang] " + source.
 */
public class IntercomPushServer implements Closeable {
    private static final String PLUGIN = "com.fenrorex.mpush.plugins.intercom.";
    private static final int OK = 8000;
    private static final int NOT_FOUND = 8004;
    private static final int VALIDITY = 600;
    /** The requests only a member of the channel (gid) may make. */
    private static final Set<String> MEMBERS_ONLY =
            Set.of("exit", "applyinvitationcode", "setprivateconfiguration", "plus.chat", "plus.setgname");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final ServerSocket server;
    private final List<Connection> connections = new ArrayList<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Connection> online = new HashMap<>();
    private final Map<String, List<JsonObject>> offline = new HashMap<>();
    private int lastGid;

    public IntercomPushServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "push-server");
        thread.setDaemon(true);
        thread.start();
    }

    public String getUrl() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    /** Whether a connection has bound or asked as this device. */
    public synchronized boolean isOnline(String deviceId) {
        return online.containsKey(deviceId);
    }

    @Override
    public synchronized void close() throws IOException {
        server.close();
        for (Connection connection : connections) {
            connection.socket.close();
        }
    }

    private static class Channel {
        String gid;
        String gname;
        String owner;
        String code;
        long expires;
        final Set<String> members = new LinkedHashSet<>();
        final Map<String, Integer> mute = new HashMap<>();
    }

    private class Connection {
        final Socket socket;
        final OutputStream out;
        String devid;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(String msgName, String query, JsonElement body) {
            JsonObject packet = new JsonObject();
            packet.addProperty("msgName", msgName);
            packet.addProperty("query", query);
            packet.add("body", body);
            try {
                out.write((gson.toJson(packet) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
                // a lost member; it is dropped when its reader ends
            }
        }

        void reply(String query, int code, JsonElement body) {
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("msg", "");
            reply.add("body", body);
            send("iq", query, reply);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Connection connection = new Connection(server.accept());
                synchronized (this) {
                    connections.add(connection);
                }
                Thread thread = new Thread(() -> read(connection), "push-server-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Connection connection) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                handle(connection, gson.fromJson(line, JsonObject.class));
            }
        } catch (IOException ignored) {
            // closed
        }
        synchronized (this) {
            connections.remove(connection);
            online.values().removeIf(c -> c == connection);
        }
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private synchronized void handle(Connection connection, JsonObject packet) {
        String query = str(packet, "query");
        JsonObject body = packet.getAsJsonObject("body");
        if ("bind".equals(str(packet, "msgName"))) {
            connection.devid = str(body, "devid");
            online.put(connection.devid, connection);
            JsonObject result = new JsonObject();
            result.addProperty("success", true);
            result.addProperty("userId", str(packet, "from"));
            connection.send("bind", "bind", result);
            return;
        }
        JsonObject request = body == null ? null : body.getAsJsonObject("body");
        String deviceId = str(request, "deviceId") != null ? str(request, "deviceId") : connection.devid;
        if (query.endsWith("findlist") || query.endsWith("getofflinemessage")) {
            // a device asks these for itself (a translation request carries the author's id)
            online.put(deviceId, connection);
        }
        Channel channel = channels.get(str(request, "gid"));
        boolean member = channel != null && channel.members.contains(deviceId);
        String name = query.substring(PLUGIN.length());
        if (MEMBERS_ONLY.contains(name) && !member) {
            connection.reply(query, NOT_FOUND, null);
            return;
        }
        switch (name) {
            case "findlist": {
                JsonArray list = new JsonArray();
                for (Channel c : channels.values()) {
                    if (c.members.contains(deviceId)) {
                        list.add(toJson(c, deviceId));
                    }
                }
                connection.reply(query, OK, list);
                break;
            }
            case "create": {
                channel = new Channel();
                channel.gid = "g" + (++lastGid);
                channel.gname = "Channel " + lastGid;
                channel.owner = deviceId;
                channel.members.add(deviceId);
                newCode(channel);
                channels.put(channel.gid, channel);
                connection.reply(query, OK, toJson(channel, deviceId));
                break;
            }
            case "join": {
                String code = str(request, "invitationCode");
                channel = null;
                for (Channel c : channels.values()) {
                    if (c.code.equals(code) && c.expires > System.currentTimeMillis()) {
                        channel = c;
                    }
                }
                if (channel == null) {
                    connection.reply(query, NOT_FOUND, null);
                    break;
                }
                channel.members.add(deviceId);
                connection.reply(query, OK, toJson(channel, deviceId));
                notifyCount(channel, deviceId);
                break;
            }
            case "exit":
                channel.members.remove(deviceId);
                channel.mute.remove(deviceId);
                if (channel.members.isEmpty()) {
                    channels.remove(channel.gid);
                }
                connection.reply(query, OK, toJson(channel, deviceId));
                notifyCount(channel, deviceId);
                break;
            case "applyinvitationcode":
                newCode(channel);
                connection.reply(query, OK, toJson(channel, deviceId));
                break;
            case "setprivateconfiguration":
                channel.mute.put(deviceId, request.get("mute").getAsInt());
                connection.reply(query, OK, toJson(channel, deviceId));
                break;
            case "getofflinemessage": {
                JsonArray list = new JsonArray();
                List<JsonObject> kept = offline.remove(deviceId);
                if (kept != null) {
                    kept.forEach(list::add);
                }
                connection.reply(query, OK, list);
                break;
            }
            case "plus.chat":
                connection.reply(query, OK, null);
                JsonObject message = request.deepCopy();
                message.addProperty("msgType", 1);
                for (String other : channel.members) {
                    if (other.equals(deviceId)) {
                        continue;
                    }
                    Connection to = online.get(other);
                    if (to != null) {
                        to.reply(PLUGIN + "plus.chat.receive", OK, message);
                    } else {
                        offline.computeIfAbsent(other, k -> new ArrayList<>()).add(message);
                    }
                }
                break;
            case "plus.recognitiontranslation": {
                JsonObject result = request.deepCopy();
                String source = str(request, "source");
                if (source == null || source.isEmpty()) {
                    source = "(voice " + str(request, "duration") + " s)";
                }
                result.addProperty("source", source);
                result.addProperty("target", "[" + str(request, "targetLang") + "] " + source);
                connection.reply(query, OK, result);
                break;
            }
            case "plus.setgname":
                channel.gname = str(request, "gname");
                connection.reply(query, OK, request);
                for (String other : channel.members) {
                    Connection to = online.get(other);
                    if (!other.equals(deviceId) && to != null) {
                        to.reply(PLUGIN + "plus.setgname.reply", OK, request);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void newCode(Channel channel) {
        channel.code = String.format("%06d", random.nextInt(1000000));
        channel.expires = System.currentTimeMillis() + VALIDITY * 1000L;
    }

    private JsonObject toJson(Channel channel, String deviceId) {
        JsonObject json = new JsonObject();
        json.addProperty("gid", channel.gid);
        json.addProperty("gname", channel.gname);
        json.addProperty("deviceIdOwner", channel.owner);
        json.addProperty("count", channel.members.size());
        json.addProperty("mute", channel.mute.getOrDefault(deviceId, 0));
        json.addProperty("validity", VALIDITY);
        json.addProperty("invitationCode", channel.code);
        return json;
    }

    /** Tells the channel's other online members its member count (realtimepush). */
    private void notifyCount(Channel channel, String deviceId) {
        for (String other : channel.members) {
            Connection to = online.get(other);
            if (!other.equals(deviceId) && to != null) {
                to.reply(PLUGIN + "realtimepush", OK, toJson(channel, other));
            }
        }
    }
}
