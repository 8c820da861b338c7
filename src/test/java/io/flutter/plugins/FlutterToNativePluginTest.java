/*
 * Checks the reply to each plugin request through a FlutterHost. The local send helper parses
 * every reply string into a JSONObject and records the thread that delivered it. Most tests read
 * the reply right after sending, which shows those replies are delivered synchronously. The
 * country code test shows the opposite, with its reply only arriving once the main looper runs.
 */
package io.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterToNativePluginTest {

    private final FlutterHost host = new FlutterHost();
    private final List<JSONObject> replies = new ArrayList<>();
    private final List<Thread> replyThreads = new ArrayList<>();

    private void send(String method, String... keysAndValues) throws Exception {
        host.send(reply -> {
            replyThreads.add(Thread.currentThread());
            try {
                // Replies are expected as JSON strings; anything else fails the test through an
                // AssertionError.
                replies.add(new JSONObject((String) reply));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, method, keysAndValues);
    }

    @After
    public void closeHost() {
        host.close();
    }

    @Test
    public void requestGetsItsOnReplyWithTheBody() throws Exception {
        host.setAppChannel("store-7");
        send("getAppChannel");
        assertEquals("onGetAppChannel", replies.get(0).getString("method"));
        assertEquals("store-7", replies.get(0).getString("body"));
    }

    @Test
    public void fileMD5IsTheHexDigestOrNullWhenMissing() throws Exception {
        send("getFileMD5", "filePath", host.file("a.txt", "hello").getPath());
        // The second path names a file that was never written.
        send("getFileMD5", "filePath", new File(host.activity.getFilesDir(), "missing").getPath());
        // The expected body is the lowercase hex MD5 digest of the five bytes "hello".
        assertEquals("5d41402abc4b2a76b9719d911017c592", replies.get(0).getString("body"));
        assertEquals("onGetFileMD5", replies.get(1).getString("method"));
        // A missing file still gets an onGetFileMD5 reply, with a JSON null body.
        assertTrue(replies.get(1).isNull("body"));
    }

    @Test
    public void localAudioListIsNewestFirstWithEveryField() throws Exception {
        File old = host.file("old.mp3", "old");
        File latest = host.file("new.mp3", "newer");
        // Added at 100 and 200, so the newer file must be listed first.
        host.addAudio(old, 100, 1000);
        host.addAudio(latest, 200, 2000);
        send("getLocalAudioList");
        JSONArray body = replies.get(0).getJSONArray("body");
        assertEquals(2, body.length());
        JSONObject first = body.getJSONObject(0);
        assertEquals(latest.getPath(), first.getString("filePath"));
        assertEquals("new.mp3", first.getString("fileName"));
        // The listed digest must equal the plugin's own static getFileMD5 of the file.
        assertEquals(FlutterToNativePlugin.getFileMD5(latest), first.getString("fileMD5"));
        // The date is returned as a string, while duration and size are numbers; size is the 5
        // bytes of "newer".
        assertEquals("200", first.getString("date"));
        assertEquals(2000, first.getInt("duration"));
        assertEquals(5, first.getInt("size"));
        assertEquals("old.mp3", body.getJSONObject(1).getString("fileName"));
    }

    @Test
    public void hideKeyboardRepliesOnHideKeyboard() throws Exception {
        send("hideKeyboard");
        assertEquals("onHideKeyboard", replies.get(0).getString("method"));
    }

    @Test
    public void locationKeepsOneListenerAndAsksGpsOnlyWithFinePermission() throws Exception {
        LocationManager manager = host.activity.getSystemService(LocationManager.class);
        // With coarse permission only, two requests must leave a single network listener and never
        // register for GPS.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        send("getLocation");
        send("getLocation");
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Once fine permission is granted, one GPS listener is added. Every request gets a reply,
        // three in all.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        send("getLocation");
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(3, replies.size());
    }

    @Test
    public void countryCodeRepliesLaterOnTheMainThread() throws Exception {
        shadowOf(host.activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        send("getCountryCode");
        // No reply is delivered during send; it is posted to the main looper and only arrives
        // while runMainUntil drains it.
        assertTrue(replies.isEmpty());
        FlutterHost.runMainUntil(() -> !replies.isEmpty());
        assertEquals("onGetCountryCode", replies.get(0).getString("method"));
        assertEquals("de", replies.get(0).getString("body"));
        // The reply runs on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), replyThreads.get(0));
    }
}
