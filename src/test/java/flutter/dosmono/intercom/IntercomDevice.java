/*
 * Drives one side of the intercom tests in one of two ways. It can host IntercomService, whose
 * framework push is set up as this device and whose callbacks a dynamic proxy records as Events.
 * It can also open a bare MPushClient that sends requests and keeps every packet it receives.
 * Callers use start or connect first, then act, then wait with await, which advances Robolectric's
 * main looper until a condition over events or packets holds. Indexes into events let a caller
 * wait only for callbacks heard after a given action.
 */
package flutter.dosmono.intercom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.app.Framework;
import com.fenrorex.universal.entity.http.BaseMsg;
import com.fenrorex.universal.entity.push.Packet;
import com.fenrorex.universal.gson.GsonFactory;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.IPushCallback;
import com.fenrorex.universal.push.mpush.MPushClient;
import com.fenrorex.universal.push.mpush.MPushHelper;

import flutter.dosmono.intercom.common.UnreadStack;
import flutter.dosmono.intercom.entity.ICMChannel;
import flutter.dosmono.intercom.entity.ICMMessage;
import flutter.dosmono.intercom.entity.ICMReqJoin;
import flutter.dosmono.intercom.entity.ICMReqSetGName;
import flutter.dosmono.intercom.entity.ICMRequest;
import flutter.dosmono.intercom.service.IIntercomCallback;
import flutter.dosmono.intercom.service.IntercomService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A device of the intercom tests and example: the host side of IntercomService (its push settings,
 * its service, what its callbacks heard), or a bare push connection that speaks for another device.
 */
public class IntercomDevice {

    /** One callback as heard: its name and arguments. */
    public static class Event {
        /**
         * The IIntercomCallback method name, matched by await(name, after).
         */
        public final String name;
        /**
         * The call's arguments; heard has replaced any List among them with a copy.
         */
        public final Object[] args;

