/*
 * Runs LocalOCRModel on image resources while LicenceRule forces the granted state, collecting
 * replies in a blocking queue. @After calls the Companion's release after each test.
 */
package com.fenrorex.model.ai.local;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenrorex.model.ai.auth.LicenceRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalOCRModelTest {

    @Rule
    public LicenceRule licence = new LicenceRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<LocalOCRReply> replies = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        LocalOCRModel.Companion.release();
    }

    private LocalOCRReply read(String image, int session) throws Exception {
        // The image is resolved from the test classpath under /images to a file path, since the
        // builder takes imagePath.
        String path = new File(getClass().getResource("/images/" + image).toURI()).getPath();
        LocalOCRModel.Companion.creator(context).langId(3).imagePath(path).session(session)
                .callback(new ICallback() {
                    @Override
                    public void onResult(LocalOCRReply result) {
                        replies.add(result);
                    }

                    @Override
                    public void onError(int session, int state) {
                        // The throw fails the test only on the thread that runs onError. If no
                        // result comes, poll returns null after 10 s and the caller's getText call
                        // fails instead.
                        throw new AssertionError("error " + state + ", session " + session);
                    }
                }).build().start();
        return replies.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void readsTheTextInAnImage() throws Exception {
        LocalOCRReply reply = read("page1.png", 7);
        assertEquals("hello world", reply.getText());
        assertEquals(3, reply.getLangId());
        assertEquals(7, reply.getSession());
    }

    @Test
    public void noWordsGiveEmptyText() throws Exception {
        // A picture with no words must give an empty string, not null.
        assertEquals("", read("blank.png", 8).getText());
    }
}
