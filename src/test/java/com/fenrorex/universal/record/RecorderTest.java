/*
 * Feeds a fake microphone through Robolectric's ShadowAudioRecord into the Recorder singleton,
 * with the framework's record gain enabled, and checks that the delivered PCM is scaled and
 * clipped to 16-bit range. tearDown stops recording, clears the shadow source and re-initialises
 * the framework with a default DeviceInfo, so no gain setting leaks into other tests.
 */
package com.fenrorex.universal.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrorex.model.ai.local.recognize.LocalRecognizerModelTest;
import com.fenrorex.universal.app.DeviceInfo;
import com.fenrorex.universal.app.Framework;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Recorder.INSTANCE.stopRecord();
        ShadowAudioRecord.clearSource();
        Framework.INSTANCE.initFramework(context, new DeviceInfo(), false);
    }

    /**
     * Packs samples as little-endian 16-bit PCM, two bytes each. For example, 1000 (0x03E8)
     * becomes E8 03.
     */
    private static byte[] samples(short... values) {
        ByteBuffer audio = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        audio.asShortBuffer().put(values);
        return audio.array();
    }

    @Test
    public void theFrameworksRecordGainMultipliesAndClipsTheMicrophone() throws Exception {
        Framework.INSTANCE.initFramework(context, new DeviceInfo().setEnabledRecordGain(true).setRecordGainMultiple(2), false);
        byte[] mic = samples((short) 1000, (short) 20000, (short) -20000);
        CountDownLatch all = new CountDownLatch(1);
        // The same latch goes to the microphone source and is awaited for up to 10 s before the
        // heard bytes are compared.
        ShadowAudioRecord.setSource(LocalRecognizerModelTest.microphone(mic, all));
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // onAudio may be called several times, so the chunks are concatenated in order. The other
        // callbacks are not needed here.
        Recorder.INSTANCE.setCallback(new IRecordCallback() {
            @Override
            public void onAudio(byte[] audio) {
                heard.write(audio, 0, audio.length);
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onFinish() {
            }
        });
        Recorder.INSTANCE.startRecord(640);
        assertTrue(all.await(10, TimeUnit.SECONDS));
        // With multiple 2: 1000 becomes 2000, 20000 would be 40000 and clips to 32767, and -20000
        // would be -40000 and clips to -32768.
        assertArrayEquals(samples((short) 2000, (short) 32767, (short) -32768), heard.toByteArray());
    }
}
