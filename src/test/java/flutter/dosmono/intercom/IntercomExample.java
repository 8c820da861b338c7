/*
 * Runs two devices in two processes. This JVM starts a local IntercomPushServer and device A, then
 * launches DeviceB through JUnitCore in a child JVM, passing the server URL and invitation code as
 * system properties. The sides coordinate only through the push server and B's output: a pump
 * thread relays B's "B: " lines and sets bListening when B reports its active channel. A's steps
 * follow B's order of awaits, and the test passes only if B's JUnit run exits 0.
 */
package flutter.dosmono.intercom;

import static flutter.dosmono.intercom.IntercomDevice.await;
import static flutter.dosmono.intercom.IntercomDevice.join;
import static flutter.dosmono.intercom.IntercomDevice.message;
import static flutter.dosmono.intercom.IntercomDevice.request;
import static org.junit.Assert.assertEquals;

import flutter.dosmono.intercom.IntercomDevice.Event;
import flutter.dosmono.intercom.common.Intercom;
import flutter.dosmono.intercom.entity.ICMChannel;
import flutter.dosmono.intercom.entity.ICMMessage;
import flutter.dosmono.intercom.entity.ICMReqSetGName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import server.push.IntercomPushServer;

/**
 * The intercom service as two host apps use it, against the stand-in push server on 127.0.0.1:
 * device A (this JVM) creates a channel; device B (a second JVM, as a second device is) joins by
 * the invitation code; A sends a message, which B receives, plays and has translated; A renames the
 * channel and B leaves it. Each callback is printed, prefixed by its device. Audio plays through
 * Robolectric's MediaPlayer, which takes any URL as one second of sound.
 * Run: mvn -B -q test -Dtest=IntercomExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class IntercomExample {
    /** Set when B says it shows the channel (so that it plays what comes). */
    private static volatile boolean bListening;

    /** Waits until A hears that its channel has count members. */
    private static void awaitCount(IntercomDevice a, int count) {
        // Looks at every onChannel heard so far, not only newer ones; the channel is the second
        // argument.
        await("count " + count, () -> a.events.stream().anyMatch(e -> e.name.equals("onChannel")
                && ((ICMChannel) e.args[1]).getCount() == count));
    }

    @Test
    public void intercom() throws Exception {
        // Two minutes per wait, since the wait for count 2 spans starting B's JVM and its
        // Robolectric runner.
        IntercomDevice.timeoutMs = 120000;
        // Try-with-resources closes the server even when an assertion fails.
        try (IntercomPushServer server = new IntercomPushServer()) {
            System.out.println("push server (stand-in) at " + server.getUrl());
            IntercomDevice a = new IntercomDevice("dev-a");
            a.printAs = "A";
            a.start(server.getUrl());
            // Requests start only after the first channel list arrives.
            a.await("onChannels", 0);

            // A join with no invitation code creates a channel; onNewChannel's second argument
            // carries its gid and code.
            a.service.newChannel(join("dev-a", null));
            ICMChannel channel = (ICMChannel) a.await("onNewChannel", 0).args[1];
            a.service.setActiveChannel(channel.getGid());
            Process b = deviceB(server.getUrl(), channel.getInvitationCode());

            awaitCount(a, 2);
            await("B on the channel", () -> bListening);
            // Snapshot of A's events, so only an onSendMessage after this send counts.
            int n = a.events.size();
            a.service.sendMessage(message(channel.getGid(), "dev-a", "hello from A", 0));
            a.await("onSendMessage", n);

            ICMReqSetGName rename = new ICMReqSetGName();
            rename.setDeviceId("dev-a");
            rename.setGid(channel.getGid());
            rename.setGname("Night shift");
            n = a.events.size();
            a.service.setGroupName(rename);
            a.await("onSetGroupName", n);

            // Count 1 follows B's exitChannel.
            awaitCount(a, 1);
            // Blocks until B's JVM ends; JUnitCore exits 0 only when B's test passed.
            assertEquals(0, b.waitFor());
        }
    }

    /** Starts device B in a JVM of its own, its lines going to this one's output. */
    private static Process deviceB(String url, String code) throws Exception {
        List<String> command = new ArrayList<>();
        // Same Java executable and classpath as this JVM, so B loads the same classes.
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-Drobolectric.usePreinstrumentedJars=false");
        command.add("-Dintercom.url=" + url);
        command.add("-Dintercom.code=" + code);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("org.junit.runner.JUnitCore");
        command.add(DeviceB.class.getName());
        // stderr is merged into stdout, so one pump reads everything and the child never stalls on
        // an unread pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread pump = new Thread(() -> {
            List<String> other = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // "B: " lines are shown at once. Other output is held and printed only if B
                    // exits non-zero, so JUnit's report appears just on failure.
                    if (line.startsWith("B: ")) {
                        System.out.println(line);
                        // With |=, the flag stays true once the line has been seen.
                        bListening |= line.startsWith("B: setActiveChannel");
                    } else {
                        other.add(line);
                    }
                }
                if (process.waitFor() != 0) {
                    other.forEach(System.out::println);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        pump.start();
        return process;
    }

    /** Device B's host app; IntercomExample starts it in a second JVM. */
    @RunWith(RobolectricTestRunner.class)
    public static class DeviceB {
        @Test
        public void deviceB() {
            // B's own limit, one minute per wait.
            IntercomDevice.timeoutMs = 60000;
            List<ShadowMediaPlayer> players = new ArrayList<>();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Keeps each created player's shadow so the test can follow the first one's state.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
            Intercom.INSTANCE.setRunning(true);

            IntercomDevice b = new IntercomDevice("dev-b");
            b.printAs = "B";
            b.start(System.getProperty("intercom.url"));
            b.await("onChannels", 0);

            // Joins with the code A's channel gave, read from the child's system properties.
            b.service.joinChannel(join("dev-b", System.getProperty("intercom.code")));
            String gid = ((ICMChannel) b.await("onJoinChannel", 0).args[1]).getGid();
            b.service.setActiveChannel(gid);
            // The line the parent waits for; it is printed after setActiveChannel, so A sends only
            // once B shows the channel.
            System.out.println("B: setActiveChannel " + gid);

            ICMMessage received = (ICMMessage) b.await("onMessage", 0).args[1];
            // The first player must reach STARTED and be playing the received message's audio URL.
            await("playing", () -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
            assertEquals(DataSource.toDataSource(received.getAudioUrl()), players.get(0).getDataSource());
            System.out.println("B: MediaPlayer playing " + received.getAudioUrl());
            // Reaches END once await has advanced the looper past the one-second duration.
            await("played", () -> players.get(0).getState() == ShadowMediaPlayer.State.END);
            System.out.println("B: played to the end, player released");

            // Snapshot, so only an onTranslate after this request counts.
            int n = b.events.size();
            b.service.translate(received);
            b.await("onTranslate", n);

            // Index 0, because the rename notice may already have arrived during earlier waits.
            b.await("onNotifyGroupNameChange", 0);
            n = b.events.size();
            // Leaving drops A's count back to 1, which A waits for before collecting B's exit
            // code.
            b.service.exitChannel(request("dev-b", gid));
            b.await("onExitChannel", n);
        }
    }
}
