/*
 * Tests SerialImpl and ASyncSerial over a Pty pair: the port opens end b while the test writes and
 * reads end a. The second test also reaches the writer thread of ASyncSerial's write queue through
 * reflection, to prove that release ends it.
 */
package com.fenrorex.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SerialImplTest {

    @Test
    public void bytesCrossThePortBothWays() throws Exception {
        try (Pty pty = new Pty(); FileOutputStream out = new FileOutputStream(pty.a);
             FileInputStream in = new FileInputStream(pty.a)) {
            SerialImpl serial = new SerialImpl();
            assertTrue(serial.open(pty.b, 115200, 1));
            out.write("ping".getBytes());
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            // A serial read may return fewer bytes than were sent, so reads are gathered until all
            // four arrive.
            while (got.size() < 4) {
                got.write(buf, 0, serial.read(buf));
            }
            assertEquals("ping", got.toString());
            assertTrue(serial.write("pong".getBytes()));
            assertArrayEquals("pong".getBytes(), Pty.readFully(in, 4));
            serial.release();
            // The released port must answer read with -2 rather than throw.
            assertEquals(-2, serial.read(buf));
        }
    }

    @Test
    public void aSyncSerialDeliversWhatArrivesAndReleaseEndsItsWriter() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        try (Pty pty = new Pty(); FileOutputStream out = new FileOutputStream(pty.a);
             FileInputStream in = new FileInputStream(pty.a)) {
            ASyncSerial serial = new ASyncSerial(data -> {
                // The callback runs on another thread, so received is written and read only under
                // its own lock.
                synchronized (received) {
                    received.write(data, 0, data.length);
                }
            });
            assertTrue(serial.open(pty.b, 9600, 1));
            out.write("first ".getBytes());
            out.write("second".getBytes());
            // Waits up to 100 × 20 ms = 2 s for the 12 bytes of "first " and "second".
            for (int i = 0; i < 100 && received.size() < 12; i++) {
                Thread.sleep(20);
            }
            serial.write("pong".getBytes());
            assertArrayEquals("pong".getBytes(), Pty.readFully(in, 4));
            // Reads ASyncSerial's private mWriteQueue, then that queue's mImpl, cast to Thread.
            // Renaming either field breaks this test at run time, not at compile time.
            Thread writer = (Thread) field(AsyncQueue.class, "mImpl").get(field(ASyncSerial.class, "mWriteQueue").get(serial));
            serial.release();
            // Waits at most 5 s, then requires the thread to have ended.
            writer.join(5000);
            assertFalse(writer.isAlive());
        }
        synchronized (received) {
            // Checked after the try block has closed the streams and stopped socat, so nothing
            // more can arrive.
            assertEquals("first second", received.toString());
        }
    }

    @Test
    public void aPathThatCannotBeOpenedLeavesItInvalid() {
        SerialImpl serial = new SerialImpl();
        assertFalse(serial.open("/dev/no-such-port", 115200, 1));
        assertFalse(serial.isValid());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones;
        // setAccessible lets the test read private fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
