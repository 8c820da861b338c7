/*
 * Tests DeviceImpl over a Pty pair. The device opens end b while the test writes and reads end a
 * through plain file streams, so every byte checked has crossed a real terminal.
 * try-with-resources closes those streams and stops socat after each device is released.
 */
package com.fenrorex.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceImplTest {

    @Test
    public void writesAndReadsTheNode() throws Exception {
        try (Pty pty = new Pty(); FileOutputStream out = new FileOutputStream(pty.a);
             FileInputStream in = new FileInputStream(pty.a)) {
            DeviceImpl device = new DeviceImpl();
            assertTrue(device.open(pty.b, DeviceImpl.FLAGS_RDWR));
            assertTrue(device.write("to node".getBytes()));
            assertArrayEquals("to node".getBytes(), Pty.readFully(in, 7));
            out.write("from node".getBytes());
            byte[] buf = new byte[64];
            int n = device.read(buf);
            assertEquals("from node", new String(buf, 0, n));
            // Once the earlier read has taken everything, read(buf, false) must return 0.
            assertEquals(0, device.read(buf, false));
            device.release();
        }
    }

    @Test
    public void writeClampsALengthPastTheEndAndFailsWhenClosed() throws Exception {
        try (Pty pty = new Pty(); FileInputStream in = new FileInputStream(pty.a)) {
            DeviceImpl device = new DeviceImpl();
            assertTrue(device.open(pty.b, DeviceImpl.FLAGS_RDWR));
            // Offset 8 with length 5 runs past the 10-byte array. The device must write only the 2
            // bytes left, "89", so with the following "!" exactly "89!" arrives.
            assertTrue(device.write("0123456789".getBytes(), 8, 5));
            assertTrue(device.write("!".getBytes()));
            assertArrayEquals("89!".getBytes(), Pty.readFully(in, 3));
            device.release();
            // After release, a write must return false rather than throw.
            assertFalse(device.write("late".getBytes()));
        }
    }

    @Test
    public void aPathThatCannotBeOpenedLeavesItInvalid() {
        DeviceImpl device = new DeviceImpl();
        assertFalse(device.open("/dev/no-such-node", DeviceImpl.FLAGS_RDWR));
        assertFalse(device.isValid());
    }
}
