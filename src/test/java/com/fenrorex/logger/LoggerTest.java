/*
 * Checks two parts of the logging library against real files in a JUnit temporary folder. The
 * first test configures Logger through its init chain, logs at two levels and reads the day file
 * named by Record.FILE_NAME_FORMAT. The second calls Record.exprotExceptionLog directly and reads
 * the file at the path it returns.
 */
package com.fenrorex.logger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenrorex.logger.record.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void warningGoesToTheDayFileAndDebugDoesNot() throws Exception {
        File dir = folder.newFolder("logs");
        // Thread info, method frames and the border are turned off so the file holds little beyond
        // the messages. The test expects writeLevel(4) to let the w call through and keep the d
        // call out.
        Logger.init("fenrorex").showThreadInfo(false).methodCount(0).showBorder(false)
                .logLevel(LogLevel.FULL).writeLevel(4).writePath(dir.getAbsolutePath());
        Logger.d("debug line not written");
        Logger.w("warning line written");

        File day = new File(dir, new SimpleDateFormat(Record.FILE_NAME_FORMAT).format(new Date()));
        String text = "";
        // Polls up to 50 times at 100 ms, about 5 s in all, because the file may appear or fill
        // after w returns. A file that does not exist yet reads as empty.
        for (int i = 0; i < 50 && !text.contains("warning line written"); i++) {
            Thread.sleep(100);
            text = day.exists() ? new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text.contains("warning line written"));
        assertFalse(text.contains("debug line not written"));
    }

    @Test
    public void exceptionLogHoldsCauseAndStackTrace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The shadow must report mounted storage, and Record.PATH must point at the temporary
        // folder before the export runs.
        Record.PATH = folder.newFolder("ex").getAbsolutePath();
        String path = Record.exprotExceptionLog("the cause: ",
                new IllegalStateException("outer", new RuntimeException("inner")));
        assertNotNull(path);
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("the cause: "));
        assertTrue(text.contains("IllegalStateException: outer"));
        assertTrue(text.contains("RuntimeException: inner"));
        // The test method's own frame shows that the stack trace was written and not only the
        // messages, while "inner" shows that the cause chain was followed.
        assertTrue(text.contains("LoggerTest.exceptionLogHoldsCauseAndStackTrace"));
    }
}
