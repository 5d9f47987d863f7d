// Stand-in for MMKV's MMKV class, written for this project: the served library holds only native
// code a JVM cannot load, so the default store is one SharedPreferences file. Puts are applied at
// once and return the editor, so a further .apply() is harmless.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor() {

    // Read at each call, so the default instance follows the latest initialize.
    private val prefs: SharedPreferences
        get() = checkNotNull(store) { "MMKV.initialize(context) was not called" }

    private inline fun put(change: SharedPreferences.Editor.() -> Unit): SharedPreferences.Editor {
        val editor = prefs.edit()
        editor.change()
        editor.apply()
        return editor
    }

    fun putString(key: String, value: String?) = put { putString(key, value) }
    fun putBoolean(key: String, value: Boolean) = put { putBoolean(key, value) }
    fun putLong(key: String, value: Long) = put { putLong(key, value) }
    fun putInt(key: String, value: Int) = put { putInt(key, value) }

    fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)
    fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)
    fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)
    fun getInt(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)
    fun containsKey(key: String) = prefs.contains(key)

    companion object {
        private const val FILE = "mmkv_default"

        @Volatile
        private var store: SharedPreferences? = null

        private val default = MMKV()

        @JvmStatic
        fun initialize(context: Context) {
            store = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = default
    }
}
