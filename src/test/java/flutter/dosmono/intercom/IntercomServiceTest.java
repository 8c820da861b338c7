/*
 * Drives the intercom service end to end under Robolectric against an in-process push server.
 * Device A goes through IntercomService and records every callback as a named Event, while device
 * B sends and reads raw push queries. Each test first notes how many events A has, acts, and then
 * awaits the named event from that index, so an older event with the same name cannot satisfy the
 * wait. The server, the MediaPlayer counter and the Intercom running flag are set up fresh before
 * each test and cleared after it.
 */
package flutter.dosmono.intercom;

import static flutter.dosmono.intercom.IntercomDevice.await;
import static flutter.dosmono.intercom.IntercomDevice.join;
import static flutter.dosmono.intercom.IntercomDevice.message;
import static flutter.dosmono.intercom.IntercomDevice.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.app.Framework;
import com.fenrorex.universal.push.IMPush;
import com.fenrorex.universal.push.mpush.MPushHelper;

import flutter.dosmono.intercom.IntercomDevice.Event;
import flutter.dosmono.intercom.common.Intercom;
import flutter.dosmono.intercom.common.UnreadStack;
import flutter.dosmono.intercom.entity.ICMChannel;
import flutter.dosmono.intercom.entity.ICMMessage;
import flutter.dosmono.intercom.entity.ICMQueryMsg;
import flutter.dosmono.intercom.entity.ICMReqSetChannelCfg;
import flutter.dosmono.intercom.entity.ICMReqSetGName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.push.IntercomPushServer;

@RunWith(RobolectricTestRunner.class)
public class IntercomServiceTest {
    /**
     * Prefix that, joined with an action name such as "join" or "plus.chat", forms the query
     * strings B sends and looks up among the packets it receives.
     */
    private static final String Q = "com.fenrorex.mpush.plugins.intercom.";

    /**
     * A new server is started for every test and closed in tearDown, so no channel or message
     * carries over between tests.
     */
    private IntercomPushServer server;
    /** MediaPlayers made, one for each message played. */
    private int players;

    @Before
    public void setUp() throws IOException {
        server = new IntercomPushServer();
        // Every media source is reported with a 1000 ms duration and no preparation delay, so
        // playing a message does not stall or fail in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Counts every MediaPlayer created; a test resets the count to 0 just before the step
        // whose plays it measures.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players++);
        // The running flag is set before each test and cleared in tearDown, so it is on for the
        // whole of every test.
        Intercom.INSTANCE.setRunning(true);
    }

    @After
    public void tearDown() throws IOException {
        server.close();
        Intercom.INSTANCE.setRunning(false);
    }

    /**
     * These fields are filled by twoOnAChannel or by a test itself; JUnit makes a new instance for
     * each test, so they start empty each time.
     */
    private IntercomDevice a;
    private IntercomDevice b;
    private ICMChannel channel;
    private String gid;

    /** A (through IntercomService) makes a channel, which B (a bare push connection) joins. */
    private void twoOnAChannel() {
        a = deviceA();
        channel = newChannel(a);
        gid = channel.getGid();
        b = joinB(a, channel);
    }

    /** Device A through IntercomService, once its push is bound. */
    private IntercomDevice deviceA() {
        IntercomDevice a = new IntercomDevice("dev-a").start(server.getUrl());
        // Waits from index 0, so any onChannels event recorded since the device started counts as
        // the sign that it is ready.
        a.await("onChannels", 0);
        return a;
    }

    private static ICMChannel newChannel(IntercomDevice a) {
        // The index is taken before the call so that the await below only looks at events raised
        // by this creation.
        int n = a.events.size();
        // The call returns 0 at once; the outcome arrives later as onNewChannel, with the result
        // code in args[0] and the channel in args[1]. A null invitation code here asks for a new
        // channel.
        assertEquals(0, a.service.newChannel(join("dev-a", null)));
        Event created = a.await("onNewChannel", n);
        assertEquals(0, created.args[0]);
        return (ICMChannel) created.args[1];
    }

