/*
 * Checks StitchModel end to end on small PNG resources. Images are put one by one, stop ends the
 * run, and the callback delivers the stitched result, the text and any error. Native graphics mode
 * makes Robolectric decode real bitmaps, so the saved file's size and pixel colours can be
 * checked. LicenceRule keeps the licence granted, and TemporaryFolder provides the save folder.
 */
package com.fenrorex.model.ai.stitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrorex.model.ai.auth.LicenceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StitchModelTest {

    @Rule
    public LicenceRule licence = new LicenceRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stitchesThreePicturesIntoOneSavedImage() throws Exception {
        LinkedBlockingQueue<StitchReply> replies = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<String> texts = new LinkedBlockingQueue<>();
        // size(64, 48) is the size each picture takes in the result, judged by the checks below:
        // three pictures give a 192 × 48 image.
        StitchModel model = StitchModel.Companion.creator(context).session(4).size(64, 48)
                .saveDirPath(folder.getRoot().getPath()).outText(true).callback(new ICallback() {
                    @Override
                    public void onResult(StitchReply reply) {
                        replies.add(reply);
                    }

                    @Override
                    public void onError(int state, int session) {
                        throw new AssertionError("error " + state + ", session " + session);
                    }

                    @Override
                    public void onStitchText(String text, boolean isLast) {
                        // Only text sent with isLast true is queued, so the queue holds just the
                        // final text.
                        if (isLast) texts.add(text);
                    }
                }).build();
        for (String page : new String[]{"page1.png", "page2.png", "page3.png"}) {
            try (InputStream in = getClass().getResourceAsStream("/images/" + page)) {
                // Each of the three puts must return true.
                assertTrue(model.putImg(in.readAllBytes()));
            }
        }
        model.stop();
        StitchReply reply = replies.poll(10, TimeUnit.SECONDS);
        assertEquals(4, reply.getSession());
        assertEquals("hello world thanks goodbye", texts.poll(1, TimeUnit.SECONDS));
        // The result file must be written directly into the saveDirPath folder.
        assertEquals(folder.getRoot(), new File(reply.getPath()).getParentFile());
        byte[] saved = Files.readAllBytes(Paths.get(reply.getPath()));
        Bitmap image = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The pictures are laid side by side, so the width is 3 × 64 = 192 and the height stays
        // 48.
        assertEquals(3 * 64, image.getWidth());
        assertEquals(48, image.getHeight());
        // the pictures side by side, in the order put (red, green, blue)
        assertEquals(0xFFC81E1E, image.getPixel(10, 10));
        assertEquals(0xFF1EA01E, image.getPixel(74, 10));
        assertEquals(0xFF1E1EC8, image.getPixel(138, 10));
        model.destroy();
    }

    @Test
    public void destroyRightAfterStopStillAnswersAndTheNextModelStitches() throws Exception {
        // The queue takes either a session number or an error string, so an error fails the
        // Integer comparison and shows its state in the message.
        LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        ICallback callback = new ICallback() {
            @Override
            public void onResult(StitchReply reply) {
                answers.add(reply.getSession());
            }

            @Override
            public void onError(int state, int session) {
                answers.add("error " + state);
            }

            @Override
            public void onStitchText(String text, boolean isLast) {
            }
        };
        byte[] page;
        try (InputStream in = getClass().getResourceAsStream("/images/page1.png")) {
            page = in.readAllBytes();
        }
        for (int session : new int[]{5, 6}) {
            StitchModel model = StitchModel.Companion.creator(context).session(session).size(64, 48)
                    .saveImage(false).callback(callback).build();
            model.putImg(page);
            model.stop();
            // destroy follows stop at once, yet this session's result must still arrive. The
            // second pass shows a new model works afterwards.
            model.destroy();
            assertEquals(session, answers.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void buildRejectsZeroSizeAndMissingFolder() {
        String dir = folder.getRoot().getPath();
        assertThrows(InvalidParameterException.class,
                () -> StitchModel.Companion.creator(context).size(0, 48).saveDirPath(dir).build());
        // The missing folder is a child of the temporary root that is never created, so build must
        // throw as it does for a zero width.
        assertThrows(InvalidParameterException.class,
                () -> StitchModel.Companion.creator(context).size(64, 48).saveDirPath(dir + "/missing").build());
    }
}
