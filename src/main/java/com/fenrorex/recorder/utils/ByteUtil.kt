/*
 * Converts a short array into a byte array, two little-endian bytes per short, by writing through
 * a short view of the wrapped byte array.
 */
package com.fenrorex.recorder.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ByteUtil {
    companion object {
        fun shortArr2byteArr(shortArr: ShortArray, shortArrLen: Int): ByteArray? {
            val byteArr = ByteArray(shortArrLen * 2)
            val shortByteBuffer = ByteBuffer.wrap(byteArr).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            shortByteBuffer.put(shortArr)
            return byteArr
        }
    }

}
