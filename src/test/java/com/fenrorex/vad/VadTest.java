/*
 * Checks that Vad.processBuffer at 16000 Hz answers true for the samples Pty.tone produces and
 * false for 8000 zero samples, half a second of silence at that rate.
 */
package com.fenrorex.vad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrorex.device.Pty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VadTest {

    @Test
    public void voiceInAToneAndNoneInSilence() {
        Vad vad = new Vad();
        short[] tone = Pty.tone(300, 16000, 500);
        assertTrue(vad.processBuffer(16000, tone, tone.length));
        assertFalse(vad.processBuffer(16000, new short[8000], 8000));
    }
}
