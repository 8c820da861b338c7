/*
 * Wraps an ASCDecoder as an IOpus that only decodes, since encode always returns null. init sets
 * up the decoder and works out the expected frame size in bytes. decode turns the incoming bytes
 * into shorts, decodes them in one call and turns the PCM back into bytes. When not initialised,
 * decode first runs init with the last channel count, and destroy clears the flag so that the next
 * decode sets the decoder up again.
 */
package com.fenrorex.library.opus

import com.actions.asc.jni.ASCDecoder
import java.util.concurrent.atomic.AtomicBoolean

class XinJuOPUS : IOpus {
    private val opus = ASCDecoder()
    private val isInit = AtomicBoolean(false)
    private var codec = (-1).toShort()
    private var channel = -1
    private var sample = -1

    override fun init(sampleRate: Int, channel: Int, complexity: Int) {
        // Setup runs only when not yet initialised, when the codec is unset or when the channel
        // count changed; sampleRate and complexity are not used.
        if (!isInit.get() || codec <= 0 || this.channel != channel) {
            this.channel = channel

            if (isInit.get()) {
                destroy()
            }

            this.codec = 6.toShort()
            this.sample = opus.init(codec)
            // A non-positive result from opus.init means failure; otherwise sample becomes bytes
            // per frame, e.g. 320 samples × 1 channel × 2 bytes = 640.
            if (sample <= 0) {
                Logger.w("init decoder failure : $sample")
                isInit.set(false)
            } else {
                // 通道数（单声道：1）* 每帧采样个数
                sample *= channel

                // shortToByte
                sample *= 2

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

        // Short input is only logged; it is still passed to the decoder.
        if (input.size < sample) {
            Logger.w("decode invalid data, length : ${input.size}")
        }

        val shortArray = OpusUtils.byteArrayToShortArray(input)
        val pcm = opus.decode(shortArray, shortArray.size.toShort(), codec)
        if (pcm != null && pcm.isNotEmpty()) {
            return OpusUtils.shortArrayToByteArray(pcm)
        }

        return null
    }

    override fun destroy() {
        isInit.set(false)

        ASCDecoder.destroy()
    }
}