        Event(String name, Object... args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            // Renders "name(a, b)" with describe applied to each argument, so an event onX with
            // arguments "a" and 1 prints as onX(a, 1).
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                text.append(i > 0 ? ", " : "").append(describe(args[i]));
            }
            return text.append(')').toString();
        }
    }

    /**
     * Serves as ANDROID_ID and push devid, and after "account-" as the push account.
     */
    public final String deviceId;
    /**
     * Appended in call order; await(name, after) scans from an index into this list.
     */
    public final List<Event> events = new ArrayList<>();
    /**
     * Filled only by the bare connection from connect; the hosted service never adds to it.
     */
    public final List<Packet<?>> packets = new ArrayList<>();
    /**
     * Set by start; remains null for a device used only through connect.
     */
    public IntercomService service;
    /** Prints each callback when set. */
    public String printAs;
    /**
     * Set when the bare client connects and cleared on disconnect; send needs it, so connect must
     * run first.
     */
    private IMPush push;
    /** Hears every IIntercomCallback call as an event. */
    private final IIntercomCallback callback = (IIntercomCallback) Proxy.newProxyInstance(
            IIntercomCallback.class.getClassLoader(), new Class<?>[]{IIntercomCallback.class}, (proxy, method, args) -> {
                // Object methods such as toString and hashCode go to this IntercomDevice and are
                // not recorded. Every other call is recorded and answered with null, which fits
                // only void methods; one returning a primitive would throw NullPointerException on
                // unboxing.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                heard(method.getName(), args);
                return null;
            });

    public IntercomDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Starts the framework's push towards url as this device (account and devid from deviceId) and
     * binds IntercomService, as a host app does.
     */
    public IntercomDevice start(String url) {
        // The framework's push is configured before the service exists, so the service starts
        // against this device's push.
        push(url);
        // the callback goes in before onCreate, which may already hear the push (the controller idles the looper)
        ServiceController<IntercomService> controller = Robolectric.buildService(IntercomService.class);
        // get() returns the instance before onCreate, which is what lets the callback be
        // registered ahead of create().
        service = controller.get();
        service.addCallback("host", callback);
        controller.create();
        return this;
    }

    /** (Re)starts the framework's push towards url as this device. */
    public void push(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes deviceId into Robolectric's secure settings, so anything that reads ANDROID_ID
        // during init sees this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // Re-initialises the single Framework each time, replacing the previous device's push
        // settings in this JVM.
        Framework.INSTANCE.initFramework(app, new DeviceInfo().setPushUrl(url).setPushAccount("account-" + deviceId)
                .setPushDevid(deviceId).setPushTags("intercom").setSupportBpush(true), false);
    }

    /** A bare push connection as this device, outside the framework; it keeps what it receives. */
    public IntercomDevice connect(String url) {
        // Uses the same account, devid and tag as push(), so the server sees the same identity a
        // hosted device would have.
        MPushClient client = new MPushClient(url, "account-" + deviceId, deviceId, "intercom", true, new MPushHelper.ICallback() {
            @Override
            public void onConnected(IMPush p) {
                push = p;
                p.addCallback("peer", new IPushCallback() {
                    @Override
                    public void onBind(boolean success, String userId) {
                    }

                    @Override
                    public void onReceivePush(IMPush mpush, int sessionId, Packet<?> packet) {
                        packets.add(packet);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                push = null;
            }
        });
        client.connect();
        // Blocks until onConnected has stored the push, running the main looper meanwhile; throws
        // AssertionError after timeoutMs.
        await("bind of " + deviceId, () -> push != null);
        return this;
    }

    /** Sends a request as the service does it (iq, BaseMsg body) over the bare connection. */
    public void send(String query, Object body) {
        // Wraps the body in BaseMsg inside an "iq" packet with version "1.0.0", serialises it with
        // the shared Gson and sends it as UTF-8.
        Packet<BaseMsg<Object>> packet = new Packet<>("iq", query, null, null, "1.0.0", new BaseMsg<>(body));
        push.sendPush(GsonFactory.getGson().toJson(packet).getBytes(StandardCharsets.UTF_8));
    }

    /** The latest packet received with this query (its BaseReply body as JSON), or null. */
    public String received(String query) {
        // Scans newest first, so when a query was answered several times the last reply wins. The
        // body is re-serialised to JSON.
        for (int i = packets.size() - 1; i >= 0; i--) {
            if (packets.get(i).getQuery().equals(query)) {
                return GsonFactory.getGson().toJson(packets.get(i).getBody());
            }
        }
        return null;
    }

    /** Request bodies and a message as a host fills them. */
    public static ICMRequest request(String deviceId, String gid) {
        ICMRequest request = new ICMRequest();
        request.setDeviceId(deviceId);
        request.setGid(gid);
        return request;
    }

    public static ICMReqJoin join(String deviceId, String code) {
        ICMReqJoin join = new ICMReqJoin();
        join.setDeviceId(deviceId);
        join.setInvitationCode(code);
        return join;
    }

    public static ICMMessage message(String gid, String deviceId, String text, long sendTime) {
        ICMMessage message = new ICMMessage();
        message.setGid(gid);
        message.setDeviceId(deviceId);
        message.setSource(text);
        // Spaces become dashes, so "hello from A" gives the file name hello-from-A.mp3. The unique
        // id joins device and text, for example "dev-a-hello from A".
        message.setAudioUrl("http://127.0.0.1/audio/" + text.replace(' ', '-') + ".mp3");
        message.setUniqueId(deviceId + "-" + text);
        message.setSendTime(sendTime);
        message.setTargetLang(2);
        return message;
    }

    /** How long await waits, in ms. */
    public static long timeoutMs = 10000;

    /** Runs the main looper (and its clock, 10 ms a step) until the condition holds; timeoutMs at most. */
    public static void await(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each step advances the looper's clock by 10 ms and also
        // sleeps 10 ms for real, so threads outside the looper, such as the push socket, can
        // deliver. A condition that already holds returns at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next callback of that name heard after the first `after` events. */
    public Event await(String name, int after) {
        // A one-element array lets the lambda hand back the matching event.
        Event[] found = new Event[1];
        await(deviceId + " " + name, () -> {
            // Events before index after are ignored. Callers pass events.size() taken before an
            // action to demand a fresh callback, or 0 to accept one heard earlier.
            for (int i = after; i < events.size(); i++) {
                if (events.get(i).name.equals(name)) {
                    found[0] = events.get(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Turns intercom objects into one-line text and lists into lists of such text, recursively.
     * Anything else goes through String.valueOf, so null prints as "null".
     */
    static String describe(Object arg) {
        if (arg instanceof ICMChannel) {
            ICMChannel c = (ICMChannel) arg;
            return "channel " + c.getGid() + " \"" + c.getGname() + "\" count " + c.getCount() + " mute " + c.getMute()
                    + " code " + c.getInvitationCode();
        } else if (arg instanceof ICMMessage) {
            ICMMessage m = (ICMMessage) arg;
            return "message type " + m.getMsgType() + " from " + m.getDeviceId() + " \"" + m.getSource() + "\" -> \""
                    + m.getTarget() + "\"";
        } else if (arg instanceof ICMReqSetGName) {
            ICMReqSetGName r = (ICMReqSetGName) arg;
            return r.getGid() + " renamed \"" + r.getGname() + "\" by " + r.getDeviceId();
        } else if (arg instanceof UnreadStack) {
            return "unread channels " + ((UnreadStack) arg).size();
        } else if (arg instanceof List) {
            List<String> items = new ArrayList<>();
            for (Object item : (List<?>) arg) {
                items.add(describe(item));
            }
            return items.toString();
        }
        return String.valueOf(arg);
    }

    private void heard(String name, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            // Copies list arguments at the moment of the call, so later changes the service makes
            // to the same list do not alter recorded events.
            if (args[i] instanceof List) {
                args[i] = new ArrayList<>((List<?>) args[i]);
            }
        }
        Event event = new Event(name, args);
        events.add(event);
        // Lines carry the printAs prefix; IntercomExample's reader of B's output picks out exactly
        // the lines starting "B: ".
        if (printAs != null) {
            System.out.println(printAs + ": " + event);
        }
    }
}
