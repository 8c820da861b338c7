/*
 * Checks LocalSynthesisModel's callback order, audio file output, build checks and error handling,
 * with LicenceRule keeping the licence granted. The callback turns each call into a text event
 * such as "started 7", so a whole run can be compared with a single list. Audio replies are also
 * kept so their fields can be checked. Each test starts a model, waits with await and compares the
 * full event list, and @After calls the Companion's release.
 */
package com.fenrorex.model.ai.local.synthesis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.model.ai.auth.LicenceRule;
import com.fenrorex.model.ai.synthesis.ICallback;
import com.fenrorex.model.ai.synthesis.SynthesisReply;

import engine.synthesis.SynthesisEngine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalSynthesisModelTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public final LicenceRule licence = new LicenceRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<SynthesisReply> replies = new CopyOnWriteArrayList<>();

    private final ICallback callback = new ICallback() {
        @Override
        public void onStarted(int session) {
            events.add("started " + session);
        }

        @Override
        public void onFinished(int session) {
            events.add("finished " + session);
        }

        @Override
        public void onAudio(SynthesisReply reply) {
            events.add("audio " + reply.getSession());
            replies.add(reply);
        }

        @Override
        public void onError(int state, int session) {
            events.add("error " + state + " " + session);
        }
    };

    /** Waits until the last event is a finish or an error, then a little for stray events. */
    private void await() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, matching the latest event against the
        // finished-or-error pattern. An empty list never matches.
        for (int i = 0; i < 100 && !(!events.isEmpty() && events.get(events.size() - 1).matches("(finished|error) .*")); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
    }

    private LocalSynthesisModel.Property property(int session, int langId, String text, String audioPath) {
        return LocalSynthesisModel.Companion.creator(context)
                .session(session).langId(langId).text(text).audioPath(audioPath).callback(callback);
    }

    @After
    public void tearDown() {
        LocalSynthesisModel.Companion.release();
    }

    @Test
    public void synthesizesIntoTheAudioFolder() throws Exception {
        File dir = folder.newFolder("audio");
        property(7, 3, "hello world", dir.getPath()).build().start();
        await();
        assertEquals(List.of("started 7", "audio 7", "finished 7"), events);
        SynthesisReply reply = replies.get(0);
        assertEquals(7, reply.getSession());
        assertEquals(3, reply.getLangId());
        assertEquals(2, reply.getAudioType());
        File file = new File(reply.getAudioPath());
        // The file must sit directly in the given folder. It must hold exactly the bytes
        // SynthesisEngine.synthesize returns for the same text with argument 1f.
        assertEquals(dir, file.getParentFile());
        assertArrayEquals(SynthesisEngine.synthesize("hello world", 1f), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void buildRejectsNegativeIdOrEmptyText() {
        // creator() hands out one shared Property, so each case is built as soon as it is set
        int[] ids = {-1, 3};
        String[] texts = {"a", ""};
        // Case 0 has a negative langId with valid text, and case 1 a valid langId with empty text.
        // The AssertionError is not an InvalidParameterException, so it escapes the catch and
        // fails the test.
        for (int i = 0; i < ids.length; i++) {
            try {
                property(1, ids[i], texts[i], null).build();
                throw new AssertionError("build() accepted case " + i);
            } catch (InvalidParameterException expected) {
            }
        }
    }

    @Test
    public void noAudioPathLeavesOnAudioUncalled() throws Exception {
        property(4, 0, "你好", null).build().start();
        await();
        // The list must be exactly started then finished, so any onAudio call would show up as an
        // extra event.
        assertEquals(List.of("started 4", "finished 4"), events);
    }

    @Test
    public void aLanguageWithNoOfflinePackageReaches5012() throws Exception {
        property(5, 99, "hello", null).build().start();
        await();
        // With no package for the language, the run must fail before onStarted, leaving the error
        // as the only event.
        assertEquals(List.of("error 5012 5"), events);
    }

    @Test
    public void engineErrorReachesOnErrorOnceAndForgetsTheSession() throws Exception {
        // The text "..." with the folder root as audio path is the input this test expects to make
        // the engine fail with 5003.
        LocalSynthesisModel model = property(9, 3, "...", folder.getRoot().getPath()).build();
        model.start();
        await();
        assertEquals(List.of("error 5003 9"), events);
        // mSessions is private, so it is read by reflection. An empty SparseArray shows the failed
        // session was removed after the error.
        Field sessions = LocalSynthesisModel.class.getDeclaredField("mSessions");
        sessions.setAccessible(true);
        assertEquals(0, ((SparseArray<?>) sessions.get(model)).size());
    }
}
