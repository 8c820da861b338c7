/*
 * Checks that the application Robolectric starts publishes itself as the static context and as its
 * component's context, points the logger's record path at a ".logger" folder under external files,
 * and that a warning ends up as a non-empty file there.
 */
package com.fenrorex.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorex.logger.Logger;
import com.fenrorex.logger.record.Record;
import com.fenrorex.universal.app.FenrorexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = FenrorexApplication.class)
public class FenrorexApplicationTest {

    @Test
    public void onCreateKeepsContextAndSetsUpLogger() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication(), FenrorexApplication.getFenrorexContext());
        assertEquals(RuntimeEnvironment.getApplication(),
                ((FenrorexApplication) RuntimeEnvironment.getApplication()).getAppComponent().context());
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ".logger");
        assertEquals(dir.getAbsolutePath(), Record.PATH);
        Logger.w("started");
        File[] files = dir.listFiles();
        // Polls up to 50 times, 100 ms apart (about five seconds), re-listing the folder until a
        // first file exists and holds bytes, because Logger.w returns without the test knowing the
        // write is done.
        for (int i = 0; i < 50 && (files == null || files.length == 0 || files[0].length() == 0); i++) {
            Thread.sleep(100);
            files = dir.listFiles();
        }
        assertTrue(files[0].length() > 0);
    }
}
