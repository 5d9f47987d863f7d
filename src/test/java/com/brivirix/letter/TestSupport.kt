package com.brivirix.letter

import android.os.Looper
import com.brivirix.letter.data.NoteDao
import com.brivirix.letter.data.NoteDataBase
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.caldania.sdk.ad.cache.AdCacheManager

/**
 * Statics outlive one test in the JVM: the database singleton is closed and dropped, and the ad
 * cache emptied, so each test starts from the Application Robolectric made for it.
 */
fun resetState() {
    NoteDataBase::class.java.getDeclaredField("db").apply {
        isAccessible = true
        (get(null) as NoteDataBase?)?.close()
        set(null, null)
    }
    AdCacheManager.clear()
}

/** Runs the main looper until [done] holds: coroutines on other threads post back to it. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

fun <T> dao(block: suspend NoteDao.() -> T): T =
    runBlocking { NoteDataBase.getInstance(RuntimeEnvironment.getApplication()).noteDao().block() }
