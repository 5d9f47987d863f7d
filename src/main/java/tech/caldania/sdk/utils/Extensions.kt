/*
 * Top-level helpers that reach app resources through Core.appContext to launch activities, fetch
 * system services and convert dp to pixels.
 */
package tech.caldania.sdk.utils

import android.content.Intent
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tech.caldania.sdk.Core

/**
 * 通过主线程启动Activity
 * @param cls Class<*>
 * @param block Intent.() -> Unit 默认添加Flag：FLAG_ACTIVITY_NEW_TASK
 */
fun startActivity(cls: Class<*>, block: (Intent.() -> Unit)? = null) {
    GlobalScope.launch(Dispatchers.Main) {
        val intent = Intent(Core.appContext, cls)
        // NEW_TASK is needed because the activity starts from the application context; block runs
        // after these defaults, so it can add extras or flags.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(Core.appContext.packageName, Core.appContext.packageName)
        block?.invoke(intent)
        Core.appContext.startActivity(intent)
    }
}


/**
 * 获取系统服务
 * @param service String
 * @return T
 */
inline fun <reified T> getServiceManager(service: String): T {
    return Core.appContext.getSystemService(service) as T
}

val Int.dp: Int
    get() {
        // Rounds the scaled value: 10 at density 2.75 is 27.5, giving 28.
        return dpf.roundToInt()
    }

val Int.dpf: Float
    get() {
        return Core.appContext.resources.displayMetrics.density * this
    }

/**
 * 屏幕的宽度，单位为px
 */
val widthPixels: Int
    inline get() = Core.appContext.resources.displayMetrics.widthPixels

val heightPixels: Int
    inline get() = Core.appContext.resources.displayMetrics.heightPixels
