/*
 * Checks LocalTranslateModel's asynchronous and synchronous results, its build checks, and how it
 * reports an unsupported language pair and a refused licence. Replies and errors go into
 * copy-on-write lists, each error stored as a {code, session} pair. await counts both kinds
 * together. LicenceRule grants the licence for each test, and the refusal test overrides it
 * through set.
 */
package com.fenrorex.model.ai.local.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.fenrorex.model.ai.auth.LicenceRule;
import com.fenrorex.model.ai.translate.ICallback;
import com.fenrorex.model.ai.translate.TranslateReply;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalTranslateModelTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<TranslateReply> replies = new CopyOnWriteArrayList<>();
    private final List<int[]> errors = new CopyOnWriteArrayList<>();

    private final ICallback callback = new ICallback() {
        @Override
        public void onResult(TranslateReply reply) {
            replies.add(reply);
        }

        @Override
        public void onError(int code, int session) {
            errors.add(new int[]{code, session});
        }
    };

    @Rule
    public final LicenceRule licence = new LicenceRule();

    /** Waits until the callback has had n answers. */
    private void await(int n) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s. The closing assertEquals also fails when more
        // than n answers came, not only fewer.
        for (int i = 0; i < 100 && replies.size() + errors.size() < n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, replies.size() + errors.size());
    }

    private LocalTranslateModel.Property property(int session, int src, int dst, String text) {
        return LocalTranslateModel.Companion.creator(context)
                .session(session).srcLangId(src).dstLangId(dst).text(text).callback(callback);
    }

    @After
    public void tearDown() throws Exception {
        LocalTranslateModel.Companion.release();
    }

    @Test
    public void translatesBehindTheLicence() throws Exception {
        property(7, 3, 16, "hello world").build().start();
        await(1);
        TranslateReply expected = new TranslateReply(7, 3, 16, "[fr-FR] bonjour monde", "hello world");
        // TranslateReply equality lets one expected value check both the callback result and what
        // startSynch returns for the same input.
        assertEquals(List.of(expected), replies);
        assertEquals(expected, property(7, 3, 16, "hello world").build().startSynch());
    }

    @Test
    public void buildRejectsNegativeIdOrEmptyText() {
        // There are three cases: negative source, negative target and empty text. If build accepts
        // one, the AssertionError escapes the catch.
        int[][] ids = {{-1, 16}, {3, -1}, {3, 16}};
        String[] texts = {"a", "a", ""};
        for (int i = 0; i < ids.length; i++) {
            LocalTranslateModel.Property p = property(1, ids[i][0], ids[i][1], texts[i]);
            try {
                p.build();
                throw new AssertionError("build() accepted case " + i);
            } catch (InvalidParameterException expected) {
            }
        }
    }

    @Test
    public void unsupportedLanguageReports58001AndPutsNoTask() throws Exception {
        // Source 3 with target 1 is the pair this test expects to be rejected with 58001.
        property(1, 3, 1, "hello").build().start();
        // the engine answers tasks in order: the next task's answer being the only one shows none was put
        property(2, 3, 16, "hello").build().start();
        await(2);
        assertEquals(1, errors.size());
        assertEquals(58001, errors.get(0)[0]);
        assertEquals(1, errors.get(0)[1]);
        assertEquals(1, replies.size());
        assertEquals(2, replies.get(0).getSession());
    }

    @Test
    public void refusalReachesOnError() throws Exception {
        // set writes straight into Authentication's field. The rule's after() still writes back
        // the value saved before the test.
        licence.set(-1);     // not verified, as before any Fenrorex.init
        property(5, 3, 16, "hello").build().start();
        await(1);
        assertEquals(0, replies.size());
        int code = errors.get(0)[0];
        assertNotEquals(0, code);
        // The reported code must equal what Authentication holds afterwards, so the error carries
        // Authentication's own result.
        assertEquals(code, licence.state());
        assertEquals(5, errors.get(0)[1]);
    }
}
