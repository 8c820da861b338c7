/*
 * Unit checks of the project's helpers under Robolectric: they cover language-code tables,
 * recorder conversions between hex, dates and bytes, file I/O, VAD and device settings that
 * round-trip through maps and preferences, error classes, and a wait/notify lock. Each test stands
 * alone and builds its own inputs. Only the file test touches disk, inside the temporary folder
 * rule.
 */
package com.fenrorex.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.brisavan.util.thread.EventLock;
import com.brisavan.util.thread.NamedThreadFactory;
import com.fenrorex.ai.local.LConstant;
import com.fenrorex.recorder.utils.ByteUtil;
import com.fenrorex.recorder.utils.DateUtil;
import com.fenrorex.recorder.utils.HexUtils;
import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.common.Error;
import com.fenrorex.universal.common.LanguageUtil;
import com.fenrorex.universal.entity.iso.LanguageISO;
import com.fenrorex.universal.entity.vad.VadConfig;
import com.fenrorex.universal.utils.FileUtils;
import com.iflytek.msc.business.utils.BundleUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so the folder-size
     * check counts only what that test wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void languageIsoLookups() {
        LanguageUtil util = LanguageUtil.INSTANCE;
        // The whole record is compared, not just the language, so the lookup must fill every field
        // as built here: "en-US", empty strings, zero and null.
        assertEquals(new LanguageISO(3, "en-US", "", 0, null, ""), util.getRecognizeISO(2, 3));
        // An unknown id (999) under table 4 still yields an entry, whose language is "auto", while
        // table 0 yields no entry at all.
        assertEquals("auto", util.getRecognizeISO(4, 999).getLanguage());
        assertNull(util.getTranslateISO(0, 3));
        // Swedish (25) and Swahili (124) in the Baidu table
        assertEquals("swe", util.getTranslateISO(3, 25).getLanguage());
        // The same id 124 misses in table 3 but hits in table 1, so each table is looked up on its
        // own and a miss is null rather than a fallback.
        assertNull(util.getTranslateISO(3, 124));
        assertEquals("sw", util.getTranslateISO(1, 124).getLanguage());
        assertEquals("da", util.getTranslateISO(2, 10).getLanguage());
        assertEquals("ar-EG", util.getSynthesisISO(2, 9).getLanguage());
        assertEquals("sv-SE-Standard-A", util.getSynthesisISO(11, 25).getVoicer());
        // Table 4 with an unknown id gives an entry with an empty language, whereas table 11 with
        // id 0 gives null.
        assertEquals("", util.getSynthesisISO(4, 999).getLanguage());
        assertNull(util.getSynthesisISO(11, 0));
        // machine translation names back to ids, with and without a dot
        for (int id : new int[]{0, 1, 3, 11}) {
            // For each of these ids, turning the id into its name and the name back into an id
            // must return the starting id.
            assertEquals(id, LConstant.INSTANCE.getLangIdFromMSMT(LConstant.INSTANCE.getMSMTLangName(id)));
        }
    }

    @Test
    public void recorderUtils() throws Exception {
        // Pads to eight upper-case hex digits: 255 becomes "000000FF".
        assertEquals("000000FF", HexUtils.Companion.int2hex(255));
        assertEquals("2.00G", HexUtils.Companion.getMemory("AAAAAAAA800"));
        String hex = "3230323430333035313031313132"; // "20240305101112"
        // SimpleDateFormat parses in the JVM's default time zone, so hex2LongTime is expected to
        // read its digits as local time too.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 10:11:12").getTime(),
                DateUtil.Companion.hex2LongTime(hex));
        // The name holds a timestamp between underscores, and the expected output is that
        // timestamp formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals("2024-03-05 10:11:12", DateUtil.Companion.dateStr2Ms("x_120240305101112_y"));
        // 3725 s is 3600 + 120 + 5, so one hour, two minutes and five seconds, shown in units and
        // then zero-padded as "01:02:05".
        assertEquals("1小时2分5秒", DateUtil.Companion.duration(3725));
        assertEquals("01:02:05", DateUtil.Companion.getTopTime(3725));
        // a day of the same week a year ago is shown as a date, not as a weekday
        Calendar lastYear = Calendar.getInstance();
        // Starts one year back and steps a day at a time until the week-of-year number equals
        // today's. The date then shares this week's number but lies in an earlier year, and
        // formatTime must show it as a full date.
        lastYear.add(Calendar.YEAR, -1);
        while (lastYear.get(Calendar.WEEK_OF_YEAR) != Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)) {
            lastYear.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime()),
                DateUtil.Companion.formatTime(lastYear.getTimeInMillis()));
        // With count 1, the one sample is expected in little-endian order: 0x1234 becomes 0x34,
        // 0x12.
        assertArrayEquals(new byte[]{0x34, 0x12},
                ByteUtil.Companion.shortArr2byteArr(new short[]{0x1234}, 1));
    }

    @Test
    public void fileUtilsWriteReadCopyAndSize() throws Exception {
        File dir = folder.newFolder();
        String path = dir + "/a/b.bin";
        // An empty array is refused with false. The three-byte write that follows is expected to
        // succeed although the "a" directory does not exist yet.
        assertFalse(FileUtils.bytesToFile(path, new byte[0]));
        assertTrue(FileUtils.bytesToFile(path, new byte[]{1, 2, 3}));
        assertTrue(FileUtils.appendToFile(path, "xy"));
        assertArrayEquals(new byte[]{1, 2, 3, 'x', 'y'}, FileUtils.fileToBytes(path));
        assertTrue(FileUtils.fileCopy(new File(path), new File(dir, "c.bin")));
        // The size is summed over nested files: 5 bytes in a/b.bin plus 5 in the copy c.bin gives
        // 10.
        assertEquals(10, FileUtils.getForderSize(dir));
        // The path is split at its last slash into folder and name. With no slash, the folder part
        // is "".
        assertArrayEquals(new String[]{dir + "/a", "b.bin"}, FileUtils.getFilePath(path));
        assertArrayEquals(new String[]{"", "b.bin"}, FileUtils.getFilePath("b.bin"));
        try (RandomAccessFile video = new RandomAccessFile(new File(dir, "long.mp4"), "rw")) {
            // 3L << 30 is 3221225472 bytes, beyond int range, so getFileSize must report it as a
            // long without truncation.
            video.setLength(3L << 30); // sparse: takes no room on disk
        }
        assertEquals(3L << 30, FileUtils.getFileSize(new File(dir, "long.mp4")));
        // A missing file yields null rather than an exception.
        assertNull(FileUtils.fileToBytes(dir + "/missing"));
    }

    @Test
    public void vadConfigRoundTripAndRanges() {
        VadConfig config = new VadConfig();
        config.setEnabled(true);
        config.setVadWay(2);
        config.setVadEos(10000);
        config.setMuteDb(10);
        // toMap and toConfig must be inverses for in-range values.
        VadConfig back = VadConfig.toConfig(config.toMap());
        assertTrue(back.isEnabled());
        assertEquals(2, back.getVadWay());
        assertEquals(10000, back.getVadEos());
        assertEquals(10, back.getMuteDb());

        // Every value here is invalid or out of range. The expectations show each one falls back
        // to its default: enabled true, way 1, eos 1800, mute 15.
        Map<String, String> bad = new HashMap<>();
        bad.put("recognize_vad_enabled", "abc");
        bad.put("recognize_vad_way", "3");
        bad.put("recognize_vad_eos", "999");
        bad.put("recognize_mute_db", "21");
        VadConfig reset = VadConfig.toConfig(bad);
        assertTrue(reset.isEnabled());
        assertEquals(1, reset.getVadWay());
        assertEquals(1800, reset.getVadEos());
        assertEquals(15, reset.getMuteDb());
    }

    @Test
    public void deviceInfoPrefsRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // Before anything is stored, the preferences report device type -1.
        assertEquals(-1, DeviceInfo.getPrefs(context).getDevType());
        DeviceInfo.toPrefs(context, new DeviceInfo().setPushUrl("tcp://127.0.0.1:1").setPushAccount("acc")
                .setDevType(7).setSupportBpush(false).setIdentification("id").setRecordGainMultiple(3));
        DeviceInfo back = DeviceInfo.getPrefs(context);
        assertEquals("tcp://127.0.0.1:1", back.getPushUrl());
        assertEquals("acc", back.getPushAccount());
        assertEquals(7, back.getDevType());
        assertFalse(back.isSupportBpush());
        assertEquals("id", back.getIdentification());
        // The gain multiple of 3 comes back as 0, so it is not part of what this preference round
        // trip restores.
        assertEquals(0, back.getRecordGainMultiple());
    }

    @Test
    public void bundleIntDefaultWithoutBundle() {
        // A null bundle returns the given default instead of failing.
        assertEquals(7, BundleUtil.getInt(null, "k", 7));
    }

    @Test
    public void errorClassification() {
        assertTrue(Error.isWarnRecord(Error.ERR_RECORD_INVALID_DATA));
        assertTrue(Error.isWarnRecord(Error.ERR_RECORD_LOWER_STORE_SPACE));
        assertFalse(Error.isWarnRecord(Error.ERR_RECORD_FILE_NON_OPEN));
    }

    @Test
    public void eventLockAndNamedThreads() throws Exception {
        NamedThreadFactory factory = new NamedThreadFactory("worker-");
        EventLock lock = new EventLock();
        // Each slot starts at the opposite of its expected value, so an assertion passes only if
        // the lambda actually wrote it: slot 0 must become false, slot 1 true.
        boolean[] interrupted = {true, false};
        Thread waiter = factory.newThread(() -> interrupted[0] = lock.await(5000));
        waiter.start();
        // Gives the waiter time to enter await, so the broadcast is not sent before anyone waits.
        Thread.sleep(200);
        lock.broadcast();
        waiter.join(2000);
        assertFalse(interrupted[0]);
        // The factory appends a counter that starts at 1 to its prefix, so the second thread is
        // named "worker-2".
        assertEquals("worker-1", waiter.getName());

        Thread second = factory.newThread(() -> interrupted[1] = lock.await(5000));
        assertEquals("worker-2", second.getName());
        second.start();
        // Interrupting the waiting thread makes await return true, while the broadcast above made
        // it return false.
        second.interrupt();
        second.join(2000);
        assertTrue(interrupted[1]);
    }
}
