/*
 * startRecord opens an AudioRecord and stores a new reading thread in a shared field, and that
 * thread keeps reading only while the field still holds it. stopRecord, a read error or a later
 * startRecord changes the field. The old thread then stops and releases its own AudioRecord and
 * reports onFinish.
 */
package com.fenrorex.universal.record

import android.media.AudioRecord
import android.media.MediaRecorder
import com.fenrorex.logger.Logger
import com.fenrorex.universal.app.Framework
import com.fenrorex.universal.common.Constant
import com.fenrorex.universal.common.Error
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone through AudioRecord on a thread of its own and hands the audio, in
 * pieces of the size given to startRecord, to the callback set last, with the framework's record
 * gain applied.
 */
object Recorder {

    @Volatile
    private var callback: IRecordCallback? = null

    /**
     * The recording thread; a thread that is no longer this one ends its recording.
     */
    @Volatile
    private var thread: Thread? = null

    /**
     * True from a successful startRecord until stopRecord clears the field, including the call a
     * read error makes; a failed start leaves it as it was.
     */
    val isRecording: Boolean
        get() = thread != null

    /**
     * The running thread reads the field at every event, so a new callback takes effect
     * mid-recording.
     */
    fun setCallback(callback: IRecordCallback) {
        this.callback = callback
    }

    @Synchronized
    fun startRecord(size: Int) {
        val minSize = AudioRecord.getMinBufferSize(Constant.SPEECH_SAMPLE_RATE, Constant.SPEECH_CHANNEL_CONFIG, Constant.SPEECH_AUDIO_FORMAT)
        // The buffer is at least the platform minimum, while each read still asks for size bytes:
        // with a minimum of 1280 and size 640, the buffer holds 1280 and every read is 640.
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, Constant.SPEECH_SAMPLE_RATE,
                Constant.SPEECH_CHANNEL_CONFIG, Constant.SPEECH_AUDIO_FORMAT, maxOf(minSize, size))
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            Logger.w("recorder not initialized")
            // Released here because no thread will ever own this recorder.
            record.release()
            callback?.onError(Error.ERR_AUDIO_RECORD_START)
            return
        }
        val recording = Thread {
            record.startRecording()
            callback?.onStarted()
            val buffer = ByteArray(size)
            while (thread === Thread.currentThread()) {
                val length = record.read(buffer, 0, size)
                // copyOf trims to the bytes actually read and gives each callback its own array,
                // since buffer is refilled on the next read; zero-length reads are skipped.
                if (length > 0) callback?.onAudio(gain(buffer.copyOf(length)))
                else if (length < 0) {
                    Logger.w("recorder read error: $length")
                    callback?.onError(Error.ERR_AUDIO_RECORD_EXCEPTION)
                    // Clearing the field ends this same loop after this pass, so the recorder is
                    // still stopped and released, and onFinish follows the error.
                    stopRecord()
                }
            }
            record.stop()
            record.release()
            callback?.onFinish()
        }
        thread = recording
        recording.start()
    }

    /**
     * Returns at once; the thread finishes its current read first, so onFinish arrives later, on
     * that thread.
     */
    fun stopRecord() {
        thread = null
    }

    /**
     * With gain enabled and a multiple above 1 in the framework's DeviceInfo, each 16-bit
     * little-endian sample is multiplied by it, clipped to the 16-bit range; otherwise the audio
     * is unchanged.
     */
    private fun gain(audio: ByteArray): ByteArray {
        val info = Framework.deviceInfo
        if (info == null || !info.isEnabledRecordGain || info.recordGainMultiple <= 1) return audio
        // The buffer writes straight into audio, which is already the callback's private copy, so
        // the array passed in is the one returned.
        val samples = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN)
        // Example with multiple 3: sample 12000 becomes 36000, clipped to 32767; -15000 becomes
        // -45000, clipped to -32768. A trailing odd byte is left untouched.
        for (i in 0 until audio.size - 1 step 2) {
            val sample = samples.getShort(i) * info.recordGainMultiple
            samples.putShort(i, sample.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort())
        }
        return audio
    }
}
