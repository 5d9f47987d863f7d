// Stand-in for Audience Network's native ad base, written for this project: no network, every load
// with a placement id succeeds with fixed stand-in texts.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * What [NativeAd] and [NativeBannerAd] share: loading, the ad's texts (null until loaded) and click
 * and impression reporting for registered views.
 */
abstract class NativeAdBase(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val placementId: String,
) : Ad {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: NativeAdListener? = null
    private val clickableViews = ArrayList<View>()

    var advertiserName: String? = null
        private set
    var adBodyText: String? = null
        private set
    var adSocialContext: String? = null
        private set
    var adCallToAction: String? = null
        private set
    var sponsoredTranslation: String? = null
        private set

    var isAdLoaded = false
        private set

    /** A stand-in ad never expires. */
    val isAdInvalidated: Boolean
        get() = false

    fun hasCallToAction(): Boolean = !adCallToAction.isNullOrBlank()

    fun buildLoadAdConfig() = LoadConfigBuilder()

    /**
     * Answers on the main thread, after this call returns: onError for a blank placement id,
     * otherwise onAdLoaded.
     */
    fun loadAd(config: LoadConfig) {
        listener = config.listener
        mainHandler.post {
            if (placementId.isBlank()) {
                listener?.onError(this, AdError("Placement id is blank: no ad to load"))
                return@post
            }
            advertiserName = "Stand-in ad"
            adBodyText = "A stand-in ad, shown without any ad network."
            adSocialContext = "Stand-in"
            adCallToAction = "Open"
            sponsoredTranslation = "Sponsored"
            isAdLoaded = true
            listener?.onAdLoaded(this)
        }
    }

    /** Removes the click listeners set by the last registerViewForInteraction. */
    fun unregisterView() {
        clickableViews.forEach { it.setOnClickListener(null) }
        clickableViews.clear()
    }

    /**
     * A click on any of [views] reports onAdClicked; the impression is reported on the main thread
     * once the caller is done.
     */
    protected fun register(views: List<View>?) {
        unregisterView()
        views?.forEach { view ->
            view.setOnClickListener { listener?.onAdClicked(this) }
            clickableViews.add(view)
        }
        mainHandler.post { listener?.onLoggingImpression(this) }
    }

    class LoadConfig(val listener: NativeAdListener?)

    class LoadConfigBuilder {
        private var listener: NativeAdListener? = null

        fun withAdListener(listener: NativeAdListener) = apply { this.listener = listener }

        fun build() = LoadConfig(listener)
    }
}