    /** B (a bare push connection) joins A's channel; A hears the new member count. */
    private IntercomDevice joinB(IntercomDevice a, ICMChannel channel) {
        IntercomDevice b = new IntercomDevice("dev-b").connect(server.getUrl());
        int n = a.events.size();
        // B joins with A's invitation code. A learns of it through an onChannel event whose
        // channel now counts two members, A and B.
        b.send(Q + "join", join("dev-b", channel.getInvitationCode()));
        Event count = a.await("onChannel", n);
        assertEquals(2, ((ICMChannel) count.args[1]).getCount());
        return b;
    }

    /**
     * Reads at most the 20 latest messages of the current channel and returns their types in the
     * order the service gives them. In these tests 0 marks A's own message, 1 a message received
     * from B, and 2 a time marker.
     */
    private List<Integer> types() {
        ICMQueryMsg query = new ICMQueryMsg();
        query.setGid(gid);
        query.setLength(20);
        List<Integer> types = new ArrayList<>();
        for (ICMMessage message : a.service.getICMMessages(query)) {
            types.add(message.getMsgType());
        }
        return types;
    }

    @Test
    public void channelsAreCreatedJoinedByCodeAndListed() {
        twoOnAChannel();
        assertTrue(channel.getTimestamp() > System.currentTimeMillis());
        assertEquals(channel.getInvitationCode(), a.service.getICMChannel(gid).getInvitationCode());

        int n = a.events.size();
        // The invite code also comes back through a callback. Its code must match the stored
        // channel's code, whether or not the code changed.
        assertEquals(0, a.service.getInviteCode(request("dev-a", gid)));
        ICMChannel invite = (ICMChannel) a.await("onGetInvite", n).args[1];
        assertEquals(invite.getInvitationCode(), a.service.getICMChannel(gid).getInvitationCode());

        // A joins a channel B made, by its code; an unknown code is refused
        b.send(Q + "create", join("dev-b", null));
        await("b's channel", () -> b.received(Q + "create") != null);
        // Pulls the digits of invitationCode out of B's raw reply JSON. If the field is missing,
        // replaceAll leaves the whole string unchanged and the join below fails.
        String code = b.received(Q + "create").replaceAll(".*\"invitationCode\":\"(\\d+)\".*", "$1");
        n = a.events.size();
        a.service.joinChannel(join("dev-a", code));
        Event joined = a.await("onJoinChannel", n);
        assertEquals(0, joined.args[0]);
        // A now belongs to its own channel and to B's, so two channels are stored.
        assertEquals(2, a.service.getICMChannels().size());
        n = a.events.size();
        a.service.joinChannel(join("dev-a", "unknown"));
        // A refused join still raises onJoinChannel, with a non-zero code (8004 here) instead of
        // 0.
        assertEquals(8004, a.await("onJoinChannel", n).args[0]);

        // the stored list at once, then the server's
        int from = a.events.size();
        a.service.getChannels(request("dev-a", null));
        // getChannels answers twice, first with the stored list and then with the server's. The
        // wait is for the second answer, which is the last event recorded.
        await("server's list", () -> a.events.subList(from, a.events.size()).stream()
                .filter(e -> e.name.equals("onChannels")).count() == 2);
        Event listed = a.events.get(a.events.size() - 1);
        assertEquals(0, listed.args[0]);
        assertEquals(2, ((List<?>) listed.args[1]).size());
    }

