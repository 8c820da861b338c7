/*
 * Formats epoch-millisecond timestamps and second counts into display text, and turns a
 * hex-encoded date back into milliseconds. formatTime picks the narrowest matching window through
 * isThisTime, which compares both times formatted with one pattern in the default time zone.
 * hex2LongTime chains HexUtils.hex2Ascii, dateStr2Ms and string2Long: the hex decodes to a digit
 * string, which gets separators so it fits the default yyyy-MM-dd HH:mm:ss pattern. No state is
 * shared; each call builds its own Calendar and SimpleDateFormat.
 */
package com.fenrorex.recorder.utils

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateUtil {

    companion object {

        /**
         * 返回用于显示的时间文本.
         */
        fun formatTime(timeOld: Long): String {
            val calendar = Calendar.getInstance()
            calendar.time = Date(timeOld)
            // Branch order matters: a time from today also passes the week and year tests, so the
            // narrowest window is checked first.
            when {
                isToday(timeOld) -> {
                    //今天
                    return SimpleDateFormat("HH:mm").format(timeOld)
                }
                // Same WEEK_OF_YEAR of this year, using the default locale's first day of the week.
                isThisWeek(timeOld) -> {
                    //本周
                    val dayInt = calendar.get(Calendar.DAY_OF_WEEK)
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and each value maps to a
                    // Chinese weekday name; the empty default stays only if no case matches.
                    var day = ""
                    when (dayInt) {
                        1 -> day = "周日"
                        2 -> day = "周一"
                        3 -> day = "周二"
                        4 -> day = "周三"
                        5 -> day = "周四"
                        6 -> day = "周五"
                        7 -> day = "周六"
                    }
                    return day
                }
                // Earlier times of the current year show just year and month, and times from other
                // years fall through to the full date.
                isThisYear(timeOld) -> {
                    //本年
                    return SimpleDateFormat("yyyy-MM").format(timeOld)
                }
                else -> {
                    return SimpleDateFormat("yyyy-MM-dd").format(timeOld)
                }
            }
        }

        /**
         * Equal week numbers alone would also accept the same week of another year, so the year
         * test is added; both calendars use the default locale's week rules.
         */
        private fun isThisWeek(time: Long): Boolean {
            val currentCalendar = Calendar.getInstance()
            val currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR)
            val calendar = Calendar.getInstance()
            calendar.time = Date(time)
            val paramWeek = calendar.get(Calendar.WEEK_OF_YEAR)
            return paramWeek == currentWeek && isThisYear(time)
        }


        private fun isToday(time: Long): Boolean {
            return isThisTime(time, "yyyy-MM-dd")
        }

        private fun isThisMonth(time: Long): Boolean {
            return isThisTime(time, "yyyy-MM")
        }

        private fun isThisYear(time: Long): Boolean {
            return isThisTime(time, "yyyy")
        }

        /**
         * Equal text means the same calendar period, e.g. with yyyy-MM any two times in the same
         * month match, whatever their day.
         */
        private fun isThisTime(time: Long, pattern: String): Boolean {
            val date = Date(time)
            val format = SimpleDateFormat(pattern)
            val param = format.format(date)
            val now = format.format(Date())
            return param == now
        }

        /**
         * Takes a count of seconds; e.g. 3725 gives 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2
         * minutes and 3725 % 60 = 5 seconds, so 1小时2分5秒. Fields are not zero-padded.
         */
        fun duration(time: Long): String {
            return when {
                time < 60 -> String.format("%s秒", time)
                time < 3600 -> {
                    val s = time % 60
                    val c = time / 60
                    String.format("%s分%s秒", c, s)
                }
                else -> {
                    val s = time % 60
                    val c = time % 3600 / 60
                    val h = time / 3600
                    String.format("%s小时%s分%s秒", h, c, s)
                }
            }
        }

        /**
         * Only month and day, so the same day in different years yields the same text.
         */
        fun fileName(time: Long): String {
            return SimpleDateFormat("MM-dd").format(time)
        }

        fun timeForamt(time: Long): String {
            return SimpleDateFormat("HH:mm:ss.SSS").format(time)
        }

        fun title(time: Long): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            // Calendar.MONTH is zero-based, hence the + 1; single digits get a leading zero, e.g.
            // MONTH 2 becomes 03.
            val month = "${calendar.get(Calendar.MONTH) + 1}".let { if (it.toInt() < 10) "0$it" else it }
            val day = "${calendar.get(Calendar.DAY_OF_MONTH)}".let { if (it.toInt() < 10) "0$it" else it }
            return "$month" + "月" + "$day" + "日的录音"
        }

        fun hex2LongTime(date: String): Long {
            val ms = dateStr2Ms(HexUtils.hex2Ascii(date))
            return string2Long(ms)
        }

        fun dateStr2Ms(dateStr: String): String {
            val sb = StringBuffer()
            var date = dateStr
            // Only the piece after the first underscore is kept; with several underscores the
            // later pieces are dropped.
            if (dateStr.contains("_")) {
                date = dateStr.split("_".toRegex()).toTypedArray()[1]
            }

            Log.i("dateStr2Ms", date)

            for (i in 0 until date.length) {
                // A 15-character input drops its first character and treats the other 14 as the
                // usual digits, e.g. YYYYMMDDhhmmss becomes YYYY-MM-DD hh:mm:ss.
                if (date.length == 15) {
                    if (i == 0) continue
                    sb.append(date[i])
                    // Indices are one higher than in the other branch because index 0 was skipped.
                    if (i == 4 || i == 6) {
                        sb.append("-")
                    }
                    if (i == 8) {
                        sb.append(" ")
                    }
                    if (i == 10 || i == 12) {
                        sb.append(":")
                    }
                } else {
                    // Every other length is cut at the same fixed places, so only 14 digits give
                    // text that string2Long's default pattern accepts.
                    sb.append(date[i])
                    if (i == 3 || i == 5) {
                        sb.append("-")
                    }
                    if (i == 7) {
                        sb.append(" ")
                    }
                    if (i == 9 || i == 11) {
                        sb.append(":")
                    }
                }

            }
            Log.i("dateStr2Ms", sb.toString())
            return sb.toString()
        }


        /**
         * parse throws ParseException when the text does not fit the pattern; the default pattern
         * matches what dateStr2Ms builds.
         */
        fun string2Long(timeStr: String, formatStr: String = "yyyy-MM-dd HH:mm:ss"): Long {
            val format = SimpleDateFormat(formatStr)
            val date = format.parse(timeStr)
            return date.time

        }

        //将秒数格式化为 分:秒 或 时:分:秒
        fun getTopTime(time: Int): String {

            val second: String
            val minute: String
            val hour: String
            // Seconds are always shown and minutes show 00 under a minute, while hours appear only
            // from 3600 up, e.g. 3725 gives 01:02:05 and 59 gives 00:59.
            return when {
                time < 60 -> {
                    second = getTime0(time % 60)
                    "00:$second"
                }
                time < 3600 -> {
                    second = getTime0(time % 60)
                    minute = getTime0(time / 60)
                    "$minute:$second"
                }
                else -> {
                    second = getTime0(time % 60)
                    minute = getTime0(time % 3600 / 60)
                    hour = getTime0(time / 3600)
                    "$hour:$minute:$second"
                }
            }
        }

        /**
         * Pads single digits to two; values of 100 or more keep all their digits, so a large hour
         * count is not cut.
         */
        fun getTime0(time: Int): String {
            return if (time >= 10) {
                "$time"
            } else {
                "0$time"
            }
        }
    }
}
