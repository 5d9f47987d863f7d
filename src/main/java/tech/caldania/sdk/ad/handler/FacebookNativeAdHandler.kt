/*
 * Loads a Facebook Audience Network native ad, either fresh or from AdCacheManager, and renders it
 * into the inherited container view. All SDK work runs on Dispatchers.Main, and listener events
 * are forwarded to the inherited onAdLoaded, onAdLoadError, onAdClick and onAdImpression
 * callbacks. Both load paths end in inflateAd, which skips rendering while isPreload is set.
 */
package tech.caldania.sdk.ad.handler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.caldania.sdk.R
import tech.caldania.sdk.ad.cache.AdCache
import tech.caldania.sdk.ad.cache.AdCacheManager

class FacebookNativeAdHandler : AdHandler() {

    /**
     * Returns once loadAd is issued. The outcome arrives later through the listener, not through
     * this suspend call.
     */
    override suspend fun directLoad() {
        withContext(Dispatchers.Main) {
            val nativeAd = NativeAd(mContext, adConfig.placementId)
            val listener = object : NativeAdListener {
                override fun onError(ad: Ad, adError: AdError) {
                    onAdLoadError?.invoke(adError.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    // The loaded ad is reported, wrapped in AdCache, before the equality check, so
                    // it is reported even when rendering is skipped because the callback's ad
                    // differs from the one created here.
                    onAdLoaded?.invoke(AdCache(ad))
                    if (nativeAd != ad) return
                    inflateAd(nativeAd)
                }

                override fun onAdClicked(ad: Ad) {
                    onAdClick?.invoke()
                }

                override fun onLoggingImpression(ad: Ad) {
                    onAdImpression?.invoke()
                }

                override fun onMediaDownloaded(ad: Ad) {

                }
            }
            val loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(listener).build()
            nativeAd.loadAd(loadAdConfig)
        }
    }

    /**
     * Clears isPreload first so that inflateAd renders whichever ad this path ends with, including
     * one from the directLoad fallback.
     */
    override suspend fun cacheLoad() {
        withContext(Dispatchers.Main) {
            isPreload = false
            val cachedAd = AdCacheManager.getCachedAd(adConfig.getCacheId())
            if (cachedAd != null) {
                val nativeAd = cachedAd.nativeAd as NativeAd
                // A cached ad is reused only while it is both loaded and not invalidated. In
                // either other case a new request is made.
                if (nativeAd.isAdLoaded && !nativeAd.isAdInvalidated) {
                    // Reports null rather than an AdCache, because the ad is already held in the
                    // cache.
                    onAdLoaded?.invoke(null)
                    inflateAd(nativeAd)
                } else {
                    directLoad()
                }
            } else {
                directLoad()
            }
        }
    }

    private fun inflateAd(nativeAd: NativeAd) {
        try {
            if (isPreload) return
            // A null container is only logged. Inflation and binding still run; the view is simply
            // never attached.
            if (container == null) {
                Logger.d("inflateAd error: container is null")
            }


            // Clears any interaction registration from an earlier render before the ad is bound to
            // a new view.
            nativeAd.unregisterView()

            // -1 selects the bundled layout. A custom layout must contain every view id looked up
            // below. A missing id throws at its first use, and the catch at the end absorbs it.
            val layoutId: Int = if (adLayoutId != -1) adLayoutId else R.layout.native_ad_layout
            val adView = LayoutInflater.from(mContext).inflate(layoutId, null) as ViewGroup

            container?.removeAllViews()
            container?.addView(adView)

            val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
            val adOptionsView = AdOptionsView(mContext, nativeAd, null)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)


            val nativeAdIcon: MediaView = adView.findViewById(R.id.native_ad_icon)
            val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
            val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)
            val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
            val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction: TextView = adView.findViewById(R.id.native_ad_call_to_action)

            // Set the Text.
            nativeAdTitle.text = nativeAd.advertiserName
            nativeAdBody.text = nativeAd.adBodyText
            nativeAdSocialContext.text = nativeAd.adSocialContext
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd.adCallToAction
            sponsoredLabel.text = nativeAd.sponsoredTranslation


            // Create a list of clickable views
            val clickableViews: MutableList<View> = ArrayList()
            clickableViews.add(nativeAdIcon)
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdMedia)
            clickableViews.add(nativeAdBody)
            clickableViews.add(nativeAdCallToAction)


            // Register the ad view and its clickable views for interaction.
            nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        } catch (te: Throwable) {
            // Rendering failures are only printed. No error callback fires, so callers see the
            // load succeed with nothing shown.
            te.printStackTrace()
        }
    }

}