    @Test
    public void aChannelIsConfiguredAndRenamedBothWays() {
        twoOnAChannel();

        ICMReqSetChannelCfg cfg = new ICMReqSetChannelCfg();
        cfg.setDeviceId("dev-a");
        cfg.setGid(gid);
        cfg.setMute(1);
        int n = a.events.size();
        // The mute setting is reported through onSetChannelCfg, and it must also reach the channel
        // A has stored.
        a.service.setChannelCfg(cfg);
        assertEquals(0, a.await("onSetChannelCfg", n).args[0]);
        assertEquals(1, a.service.getICMChannel(gid).getMute());

        ICMReqSetGName rename = new ICMReqSetGName();
        rename.setDeviceId("dev-a");
        rename.setGid(gid);
        rename.setGname("Team");
        n = a.events.size();
        a.service.setGroupName(rename);
        assertEquals(0, a.await("onSetGroupName", n).args[0]);
        assertEquals("Team", a.service.getICMChannel(gid).getGname());
        // A's rename is also pushed to B as a setgname reply.
        await("b's notice", () -> b.received(Q + "plus.setgname.reply") != null);

        // The same request object is reused, now sent by B over raw push. A receives it unchanged
        // as args[0] of onNotifyGroupNameChange and updates its stored name.
        rename.setDeviceId("dev-b");
        rename.setGname("Night shift");
        n = a.events.size();
        b.send(Q + "plus.setgname", rename);
        assertEquals("Night shift", ((ICMReqSetGName) a.await("onNotifyGroupNameChange", n).args[0]).getGname());
        assertEquals("Night shift", a.service.getICMChannel(gid).getGname());
        // After both renames, the channel history holds exactly one message, of type 3.
        assertEquals(List.of(3), types());
    }

    @Test
    public void messagesAreSentReceivedTranslatedAndPlayed() {
        twoOnAChannel();

        int n = a.events.size();
        // A send time of 0 is given; the service reports the outcome both as a return value and as
        // onSendMessage.
        ICMMessage sent = message(gid, "dev-a", "hello", 0);
        assertEquals(0, a.service.sendMessage(sent));
        assertEquals(0, a.await("onSendMessage", n).args[0]);
        await("b receives", () -> b.received(Q + "plus.chat.receive") != null);
        // B's raw packet carries the message text in its "source" field.
        assertTrue(b.received(Q + "plus.chat.receive").contains("\"source\":\"hello\""));

        n = a.events.size();
        b.send(Q + "plus.chat", message(gid, "dev-b", "good morning", System.currentTimeMillis()));
        ICMMessage received = (ICMMessage) a.await("onMessage", n).args[1];
        assertEquals(1, received.getMsgType());
        // A's own message (type 0) comes first and B's (type 1) after it, oldest first.
        assertEquals(List.of(0, 1), types());

        n = a.events.size();
        assertEquals(0, a.service.translate(received));
        Event translated = a.await("onTranslate", n);
        assertEquals(0, translated.args[0]);
        // The translated text comes back in target, and the same target is saved on the stored
        // copy, read back here as the single latest message.
        assertEquals("[2] good morning", ((ICMMessage) translated.args[1]).getTarget());
        ICMQueryMsg query = new ICMQueryMsg();
        query.setGid(gid);
        query.setLength(1);
        assertEquals("[2] good morning", a.service.getICMMessages(query).get(0).getTarget());

        // Reset so that exactly the one player made by play(sent) is counted.
        players = 0;
        assertEquals(0, a.service.play(sent));
        assertEquals(1, players);
    }

    @Test
    public void offlineMessagesArriveOnBindAndExitDropsTheChannel() {
        twoOnAChannel();

        // A's push goes away; B speaks meanwhile (8 minutes between its two messages)
        Framework.INSTANCE.initFramework(RuntimeEnvironment.getApplication(), new DeviceInfo().setPushUrl(""), false);
        await("a offline", () -> !server.isOnline("dev-a"));
        long now = System.currentTimeMillis();
        // Sent 10 and 2 minutes ago, so the two messages are 8 minutes apart.
        b.send(Q + "plus.chat", message(gid, "dev-b", "one", now - 10 * 60 * 1000));
        b.send(Q + "plus.chat", message(gid, "dev-b", "two", now - 2 * 60 * 1000));
        // Waits for the server's reply to both sends, so both are held for A before A reconnects.
        await("b's reply", () -> b.packets.stream().filter(p -> p.getQuery().equals(Q + "plus.chat")).count() == 2);

        int n = a.events.size();
        // Binding A's push again makes the server deliver what was held; A reports it once as
        // onOfflineMessage with code 0 and the channel's gid.
        a.push(server.getUrl());
        Event offline = a.await("onOfflineMessage", n);
        assertEquals(0, offline.args[0]);
        assertEquals(gid, offline.args[1]);
        // Each offline message is stored after a type-2 marker. The 8-minute gap is larger than
        // the five minutes covered by the marker test.
        assertEquals(List.of(2, 1, 2, 1), types());

        n = a.events.size();
        a.service.exitChannel(request("dev-a", gid));
        assertEquals(0, a.await("onExitChannel", n).args[0]);
        // Exiting removes both the stored channel and its messages.
        assertNull(a.service.getICMChannel(gid));
        assertTrue(types().isEmpty());
        await("b's count", () -> b.received(Q + "realtimepush") != null);
        // B is the only member left, and it hears a realtimepush carrying count 1.
        assertTrue(b.received(Q + "realtimepush").contains("\"count\":1"));
    }

