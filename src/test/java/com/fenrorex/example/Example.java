/*
 * Runnable examples of the SDK, one JUnit test per feature, that print each answer instead of
 * asserting it. device runs locally on a tone and a Pty pair. Every other example first calls
 * closedAuthService, then builds a model through its companion creator with ids, a session and a
 * callback. Answers go into a LinkedBlockingQueue because callbacks arrive on other threads. Each
 * poll has a timeout, so a missing answer prints null or ends the loop instead of hanging.
 */
package com.fenrorex.example;

import android.content.Context;

import com.fenrorex.device.EncodeMP3;
import com.fenrorex.device.Pty;
import com.fenrorex.device.SerialImpl;
import com.fenrorex.model.ai.auth.AuthRequest;
import com.fenrorex.model.ai.auth.Authentication;
import com.fenrorex.model.ai.init.Fenrorex;
import com.fenrorex.model.ai.init.Properties;
import com.fenrorex.model.ai.local.LocalOCRModel;
import com.fenrorex.model.ai.local.LocalOCRReply;
import com.fenrorex.model.ai.local.recognize.LocalRecognizerModel;
import com.fenrorex.model.ai.local.synthesis.LocalSynthesisModel;
import com.fenrorex.model.ai.local.translate.LocalTranslateModel;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.model.ai.stitcher.StitchModel;
import com.fenrorex.model.ai.stitcher.StitchReply;
import com.fenrorex.model.ai.synthesis.SynthesisReply;
import com.fenrorex.model.ai.translate.ICallback;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.vad.Vad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's example, one method per part: mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Device I/O: a tone to MP3, voice found or not, bytes through a serial port (a pseudo-terminal). */
    @Test
    public void device() throws Exception {
        short[] tone = Pty.tone(440, 16000, 1000);
        EncodeMP3 encoder = new EncodeMP3(EncodeMP3.CHANNEL_ONE, 16000);
        byte[] mp3 = encoder.encode(tone);
        encoder.destroy();
        // %02X prints a negative byte as its unsigned value, so a header byte of 0xFF shows as FF.
        System.out.printf("MP3: %d samples of a 440 Hz tone in, %d bytes out, frame header %02X %02X %02X %02X%n",
                tone.length, mp3.length, mp3[0], mp3[1], mp3[2], mp3[3]);

        Vad vad = new Vad();
        // processBuffer gets the sample rate, the samples and how many of them to check: the whole
        // second of tone, then a second of zeros.
        System.out.println("voice in the tone: " + vad.processBuffer(16000, tone, tone.length));
        System.out.println("voice in silence: " + vad.processBuffer(16000, new short[16000], 16000));

        try (Pty pty = new Pty(); FileOutputStream end = new FileOutputStream(pty.a)) {
            SerialImpl serial = new SerialImpl();
            serial.open(pty.b, 115200, 1);
            end.write("hello, serial".getBytes());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            // Reads repeat until all 13 bytes of "hello, serial" are in, since one read may return
            // only part of them.
            while (got.size() < 13) {
                got.write(buf, 0, serial.read(buf));
            }
            serial.release();
            System.out.println("written to " + pty.a + ", read back through SerialImpl on " + pty.b + ": " + got);
        }
    }

    /** The app's licence keys, verified with a closed port on 127.0.0.1 standing in for the auth service. */
    private static Context closedAuthService() {
        // Robolectric's application context, shared by every example that calls this.
        Context context = RuntimeEnvironment.getApplication();
        // Builds the authentication for this context and verifies the keys in the AuthRequest at
        // its address. Each model example calls this first.
        Authentication.Companion.build(context)
                .verify(new AuthRequest("http://127.0.0.1:1/", "demo-app", "demo-key", "demo", null));
        return context;
    }

    /**
     * The SDK's start: Fenrorex.init verifies the device with the auth service. That service is
     * not part of this project; a closed port on 127.0.0.1 stands in for it, so the answer is
     * 1007 (unreachable).
     */
    @Test
    public void start() throws Exception {
        Context context = closedAuthService();
        LinkedBlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        // Registered before init so its answer reaches the queue; results::add hands each answer
        // to the test thread.
        Fenrorex.INSTANCE.setICallback(results::add);
        Fenrorex.INSTANCE.init(new Properties(context, "demo", 10, "demo-app", "demo-key", true, 0, 1));
        // poll waits up to 20 s and returns null if no answer came, so a silent init prints null
        // rather than hanging.
        System.out.println("Fenrorex.init answered : " + results.poll(20, TimeUnit.SECONDS));
        // Read after the answer or the timeout, whichever came first.
        System.out.println("Fenrorex.getDeviceId : " + Fenrorex.INSTANCE.getDeviceId(context));
    }

    /**
     * Offline translation, English (3) to French (16). The model answers only behind the licence
     * check; with the auth service unreachable (a closed port on 127.0.0.1, as in start()) it
     * answers onError with the refusal code 1007.
     */
    @Test
    public void translate() throws Exception {
        Context context = closedAuthService();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // srcLangId and dstLangId take the numeric ids from the method comment. Session 1 is the
        // value each printed onError line should show.
        LocalTranslateModel.Companion.creator(context)
                .srcLangId(3).dstLangId(16).text("hello world").session(1)
                .callback(new ICallback() {
                    @Override
                    public void onResult(TranslateReply reply) {
                        answers.add("onResult " + reply);
                    }

                    @Override
                    public void onError(int code, int session) {
                        answers.add("onError code " + code + ", session " + session);
                    }
                })
                .build().start();
        // Only the first answer is printed; any later one stays on the queue.
        System.out.println("LocalTranslateModel answered : " + answers.poll(20, TimeUnit.SECONDS));
    }

    /**
     * Offline recognition. LocalRecognizerModel starts behind the licence check: the auth service
     * is not part of this project and a closed port on 127.0.0.1 stands in for it, so start()
     * answers 1007.
     */
    @Test
    public void recognize() throws Exception {
        Context context = closedAuthService();
        LinkedBlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
        // Only onError feeds the queue, and onResult prints directly, so the poll below waits just
        // for an error code.
        LocalRecognizerModel.Companion.creator(context).langId(3).session(1).useExternalAudio(true)
                .callback(new com.fenrorex.model.ai.recognizer.ICallback() {
                    @Override public void onResult(RecognizerReply reply) { System.out.println(reply); }
                    @Override public void onError(int code) { errors.add(code); }
                }).build().start();
        System.out.println("LocalRecognizerModel.start answered : " + errors.poll(20, TimeUnit.SECONDS));
        // Called on the companion rather than on the built model, which this example never keeps.
        LocalRecognizerModel.Companion.release();
    }

    /**
     * Offline OCR of an image file. The model works behind the licence check: with the auth
     * service unreachable (as in start()) it answers onError with the refusal code 1007.
     */
    @Test
    public void ocr() throws Exception {
        Context context = closedAuthService();
        // File(URI) accepts only file: URIs, so this works while the test resources are plain
        // files, not packed inside a jar.
        String path = new File(getClass().getResource("/images/page1.png").toURI()).getPath();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // This callback's onError takes session before state, the reverse of the stitch callback
        // below.
        LocalOCRModel.Companion.creator(context).langId(3).imagePath(path).session(1)
                .callback(new com.fenrorex.model.ai.local.ICallback() {
                    @Override
                    public void onResult(LocalOCRReply result) {
                        answers.add("text: " + result.getText());
                    }

                    @Override
                    public void onError(int session, int state) {
                        answers.add("error " + state + " (session " + session + ")");
                    }
                }).build().start();
        System.out.println("LocalOCRModel on " + path + ": " + answers.poll(20, TimeUnit.SECONDS));
    }

    /**
     * Photo stitching of three pictures into one image saved in a folder, with their text. Behind
     * the licence check as ocr() is: without a licence each picture is answered with onError.
     */
    @Test
    public void stitch() throws Exception {
        Context context = closedAuthService();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // Unlike the other examples, the built model is kept, because images are fed to it after
        // build and it is stopped afterwards.
        StitchModel model = StitchModel.Companion.creator(context).session(2).size(64, 48)
                .saveDirPath(Files.createTempDirectory("stitch").toString()).outText(true)
                .callback(new com.fenrorex.model.ai.stitcher.ICallback() {
                    @Override
                    public void onResult(StitchReply reply) {
                        answers.add("saved: " + reply.getPath());
                    }

                    @Override
                    public void onError(int state, int session) {
                        answers.add("error " + state + " (session " + session + ")");
                    }

                    @Override
                    public void onStitchText(String text, boolean isLast) {
                        answers.add("text" + (isLast ? " (last)" : "") + ": " + text);
                    }
                }).build();
        // The three pages are read from the test resources in order. A missing one makes
        // getResourceAsStream return null, and readAllBytes then fails.
        for (String page : new String[]{"page1.png", "page2.png", "page3.png"}) {
            try (InputStream in = getClass().getResourceAsStream("/images/" + page)) {
                model.putImg(in.readAllBytes());
            }
        }
        // stop follows the last putImg; the answers are then drained below.
        model.stop();
        // Keeps printing while answers come within 5 s of each other, so the loop ends 5 s after
        // the last one.
        for (String answer; (answer = answers.poll(5, TimeUnit.SECONDS)) != null; ) {
            System.out.println("StitchModel: " + answer);
        }
    }

    /**
     * Offline synthesis of English (3) text, its audio file moved into a folder of the app's cache.
     * The model answers only behind the licence check; with the auth service unreachable (as in
     * start()) it answers onError with the refusal code 1007.
     */
    @Test
    public void synthesize() throws Exception {
        Context context = closedAuthService();
        // The result of mkdirs is ignored, so a folder left by an earlier run is reused.
        File folder = new File(context.getCacheDir(), "speech");
        folder.mkdirs();
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        LocalSynthesisModel.Companion.creator(context)
                .langId(3).text("hello world").session(1).audioPath(folder.getPath())
                .callback(new com.fenrorex.model.ai.synthesis.ICallback() {
                    @Override
                    public void onStarted(int session) {
                        answers.add("onStarted, session " + session);
                    }

                    @Override
                    public void onAudio(SynthesisReply reply) {
                        // File.length gives 0 for a missing file, so a path with no file behind it
                        // prints 0 bytes instead of failing.
                        answers.add("onAudio " + reply + ", " + new File(reply.getAudioPath()).length() + " bytes");
                    }

                    @Override
                    public void onFinished(int session) {
                        answers.add("onFinished, session " + session);
                    }

                    @Override
                    public void onError(int state, int session) {
                        answers.add("onError code " + state + ", session " + session);
                    }
                })
                .build().start();
        // The first answer may take up to 20 s; after it, each next one must come within 1 s or
        // the loop ends.
        for (String answer = answers.poll(20, TimeUnit.SECONDS); answer != null; answer = answers.poll(1, TimeUnit.SECONDS)) {
            System.out.println("LocalSynthesisModel answered : " + answer);
        }
    }
}
