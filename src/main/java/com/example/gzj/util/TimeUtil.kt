package com.example.gzj.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date texts of the schedule, the forms and the study records. */
object TimeUtil {
    /** e.g. 09:05 */
    @JvmStatic
    fun getTimeHM(date: Date): String = format("HH:mm", date)

    /** e.g. 2024-01-31 */
    @JvmStatic
    fun getTimeYMDtwo(date: Date): String = format("yyyy-MM-dd", date)

    /** e.g. 2024.01.31 */
    @JvmStatic
    fun getTimeYMDthree(date: Date): String = format("yyyy.MM.dd", date)

    private fun format(pattern: String, date: Date): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(date)

    /**
     * The day a time (ms) falls on, seen from now: 1 today, 2 yesterday, 3 the day before,
     * 4 any other day.
     */
    @JvmStatic
    fun handleDate(time: Long): Int {
        val day = Calendar.getInstance()
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        day.add(Calendar.DAY_OF_MONTH, 1)
        var end = day.timeInMillis
        for (kind in 1..3) {
            day.add(Calendar.DAY_OF_MONTH, -1)
            if (time >= day.timeInMillis && time < end) return kind
            end = day.timeInMillis
        }
        return 4
    }
}
