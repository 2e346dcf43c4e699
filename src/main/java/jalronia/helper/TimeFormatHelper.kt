/*
 * Formats message timestamps relative to the current time and compares two millisecond times by
 * Calendar fields in the default time zone. formatMessageTime tests the narrowest range first, so
 * a time that matches several checks takes the first pattern.
 */
package jalronia.helper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeFormatHelper {
    /**
     * 格式化消息时间显示
     */
    fun formatMessageTime(timeInMs: Long): String {
        val cal = Calendar.getInstance()
        val now = System.currentTimeMillis()
        val outputFormat: SimpleDateFormat

        cal.timeInMillis = timeInMs

        // 当天
        if (isSameDay(now, timeInMs)) {
            outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        }
        // 昨天
        else if (isYesterday(now, timeInMs)) {
            outputFormat = SimpleDateFormat("昨天 HH:mm", Locale.getDefault())
        }
        // 当前周内 周几 小时:分钟
        else if (isSameWeek(now, timeInMs)) {
            outputFormat = SimpleDateFormat("E HH:mm", Locale.getDefault())
        }
        // 同一年内, 月-日 小时:分钟
        else if (isSameYear(now, timeInMs)) {
            outputFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        }
        // 近三个月内, 年-月-日
        else if (isWithinThreeMonths(now, timeInMs)) {
            outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        } else {
            outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        }

        return outputFormat.format(cal.time)
    }

    fun isSameDay(time: Long, otherTime: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = time
        cal2.timeInMillis = otherTime
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }

    fun isIntervalExceeded(time: Long, otherTime: Long, minuteInterval: Int): Boolean {
        // The interval is converted with Int arithmetic: 5 minutes gives 300000 ms, and the result
        // is true when time is at least that far after otherTime.
        return time - otherTime >= minuteInterval * 60 * 1000
    }

    fun isSameWeek(time: Long, otherTime: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = time
        cal2.timeInMillis = otherTime
        // Weeks are compared by WEEK_OF_YEAR within the same YEAR, so the week boundary follows
        // the default Calendar's first day of week.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)
    }

    fun isSameYear(time: Long, otherTime: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = time
        cal2.timeInMillis = otherTime
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
    }

    fun isWithinThreeMonths(time: Long, otherTime: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = time
        cal2.timeInMillis = otherTime
        // True for the same year with a month gap of at most 2, or for a December time against a
        // January one a year later. For example, now in March and a message in January gives 2 - 0
        // = 2, which returns true.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH) <= 2) ||
                (cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR) == 1 && cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH) == 11)
    }

    fun isYesterday(time: Long, otherTime: Long): Boolean {
        // Shifts time back 24 hours and checks the calendar day: at 10:00 on one day, any moment
        // of the previous day matches.
        return isSameDay(time - (24 * 60 * 60 * 1000), otherTime)
    }
}
