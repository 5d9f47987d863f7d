/*
 * Thin wrapper over the default MMKV store with typed reads and writes and two once-only helpers,
 * which read a boolean flag that defaults to true when absent, run a block, then store false.
 */
package tech.caldania.sdk.utils

import com.tencent.mmkv.MMKV

object KvUtils {
    private val mmkv = MMKV.defaultMMKV()

    fun putMap(map: Map<String, String>) {
        for (key in map.keys) {
            val value = map[key] ?: break
            mmkv.putString(key, value)
        }
    }

    fun putString(key: String, value: String) {
        mmkv.putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // With a non-null defaultValue a missing key returns that default, which the assertion
        // relies on.
        return mmkv.getString(key, defaultValue)!!
    }

    fun getStringOrNull(key: String): String? {
        return mmkv.getString(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        mmkv.putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.getBoolean(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        mmkv.putLong(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.getLong(key, defaultValue)
    }

    fun containsKey(key: String): Boolean {
        return mmkv.containsKey(key)
    }

    fun putInt(key: String, value: Int) {
        mmkv.putInt(key, value).apply()
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.getInt(key, defaultValue)
    }

    fun useOnceBool(
        key: String,
        block: (() -> Unit)? = null
    ) {
        // Locking on the object stops two threads from both seeing the flag unset and running the
        // block twice.
        synchronized(this) {
            val once = mmkv.getBoolean(key, true)
            if (once) {
                block?.invoke()
                // The flag is written after the block, so if the block throws, the next call runs
                // it again.
                mmkv.putBoolean(key, false).apply()
            }
        }
    }


    fun useOnceAfterAlways(
        key: String,
        once: (() -> Unit)? = null,
        always: (() -> Unit)? = null
    ) {
        synchronized(this) {
            val isFirst = mmkv.getBoolean(key, true)
            // The first call runs only once, not always; every later call runs only always.
            if (isFirst) {
                once?.invoke()
                mmkv.putBoolean(key, false).apply()
            } else {
                always?.invoke()
            }
        }
    }
}
