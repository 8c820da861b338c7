/*
 * Drives LocalRecognizerModel with generated PCM, fed either through putAudio when
 * useExternalAudio is set or through a Robolectric AudioRecord source standing in for the
 * microphone. LicenceRule keeps the licence granted throughout. Replies and error codes land in
 * copy-on-write lists so the test can read them while the callback adds from any thread. Every
 * model uses session 7, and all but the language test use langId 3, which assertFinal checks on
 * the single reply. In these tests the expected text follows the tone length in hundreds of
 * milliseconds: 300 ms gives "three." and 500 ms gives "five.".
 */
package com.fenrorex.model.ai.local.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.device.Pty;
import com.fenrorex.model.ai.auth.LicenceRule;
import com.fenrorex.model.ai.eval.EvaluateModel;
import com.fenrorex.model.ai.recognizer.ICallback;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.universal.record.Recorder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalRecognizerModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<RecognizerReply> replies = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    private final ICallback callback = new ICallback() {
        @Override
        public void onResult(RecognizerReply reply) {
            replies.add(reply);
        }

        @Override
        public void onError(int code) {
            errors.add(code);
        }
    };

    @Rule
    public final LicenceRule licence = new LicenceRule();

    /** 16 kHz 16-bit mono PCM: a 440 Hz tone of ms milliseconds, or silence when loud is false. */
    public static byte[] pcm(int ms, boolean loud) {
        // Silence is ms × 16 zero samples, because 16 kHz means 16 samples per millisecond. For
        // example, 300 ms gives 4800 samples, which the buffer stores as 9600 little-endian bytes.
        short[] samples = loud ? Pty.tone(440, 16000, ms) : new short[ms * 16];
        ByteBuffer audio = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        audio.asShortBuffer().put(samples);
        return audio.array();
    }

    /** A microphone that gives mic once, then nothing; heard counts down once all of it was read. */
    public static ShadowAudioRecord.AudioRecordSource microphone(byte[] mic, CountDownLatch heard) {
        return new ShadowAudioRecord.AudioRecordSource() {
            // The read position in mic only grows, so once it reaches mic.length every read
            // returns 0.
            int at;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, mic.length - at);
                System.arraycopy(mic, at, data, offset, n);
                at += n;
                // The first empty read marks that all of mic was delivered. Later empty reads
                // count down a latch already at zero, which has no effect.
                if (n == 0) heard.countDown();
                return n;
            }
        };
    }

    public static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private LocalRecognizerModel.Property property(int langId, boolean onceReply) {
        return LocalRecognizerModel.Companion.creator(context)
                .langId(langId).session(7).onceReply(onceReply).callback(callback);
    }

    /** Starts, gives the audio and stops. */
    private static void recognize(LocalRecognizerModel model, byte[]... audio) {
        model.start();
        for (byte[] piece : audio) model.putAudio(piece);
        // With no audio pieces this just starts and stops, as the second half of the no-speech
        // test needs.
        model.stop();
    }

    private void assertFinal(String text) {
        // Exactly one reply must have arrived, so both a missing final reply and an extra partial
        // one fail.
        assertEquals(1, replies.size());
        RecognizerReply reply = replies.get(0);
        assertEquals(text, reply.getText());
        assertTrue(reply.isValid() && reply.isLast());
        assertEquals(7, reply.getSession());
        assertEquals(3, reply.getLangId());
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        LocalRecognizerModel.Companion.release();
    }

    @Test
    public void recognizesExternalAudioBehindTheLicence() throws Exception {
        recognize(property(3, false).useExternalAudio(true).build(), pcm(300, true), pcm(100, false));
        assertFinal("three.");
        assertEquals(0, errors.size());
    }

    @Test
    public void microphoneAudioReachesTheEngine() throws Exception {
        byte[] mic = pcm(500, true);
        CountDownLatch heard = new CountDownLatch(1);
        ShadowAudioRecord.setSource(microphone(mic, heard));
        LocalRecognizerModel model = property(3, false).build();
        model.start();
        // Waits until the source has handed out every byte of the 500 ms before stopping.
        assertTrue(heard.await(10, TimeUnit.SECONDS));
        model.stop();
        assertFinal("five.");
    }

    @Test
    public void anUnknownLanguageReports5006AndStops() throws Exception {
        recognize(property(99, false).build(), pcm(300, true));
        assertEquals(List.of(5006), errors);
        assertEquals(0, replies.size());
        // The recorder must be off after the error, not only the callback informed.
        assertFalse(Recorder.INSTANCE.isRecording());
    }

    @Test
    public void evaluateModelDestroyStopsItsRecorder() {
        EvaluateModel model = EvaluateModel.Companion.creator(context).langId(3).text("hello").build();
        model.start();
        assertTrue(Recorder.INSTANCE.isRecording());
        model.destroy();
        assertFalse(Recorder.INSTANCE.isRecording());
    }

    @Test
    public void noSpeechRestartsWhileRecognizingAndSubmitsTheFinalAfterStop() throws Exception {
        LocalRecognizerModel model = property(3, false).useExternalAudio(true).build();
        // Five seconds of silence come before the tone, and recognition must still carry on to one
        // final reply.
        recognize(model, pcm(5000, false), pcm(300, true));
        assertFinal("three.");

        replies.clear();
        // The same model is started and stopped with no audio and must give one final reply with
        // empty text and no error.
        recognize(model);
        assertFinal("");
        assertEquals(0, errors.size());
    }

    @Test
    public void onceReplyMergesTheSegments() throws Exception {
        // A 200 ms tone, 800 ms of silence and a 400 ms tone make two spoken segments split by a
        // pause.
        byte[] speech = join(pcm(200, true), pcm(800, false), pcm(400, true));
        LocalRecognizerModel model = property(3, true).useExternalAudio(true).build();
        recognize(model, speech);
        assertFinal("two.four.");

        replies.clear();
        model = property(3, false).useExternalAudio(true).build();
        recognize(model, speech);
        // Without onceReply each segment gets its own reply, and the first is not marked last.
        assertEquals(2, replies.size());
        assertFalse(replies.get(0).isLast());
    }
}
