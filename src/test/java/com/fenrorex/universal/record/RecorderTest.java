package com.fenrorex.universal.record;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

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

    private static byte[] samples(short... values) {
        ByteBuffer audio = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        audio.asShortBuffer().put(values);
        return audio.array();
    }

    @Test
    public void theFrameworksRecordGainMultipliesAndClipsTheMicrophone() throws Exception {
        Framework.INSTANCE.initFramework(context, new DeviceInfo().setEnabledRecordGain(true).setRecordGainMultiple(2), false);
        byte[] mic = samples((short) 1000, (short) 20000, (short) -20000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int at;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, mic.length - at);
                System.arraycopy(mic, at, data, offset, n);
                at += n;
                return n;
            }
        });
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        CountDownLatch all = new CountDownLatch(1);
        Recorder.INSTANCE.setCallback(new IRecordCallback() {
            @Override
            public void onAudio(byte[] audio) {
                heard.write(audio, 0, audio.length);
                if (heard.size() >= mic.length) all.countDown();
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
        all.await(10, TimeUnit.SECONDS);
        assertArrayEquals(samples((short) 2000, (short) 32767, (short) -32768), heard.toByteArray());
    }
}
