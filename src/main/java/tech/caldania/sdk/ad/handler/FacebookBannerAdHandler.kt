/*
 * Loads a Facebook native banner ad, either fresh from the network or from AdCacheManager, and
 * renders it into the handler's container. directLoad runs on the main dispatcher and forwards the
 * ad's listener events to the handler's callbacks. On a successful load it wraps the ad in an
 * AdCache before inflating it. cacheLoad looks up the cache id first and falls back to directLoad
 * on a miss. Both paths finish in inflateAd, which binds the ad's fields into a layout.
 */
package tech.caldania.sdk.ad.handler

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.orhanobut.logger.Logger

import tech.caldania.sdk.R
import tech.caldania.sdk.ad.cache.AdCache
import tech.caldania.sdk.ad.cache.AdCacheManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FacebookBannerAdHandler : AdHandler() {
    override suspend fun directLoad() {

        // Creation and any later inflation run on the main dispatcher because inflateAd builds and
        // attaches views.
        withContext(Dispatchers.Main) {
            val nativeAd = NativeBannerAd(mContext, adConfig.placementId)
            nativeAd.loadAd(
                nativeAd.buildLoadAdConfig().withAdListener(object : NativeAdListener {

                    override fun onError(ad: Ad, adError: AdError) {
                        onAdLoadError?.invoke(adError.errorMessage)
                    }

                    override fun onLoggingImpression(ad: Ad) {
                        onAdImpression?.invoke()
                    }

                    override fun onAdLoaded(ad: Ad) {
                        // A loaded ad that is not this call's nativeAd is ignored, with no
                        // callback and no inflation.
                        if (nativeAd != ad) return

                        // The callback fires before inflation, and inflateAd returns early when
                        // isPreload, so a preload only hands the AdCache to onAdLoaded.
                        onAdLoaded?.invoke(AdCache(ad))

                        inflateAd(nativeAd)
                    }

                    override fun onAdClicked(ad: Ad) {
                        onAdClick?.invoke()
                    }

                    override fun onMediaDownloaded(ad: Ad) {

                    }
                }).build()
            )
        }
    }

    override suspend fun cacheLoad() {

        withContext(Dispatchers.Main) {
            val cachedAd = AdCacheManager.getCachedAd(adConfig.getCacheId())

            if (cachedAd == null) {

                directLoad()

            } else {

                // An ad served from the cache is reported without a new cache entry
                onAdLoaded?.invoke(null)

                // The cached entry must hold a NativeBannerAd, or this cast throws
                // ClassCastException.
                inflateAd(cachedAd.nativeAd as NativeBannerAd)
            }
        }
    }

    fun inflateAd(nativeBannerAd: NativeBannerAd) {

        if (isPreload) return

        // A null container is only logged; the view is still built, but the safe calls below skip
        // attaching it.
        if (container == null) {
            Logger.d("inflateAd error: container is null")
        }

        // Unregistering first detaches the ad from any view it was bound to earlier, for example
        // when a cached ad is shown again.
        nativeBannerAd.unregisterView()

        // The value -1 selects the bundled layout. A custom layout needs every id looked up below,
        // since the lookups are used without null checks.
        val layoutRes =
            if (adLayoutId != -1) adLayoutId else R.layout.native_banner_ad_layout

        val adView = View.inflate(mContext, layoutRes, null)

        container?.removeAllViews()
        container?.addView(adView)

        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)

        val adOptionsView = AdOptionsView(mContext, nativeBannerAd, null)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        val adTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val adSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val adIconView = adView.findViewById<MediaView>(R.id.native_icon_view)
        val adCallToAction = adView.findViewById<TextView>(R.id.native_ad_call_to_action)

        adCallToAction.text = nativeBannerAd.adCallToAction
        // INVISIBLE keeps the button's space in the layout.
        adCallToAction.visibility =
            if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        adTitle.text = nativeBannerAd.advertiserName
        adSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation


        val clickableViews = ArrayList<View>()
        clickableViews.add(adIconView)
        clickableViews.add(adTitle)
        clickableViews.add(adCallToAction)

        // Only the icon, title and call-to-action views take clicks; the social context and
        // sponsored label do not.
        nativeBannerAd.registerViewForInteraction(adView, adIconView, clickableViews)
    }
}
