/*
 * Converts between integers, hex text and characters, stamps the current time as a digit string,
 * and labels a hex size found in a command. hex2Ascii feeds DateUtil.hex2LongTime, and date2Hex
 * gives the 14-digit layout that DateUtil.dateStr2Ms splits back into fields.
 */
package com.fenrorex.recorder.utils

import java.text.SimpleDateFormat
import java.util.Date

class HexUtils {
    companion object {

        fun int2hex(size: Int): String {
            // Left-pads with zeros to eight digits, e.g. 255 gives FF, then 000000FF.
            var str = Integer.toHexString(size).uppercase()
            for (i in str.length..7) {
                str = "0$str"
            }
            return str
        }

        fun hex2int(hex: String): Int {
            return Integer.parseInt(hex, 16)
        }

        fun hex2Ascii(hex: String): String {
            val sb = StringBuilder()
            var i = 0
            // Reads two hex digits per character; an odd trailing digit is ignored.
            while (i < hex.length - 1) {
                val hexCharacter = hex.substring(i, i + 2)
                val n = Integer.parseInt(hexCharacter, 16)
                val ascii = n.toChar()
                sb.append(ascii)
                i += 2
            }
            return sb.toString()
        }

        fun date2Hex(): String {
            val date = getDate()
            return date.replace("-", "").replace(":", "").replace(" ", "")
        }

        private fun getDate(): String {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date())
        }

        fun getMemory(cmd: String): String {
            // The hex after the first eight characters is a megabyte count; above 1024 it shows
            // gigabytes, e.g. 800 hex = 2048 gives 2.00G.
            val hex = cmd.substring(8, cmd.length)
            val memory = HexUtils.hex2int(hex)
            return if (memory > 1024) {
                String.format("%.2f", memory / 1024.0) + "G"
            } else {
                "${memory}M"
            }
        }


    }
}
