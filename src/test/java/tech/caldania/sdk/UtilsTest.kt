/*
 * Checks the SDK's utility objects: KvUtils' typed values and once-only blocks, and ReportUtils'
 * counters and once flags. It also covers the boundaries of the formatting helpers, the process
 * and density checks, the activity-start helper, and AdConfig's parceling and keys.
 */
package tech.caldania.sdk

import android.app.ActivityManager
import android.content.Intent
import android.os.Parcel
import android.os.Process
import com.brivirix.letter.idleUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.caldania.sdk.ad.AdConfig
import tech.caldania.sdk.ad.activity.NativeFullScreenAdActivityOldUi
import tech.caldania.sdk.utils.*
import tech.caldania.sdk.utils.DateUtils.DAY
import tech.caldania.sdk.utils.DateUtils.HOUR
import tech.caldania.sdk.utils.DateUtils.MINUTE

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun reportCountsResetsAndOnceFlags() {
        repeat(2) { ReportUtils.countAd("BANNER", Action.CLICK) }
        assertEquals(2, KvUtils.getInt("fb-BANNER-CLICK"))
        ReportUtils.reportAndReset()
        assertEquals(0, KvUtils.getInt("fb-BANNER-CLICK"))
        ReportUtils.report("k", "e", isOnce = true)
        // With a default of true, the check passes only if false was stored under the key.
        assertFalse(KvUtils.getBoolean("k.report.once", true))
        ReportUtils.reportUserPath("a")
        assertFalse(KvUtils.getBoolean("user patha", true))
        assertFalse(KvUtils.containsKey("user pathb"))
    }

    @Test fun kvTypedValuesMapAndOnceBlocks() {
        KvUtils.run {
            putString("s", "v"); putLong("l", 5); putInt("i", 3); putBoolean("b", true)
            putMap(mapOf("m" to "a", "n" to "b"))
            assertEquals(listOf("v", 5L, 3, true, "a", "b", null, "d"),
                listOf(getString("s"), getLong("l"), getInt("i"), getBoolean("b"), getString("m"), getString("n"), getStringOrNull("x"), getString("x", "d")))
        }
        var runs = 0
        // The block throws on its first run, so the flag is not used up and the next call runs it
        // again. The third call does not run it, giving 2.
        runCatching { KvUtils.useOnceBool("o") { runs++; error("x") } }
        repeat(2) { KvUtils.useOnceBool("o") { runs++ } }
        assertEquals(2, runs)
        val calls = mutableListOf<String>()
        repeat(3) { KvUtils.useOnceAfterAlways("a", { calls += "once" }, { calls += "always" }) }
        // The first call runs only the once block; later calls run only the always block.
        assertEquals(listOf("once", "always", "always"), calls)
    }

    @Config(qualifiers = "440dpi")
    @Test fun utilsEdgesAndAdConfig() {
        // A unit is used only when the value exceeds it: a minute gives 60s, a minute plus one
        // gives 1m, and the same holds for hours and days.
        assertEquals(listOf("unknown", "0s", "60s", "1m", "60m", "1h", "24h", "1d"),
            listOf(-1, 0, MINUTE, MINUTE + 1, HOUR, HOUR + 1, DAY, DAY + 1).map { DateUtils.aliveString(it.toLong()) })
        // Below 400 a number stands as is. From 400 up it falls into 50-wide groups named by their
        // bounds, so 449 gives 400_450 and 450 gives 450_500.
        assertEquals(listOf("-5", "0", "399", "400_450", "400_450", "450_500"),
            listOf(-5, 0, 399, 400, 449, 450).map { CoreUtils.numberGroup(it) })
        assertTrue(CoreUtils.isMainProcess(app))
        // Once the only running process with this pid has another name, the app no longer counts
        // as its main process.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setProcesses(listOf(ActivityManager.RunningAppProcessInfo("other", Process.myPid(), null)))
        assertFalse(CoreUtils.isMainProcess(app))
        // At 440dpi the density is 2.75, so 10 dp is 27.5 px. The expected 28 means the helper
        // rounds rather than truncates.
        assertEquals(28, 10.dp)

        startActivity(NativeFullScreenAdActivityOldUi::class.java) { putExtra("k", 1) }
        var i: Intent? = null
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.also { i = it } != null })
        assertEquals(NativeFullScreenAdActivityOldUi::class.java.name, i!!.component!!.className)
        assertTrue(i!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(1, i!!.getIntExtra("k", 0))

        val cfg = AdConfig("FACEBOOK", "BANNER", "p1")
        val p = Parcel.obtain().apply { cfg.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(cfg, AdConfig.CREATOR.createFromParcel(p))
        val other = cfg.copy(placementId = "p2")
        // The request key holds only the lowercased network and type, so both placements share it,
        // while the cache id tells them apart.
        assertEquals(listOf("facebook banner", "facebook banner"), listOf(cfg, other).map { it.getAdRequestKey() })
        assertNotEquals(cfg.getCacheId(), other.getCacheId())
    }
}
