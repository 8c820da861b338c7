/*
 * Tests EncodeMP3 on a generated tone. It also checks that ASyncEncodeMP3 returns the same bytes
 * as the synchronous encoder, in order, and reports finish only after its callback has returned.
 * Each side starts from a fresh encoder fed the same chunk sequence, so any state carried between
 * calls matches.
 */
package com.fenrorex.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class EncodeMP3Test {

    @Test
    public void aToneBecomesMp3Frames() {
        EncodeMP3 encoder = new EncodeMP3(EncodeMP3.CHANNEL_ONE, 16000);
        byte[] mp3 = encoder.encode(Pty.tone(440, 16000, 1000));
        // Destroyed before the checks, so only frames returned by encode are counted. About one
        // second at 8 kbit/s is at most 8000 / 8 = 1000 bytes.
        encoder.destroy();
        // 8 kbit/s for about a second, frames starting with the MPEG-2 Layer III sync word.
        assertTrue(mp3.length > 700 && mp3.length <= 1000);
        assertEquals(0xFF, mp3[0] & 0xFF);
        // Masking with 0xFE ignores the lowest bit, so both 0xF2 and 0xF3 pass.
        assertEquals(0xF2, mp3[1] & 0xFE);
    }

    @Test
    public void aSyncEncodeMP3HandsBackChunksInTheOrderPut() throws Exception {
        List<byte[]> chunks = new ArrayList<>();
        // Ten chunks from 200 to 2000 Hz in 200 Hz steps, each 100 ms long: 1600 samples, written
        // little-endian into 3200 bytes.
        for (int hz = 200; hz <= 2000; hz += 200) {
            short[] tone = Pty.tone(hz, 16000, 100);
            ByteBuffer bytes = ByteBuffer.allocate(tone.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            bytes.asShortBuffer().put(tone);
            chunks.add(bytes.array());
        }
        EncodeMP3 encoder = new EncodeMP3(EncodeMP3.CHANNEL_ONE, 16000);
        List<byte[]> expected = new ArrayList<>();
        for (byte[] chunk : chunks) {
            expected.add(encoder.encode(chunk));
        }
        encoder.destroy();

        List<byte[]> results = new ArrayList<>();
        // The callback runs off the test thread, so results is touched only under its own lock.
        ASyncEncodeMP3 async = new ASyncEncodeMP3(EncodeMP3.CHANNEL_ONE, 16000, data -> {
            synchronized (results) {
                results.add(data);
            }
        });
        for (byte[] chunk : chunks) {
            async.putEncodeData(chunk);
        }
        // Waits at most 250 × 20 ms = 5 s for all ten results.
        for (int i = 0; i < 250 && results.size() < chunks.size(); i++) {
            Thread.sleep(20);
        }
        async.destroy();
        synchronized (results) {
            assertEquals(expected.size(), results.size());
            for (int i = 0; i < expected.size(); i++) {
                assertArrayEquals("chunk " + i, expected.get(i), results.get(i));
            }
        }
    }

    @Test
    public void aSyncEncodeMP3IsFinishOnlyAfterTheLastResultIsHandedOn() throws Exception {
        List<byte[]> results = new ArrayList<>();
        ASyncEncodeMP3 async = new ASyncEncodeMP3(EncodeMP3.CHANNEL_ONE, 16000, data -> {
            LockSupport.parkNanos(200_000_000L); // a callback that takes its time, e.g. writing a file
            results.add(data);
        });
        // 3200 zero bytes: 1600 samples of silence in one chunk.
        async.putEncodeData(new byte[3200]);
        // Polls for up to 200 × 5 ms = 1 s. If isFinish turned true before the 200 ms callback
        // returned, results would still be empty and the assertion below would fail.
        for (int i = 0; i < 200 && !async.isFinish(); i++) {
            Thread.sleep(5);
        }
        assertEquals(1, results.size());
        async.destroy();
    }
}
