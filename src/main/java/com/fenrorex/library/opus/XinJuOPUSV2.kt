/*
 * Uses the same decoder setup as XinJuOPUS, but incoming bytes are queued in an AudioBuffer and
 * decoded frame by frame. Each public decode call appends the input, then pulls at most two frames
 * of sample bytes, decodes each and joins the PCM bytes. init creates a new buffer on every
 * successful setup, so bytes queued before a re-initialisation are not carried over.
 */
package com.fenrorex.library.opus

import com.actions.asc.jni.ASCDecoder
import java.util.concurrent.atomic.AtomicBoolean

class XinJuOPUSV2 : IOpus {
    private val opus = ASCDecoder()
    private val isInit = AtomicBoolean(false)
    private var codec = (-1).toShort()
    private var channel = -1
    private var sample = -1
    private var buffer: AudioBuffer? = null

    override fun init(sampleRate: Int, channel: Int, complexity: Int) {
        if (!isInit.get() || codec <= 0 || this.channel != channel) {
            this.channel = channel

            if (isInit.get()) {
                destroy()
            }

            codec = 6.toShort()
            sample = opus.init(codec)
            if (sample <= 0) {
                Logger.w("init decoder failure : $sample")
                isInit.set(false)
            } else {
                // 通道数（单声道：1）* 每帧采样个数
                sample *= channel
                // The frame size gets one extra sample per frame before the byte conversion: (320
                // × 1 + 1) × 2 = 642 bytes.
                sample++

                // shortToByte
                sample *= 2

                buffer = AudioBuffer()
                isInit.set(true)
            }

            Logger.i("sample : $sample")
        }
    }

    override fun encode(input: ByteArray): ByteArray? = null

    override fun decode(input: ByteArray): ByteArray? {
        if (!isInit.get()) {
            init(0, channel, 0)
        }

        buffer?.pushAudio(input)
        // A second frame is tried only when the first gave output, so a null first result returns
        // null even if more data is queued.
        var result1 = decode()
        if (result1 != null) {
            val result2 = decode()
            if (result2 != null) {
                val combined = ByteArray(result1.size + result2.size)
                System.arraycopy(result1, 0, combined, 0, result1.size)
                System.arraycopy(result2, 0, combined, result1.size, result2.size)
                result1 = combined
            }
        }
        return result1
    }

    private fun decode(): ByteArray? {
        var result: ByteArray? = null
        // Nothing is taken from the buffer until at least one full frame is queued; a missing
        // buffer counts as zero bytes.
        val audio =
            // 总可用长度超过每帧大小时，则取出一帧来执行解码
            if ((buffer?.remainLength ?: 0) >= sample) buffer?.getAudio(opus, sample)
            else null

        if (audio != null) {
            val pcm = opus.decode(audio, audio.size.toShort(), codec)
            // A failed decode is logged, and that frame yields null.
            if (pcm != null) {
                result = OpusUtils.shortArrayToByteArray(pcm)
            } else {
                Logger.w("opus decode failure")
            }
        }

        return result
    }

    override fun destroy() {
        isInit.set(false)

        ASCDecoder.destroy()
    }
}
