/*
 * Starts socat and reads its stderr log until both pseudo-terminal paths are announced, keeping
 * them as a and b. close stops socat, which takes both ends away.
 */
package com.fenrorex.device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Test helper: two pseudo-terminals joined by socat, so bytes written to one end are read at the
 * other; plus a tone of 16-bit PCM.
 */
public class Pty implements Closeable {

    public final String a;
    public final String b;
    private final Process socat;

    public Pty() throws IOException {
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start();
        BufferedReader log = new BufferedReader(new InputStreamReader(socat.getErrorStream()));
        String[] ends = new String[2];
        // i advances only on a matching line, so other log lines are skipped. If socat exits
        // first, readLine returns null and the constructor fails instead of waiting forever.
        for (int i = 0; i < 2; ) {
            String line = log.readLine();
            if (line == null) {
                throw new IOException("socat stopped");
            }
            if (line.contains("PTY is ")) {
                // 7 is the length of "PTY is ", so the rest of the line is the device path.
                ends[i++] = line.substring(line.indexOf("PTY is ") + 7);
            }
        }
        a = ends[0];
        b = ends[1];
    }

    /** Reads exactly count bytes (blocking). */
    public static byte[] readFully(InputStream in, int count) throws IOException {
        byte[] data = new byte[count];
        for (int got = 0; got < count; ) {
            int n = in.read(data, got, count - got);
            // A negative count means end of stream; the message gives how many bytes arrived
            // before it.
            if (n < 0) {
                throw new IOException("closed after " + got + " bytes");
            }
            got += n;
        }
        return data;
    }

    /** A sine tone: ms milliseconds at sampleRate, amplitude 8000. */
    public static short[] tone(int hz, int sampleRate, int ms) {
        // For example, 16000 Hz for 1000 ms gives 16000 samples, and 100 ms gives 1600. The int
        // product sampleRate × ms must stay below Integer.MAX_VALUE.
        short[] pcm = new short[sampleRate * ms / 1000];
        for (int i = 0; i < pcm.length; i++) {
            // An amplitude of 8000 stays well inside the short range, so the cast never wraps.
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / sampleRate));
        }
        return pcm;
    }

    @Override
    public void close() {
        socat.destroy();
    }
}
