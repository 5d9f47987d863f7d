/*
 * Millisecond time constants plus helpers for elapsed-time checks, timestamp formatting and short
 * age labels.
 */
package tech.caldania.sdk.utils

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期操作和日期显示类
 */
object DateUtils {
    const val DAY = 86400000L
    const val HOUR = 3600000L
    const val MINUTE = 60000L
    const val SECONDS = 1000L

    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun lostTimeIsMoreThanRange(startTime: Long, range: Long): Boolean {
        val now = System.currentTimeMillis()
        // True once at least range milliseconds have passed since startTime by the wall clock.
        return now - startTime >= range
    }

    fun format(date: Long): String {
        return sdf.format(date)
    }

    fun isToday(time: Long): Boolean = android.text.format.DateUtils.isToday(time)

    fun aliveString(alive: Long): String {
        if (alive < 0) {
            return "unknown"
        }
        // Ranges share their endpoints, so the first matching branch wins: exactly 60000 gives
        // 60s, and 90 minutes gives 1h.
        return when {
            alive in 0..MINUTE -> "${alive / SECONDS}s"
            alive in MINUTE..HOUR -> "${alive / MINUTE}m"
            alive in HOUR..DAY -> "${alive / HOUR}h"
            else -> "${alive / DAY}d"
        }
    }
}
