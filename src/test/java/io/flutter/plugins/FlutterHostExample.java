/*
 * Builds a host holding two audio files, a text file, an app channel and a last location. It then
 * sends every request with print as the reply handler. Some replies arrive later on the main
 * thread, so the test turns the main looper until print has counted six replies, then closes the
 * host.
 */
package io.flutter.plugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Start: a Flutter host registers the plugin for an activity and sends each of the six requests,
 * printing every reply. Run: mvn -B -q test -Dtest=FlutterHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostExample {

    @Test
    public void sendsTheSixRequests() throws Exception {
        FlutterHost host = new FlutterHost();
        host.addAudio(host.file("morning.mp3", "morning song"), 1700000000L, 61000);
        host.addAudio(host.file("evening.mp3", "evening song"), 1700086400L, 95000);
        File notes = host.file("notes.txt", "hello");
        host.setAppChannel("example-store");
        host.setLastLocation(48.8566, 2.3522);

        host.send(this::print, "getLocalAudioList");
        host.send(this::print, "getFileMD5", "filePath", notes.getPath());
        host.send(this::print, "getAppChannel");
        host.send(this::print, "hideKeyboard");
        host.send(this::print, "getLocation");
        host.send(this::print, "getCountryCode");
        // runMainUntil gives up quietly after 5 s, so a missing reply shows only as fewer printed
        // lines, not as a test failure.
        FlutterHost.runMainUntil(() -> replies == 6);
        host.close();
    }

    private int replies;

    private void print(Object reply) {
        replies++;
        System.out.println("reply: " + reply);
    }
}
