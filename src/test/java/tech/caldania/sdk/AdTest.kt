/*
 * Checks the ad SDK against the com.facebook.ads classes, whose NativeAdBase answers every load on
 * the main looper. It covers banner reloads tied to the activity lifecycle, load and click
 * callbacks, and falling through a request's configs. It also covers the cache's one-shot hand-out
 * and expiry and the full-screen unlock ad. Every test first clears the database singleton and ad
 * cache.
 */
package tech.caldania.sdk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brivirix.letter.NoteActivity
import com.brivirix.letter.idleUntil
import com.brivirix.letter.resetState
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.orhanobut.logger.LogAdapter
import com.orhanobut.logger.Logger
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.caldania.sdk.ad.*
import tech.caldania.sdk.ad.activity.NativeFullScreenAdActivityOldUi
import tech.caldania.sdk.ad.cache.AdCache
import tech.caldania.sdk.ad.cache.AdCacheManager
import tech.caldania.sdk.utils.KvUtils

@RunWith(RobolectricTestRunner::class)
class AdTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The text NativeAdBase.loadAd puts in advertiserName; the tests recognise a loaded ad by
     * finding it in the title view.
     */
    private val ad = "Stand-in ad"
    private fun title(v: View) = v.findViewById<TextView?>(R.id.native_ad_title)?.text?.toString()
    /**
     * A listener that forwards only onAdLoaded and onError to the given lambdas, for counting.
     */
    private fun counter(onLoad: () -> Unit = {}, onErr: () -> Unit = {}) = object : AdLoadListener() {
        override fun onAdLoaded() = onLoad()
        override fun onError() = onErr()
    }

    @Before fun setUp() = resetState()

    @Test fun bannerLoadsOnResumeEvery15sStopsOnPause() {
        NoteActivity.write(app, true)
        // NoteActivity.write starts an activity through the application. The recorded intent is
        // taken back from the shadow and run to resumed.
        val c = Robolectric.buildActivity(NoteActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val box = c.get().binding.nativeAdContainer
        assertTrue(idleUntil(20000) { title(box) == ad })
        // With the box emptied, only a new load can put the title back.
        box.removeAllViews()
        // idleFor moves the paused main looper's clock 15 s ahead, running whatever was posted
        // with a delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        assertTrue(idleUntil(20000) { title(box) == ad })
        c.pause()
        box.removeAllViews()
        // After pause, 31 s spans two 15 s periods, yet no view may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(idleUntil(2000) { box.childCount > 0 })
    }

    @Test fun bannerMadeWhileResumedLoadsAndReportsLoadAndClick() {
        NoteActivity.write(app, true)
        val c = Robolectric.buildActivity(NoteActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val box = NativeAdLayout(app)
        val got = mutableListOf<String>()
        // The lifecycle is already resumed when BannerAd is made, so loading must start without a
        // new resume event.
        BannerAd(box, -1, c.get().lifecycle, "p", { got += "loaded $it" }, { got += "click $it" })
        assertTrue(idleUntil(20000) { title(box) == ad })
        // NativeAdBase.register sets click listeners only on the views passed as clickable. The
        // click reaching the callback therefore shows that the title is one of them.
        box.findViewById<View>(R.id.native_ad_title).performClick()
        assertEquals(listOf("loaded true", "click true"), got)
    }

    @Test(timeout = 60000) fun requestLogsMissingHandlerAndMovesOnAfterError() {
        val box = NativeAdLayout(app)
        var loaded = 0; var errors = 0
        val l = counter({ loaded++ }, { errors++ })
        val logs = mutableListOf<String>()
        Logger.addLogAdapter(object : LogAdapter {
            override fun isLoggable(p: Int, t: String?) = true
            override fun log(p: Int, t: String?, m: String) { logs += m }
        })
        // join waits for the whole load, so the log and the zero counts are final. A missing
        // handler fires neither callback.
        runBlocking { AdRequest.with(box).addAdConfig(AdConfig("ADMOB", "BANNER", "a")).listener(l).build().loadAd().join() }
        assertTrue(logs.toString(), "admob banner ad not handler class" in logs)
        assertEquals(0 to 0, loaded to errors)
        // The first config gives no placementId, and NativeAdBase.loadAd fails on a blank one. One
        // error followed by one load shows the request moved on to the second config.
        AdRequest.with(box).addAdConfigs(listOf(AdConfig(adType = "BANNER"), AdConfig(adType = "BANNER", placementId = "b")))
            .listener(l).build().loadAd()
        assertTrue(idleUntil(20000) { title(box) == ad })
        assertEquals(1 to 1, loaded to errors)
    }

    @Test fun cacheHandsOutOnceExpiresAndFeedsHandlers() {
        AdCacheManager.putAdCache("x", AdCache(1))
        assertTrue(AdCacheManager.isAvailable("x"))
        assertNotNull(AdCacheManager.getCachedAd("x"))
        // An entry is handed out once; the second get finds nothing.
        assertNull(AdCacheManager.getCachedAd("x"))
        // An entry whose timestamp lies 3600001 ms in the past, one hour and a millisecond, is
        // neither available nor handed out.
        AdCacheManager.putAdCache("x", AdCache(1, System.currentTimeMillis() - 3600001))
        assertFalse(AdCacheManager.isAvailable("x"))
        assertNull(AdCacheManager.getCachedAd("x"))

        val cfg = AdConfig(adType = "NATIVE_FINGER", placementId = "f")
        // Preloading with no container fills the cache under the config's cache id, which the next
        // line waits for.
        AdRequest.empty().addAdConfig(cfg).build().preload()
        assertTrue(idleUntil(20000) { AdCacheManager.isAvailable(cfg.getCacheId()) })
        val box = NativeAdLayout(app)
        AdRequest.with(box).addAdConfig(cfg).build().loadAd()
        assertTrue(idleUntil(20000) { title(box) == ad })
        // The counter under this key shows that the shown ad was taken from the cache.
        assertEquals(1, KvUtils.getInt("fb-NATIVE_FINGER-LOADED_CACHE"))

        // loadAd was never called on this NativeAd, so its isAdLoaded is false. The box must still
        // end up with a loaded ad, and the listener must fire exactly once.
        AdCacheManager.putAdCache(cfg.getCacheId(), AdCache(NativeAd(app, "f")))
        var loaded = 0
        val fresh = NativeAdLayout(app)
        AdRequest.with(fresh).addAdConfig(cfg).listener(counter({ loaded++ })).build().loadAd()
        assertTrue(idleUntil(20000) { title(fresh) == ad })
        assertEquals(1, loaded)
    }

    @Test fun unlockCleanPreloadsAndShowsFullScreenOrCloses() {
        var got: Boolean? = null
        PreloadAd.preloadUnlockClean { got = it }
        assertTrue(idleUntil(20000) { got == true })
        PreloadAd.showUnlockClean()
        var intent: Intent? = null
        // showUnlockClean starts the activity through the application. Its intent is caught from
        // the shadow and built here by hand.
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null })
        val a = Robolectric.buildActivity(NativeFullScreenAdActivityOldUi::class.java, intent).setup().get()
        assertTrue(idleUntil(20000) { a.findViewById<View>(R.id.close).visibility == View.VISIBLE })
        assertEquals(ad, title(a.findViewById(R.id.nativeAdContainer)))

        // An AD_CONFIG without a placementId must make the activity finish.
        val bad = Intent(app, NativeFullScreenAdActivityOldUi::class.java)
            .putParcelableArrayListExtra("AD_CONFIG", arrayListOf(AdConfig(adType = "NATIVE_UNLOCK_CLEAN")))
        val b = Robolectric.buildActivity(NativeFullScreenAdActivityOldUi::class.java, bad).setup().get()
        assertTrue(idleUntil(20000) { b.isFinishing })
    }
}
