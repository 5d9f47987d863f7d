/*
 * Sends analytics events to Flurry, or logs them when isDebug is true, and keeps per-ad-type
 * action counters in KvUtils that reportAndReset buckets, sends and zeroes.
 */
package tech.caldania.sdk.utils

import com.flurry.android.FlurryAgent
import com.orhanobut.logger.Logger
import tech.caldania.sdk.Action
import tech.caldania.sdk.AdType

/**
 * 统计分析工具类
 *  报告日志事件到Flurry
 */
object ReportUtils {

    fun report(key: String, event: String, isOnce: Boolean = false) {
        report(key, hashMapOf("event" to event), isOnce)
    }

    /**
     * 保存用户路径
     */
    fun reportUserPath(event: String) {
        // Each event name gets its own once-flag, so each distinct path step is sent at most once.
        KvUtils.useOnceBool("user path" + event) {
            report("user path", hashMapOf("event" to event), false)
        }
    }

    fun report(key: String, event: Map<String, String>, isOnce: Boolean = false) {
        if (CoreUtils.isDebug()) {
            Logger.d("$key => $event")
        } else {
            if (isOnce) {
                // The once-flag is keyed only by key, so after the first send, later calls with
                // other event maps under the same key are dropped.
                KvUtils.useOnceBool("$key.report.once") {
                    FlurryAgent.logEvent(key, event)
                }
            } else {
                FlurryAgent.logEvent(key, event)
            }
        }
    }

    fun countAd(type: String, action: Action) {
        val eventKey = getAdEventKey(type = type, action = action)
        KvUtils.putInt(eventKey, (KvUtils.getInt(eventKey) + 1))
    }

    fun reportAndReset() {
        listOf(
            AdType.BANNER,
            AdType.NATIVE_APP_INTER,
            AdType.NATIVE_FINGER,
            AdType.NATIVE_ORIENTATION,
            AdType.NATIVE_UNLOCK_CLEAN
        ).forEach { type ->
            val map = LinkedHashMap<String, String>()
            Action.values().forEach { action ->
                val eventKey = getAdEventKey(type = type, action = action)
                // Each counter is read before it is zeroed, so the bucket sent reflects the count
                // since the previous reset; 430 is sent as 400_450.
                map[action.name] = CoreUtils.numberGroup(KvUtils.getInt(eventKey))
                KvUtils.putInt(eventKey, 0)
            }
            report(
                "ads $type",
                map
            )
        }
    }

    private fun getAdEventKey(plat: String = "fb", type: String, action: Action) =
        "$plat-$type-${action.name}"
}