    @Test
    public void aSendWhileDisconnectedReports10003() throws IOException {
        a = deviceA();
        // A one-element array, so the anonymous callback can set the flag the lambda below reads.
        boolean[] lost = {false};
        // The probe is registered through a static helper only to learn when the push link has
        // dropped. It is removed again once used so it does not reach later tests.
        MPushHelper.addCallback("probe", new MPushHelper.ICallback() {
            @Override
            public void onConnected(IMPush push) {
            }

            @Override
            public void onDisconnected() {
                lost[0] = true;
            }
        });
        server.close();
        await("disconnect", () -> lost[0]);
        MPushHelper.delCallback("probe");

        int n = a.events.size();
        // Without a connection the send returns 10003 at once. The same code is already recorded
        // as the very next event, so no await is needed.
        assertEquals(10003, a.service.sendMessage(message("g1", "dev-a", "hello", 0)));
        assertEquals(10003, a.events.get(n).args[0]);
        assertEquals("onSendMessage", a.events.get(n).name);
    }

    @Test
    public void aMessageOnTheActiveChannelIsPlayedAndOnAnotherRaisesTheHint() {
        a = deviceA();
        // A makes two channels, and B joins both of them; only the first is set as active.
        ICMChannel active = newChannel(a);
        ICMChannel other = newChannel(a);
        b = joinB(a, active);
        b.send(Q + "join", join("dev-b", other.getInvitationCode()));
        a.service.setActiveChannel(active.getGid());

        players = 0;
        int n = a.events.size();
        b.send(Q + "plus.chat", message(active.getGid(), "dev-b", "to the active one", System.currentTimeMillis()));
        a.await("onMessage", n);
        assertEquals(1, players);
        // A message on the active channel plays (one player made) and raises no hint.
        assertTrue(a.events.subList(n, a.events.size()).stream().noneMatch(e -> e.name.equals("onHintMessage")));

        n = a.events.size();
        b.send(Q + "plus.chat", message(other.getGid(), "dev-b", "to the other one", System.currentTimeMillis()));
        Event hint = a.await("onHintMessage", n);
        // A message on the other channel raises onHintMessage with one unread entry and plays
        // nothing, so the player count stays at 1.
        assertEquals(1, ((UnreadStack) hint.args[0]).size());
        assertEquals(1, players);
    }

    @Test
    public void aFiveMinuteGapInsertsATimeMarker() {
        twoOnAChannel();

        int n = a.events.size();
        // The first message is dated six minutes back, so the next one, dated now, follows a gap
        // of more than five minutes.
        b.send(Q + "plus.chat", message(gid, "dev-b", "one", System.currentTimeMillis() - 6 * 60 * 1000));
        a.await("onMessage", n);
        n = a.events.size();
        b.send(Q + "plus.chat", message(gid, "dev-b", "two", System.currentTimeMillis()));
        // The first onMessage after the second send is the marker itself, reported before the
        // message it precedes, which gives the order 1, 2, 1.
        Event marker = a.await("onMessage", n);
        assertEquals(2, ((ICMMessage) marker.args[1]).getMsgType());
        assertEquals(List.of(1, 2, 1), types());
    }
}
