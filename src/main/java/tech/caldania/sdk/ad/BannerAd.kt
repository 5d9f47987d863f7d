/*
 * Shows a Facebook banner whose refresh is tied to a lifecycle. On resume, a task is posted to a
 * main-thread handler. The task builds a new one-config AdRequest, loads it and reschedules
 * itself. Pause and destroy cancel pending runs. Both callbacks are only ever invoked with true.
 */
package tech.caldania.sdk.ad

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import tech.caldania.sdk.AdPlat
import tech.caldania.sdk.AdType

class BannerAd(
    private val container: View,
    private val bannerCtaLayoutId: Int,
    lifecycle: Lifecycle,
    private val placementId: String,
    private val onLoaded: ((Boolean) -> Unit)? = null,
    private val onAdClick: ((Boolean) -> Unit)? = null,
) : LifecycleObserver, CoroutineScope by MainScope() {

    /**
     * The main looper keeps the task on the main thread, where AdRequest.with searches the view
     * tree.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Reloads the banner every 15 seconds while resumed
    private val task = object : Runnable {
        override fun run() {
            // A new request is built on each run because a request's single queued config is used
            // up by one load.
            AdRequest.with(container)
                .addAdConfig(AdConfig(AdPlat.FACEBOOK, AdType.BANNER, placementId))
                .adLayoutId { bannerCtaLayoutId }
                .listener(object : AdLoadListener() {
                    override fun onAdLoaded() {
                        onLoaded?.invoke(true)
                    }

                    override fun onAdClick() {
                        onAdClick?.invoke(true)
                    }
                })
                .build().loadAd()
            // The task reschedules whether or not the load succeeds.
            handler.postDelayed(this, 15 * 1000L)
        }
    }

    // Added after task is set, since an already resumed lifecycle calls resume() at once.
    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // Removing first means that a repeated resume still leaves only one chain running.
        handler.removeCallbacks(task)
        handler.post(task)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        handler.removeCallbacks(task)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        handler.removeCallbacks(task)
    }

}
