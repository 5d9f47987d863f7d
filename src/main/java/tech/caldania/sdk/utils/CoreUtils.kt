/*
 * Helpers that tell whether code runs in the app's main process and that bucket counts into coarse
 * text ranges for reporting.
 */
package tech.caldania.sdk.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object CoreUtils {
    fun isDebug(): Boolean {
        return false
    }

    fun isMainProcess(context: Context): Boolean {
        val activityManager = getServiceManager<ActivityManager>(Context.ACTIVITY_SERVICE)
        // A null process list is treated as being the main process.
        val runningAppProcesses = activityManager.runningAppProcesses ?: return true
        for (info in runningAppProcesses) {
            if (info.processName == context.packageName && info.pid == Process.myPid()) {
                return true
            }
        }
        return false
    }

    fun numberGroup(number: Int): String {
        return numberGroup(number.toLong())
    }

    fun numberGroup(number: Long, startGroup: Int = 400, step: Int = 50): String {
        return when {
            number < startGroup -> {
                number.toString()
            }
            else -> {
                // Integer division floors to the range start: 437 gives index 8, min 400, result
                // 400_450, while 399 stays 399.
                val index = number / step
                val min = index * step
                "$min" + "_" + (min + step)
            }
        }
    }
}
