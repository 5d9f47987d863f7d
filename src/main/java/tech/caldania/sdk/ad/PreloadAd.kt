/*
 * Builds Facebook native ad configuration lists and either preloads them through a request that
 * has no container view, or opens the full-screen activity with the unlock-clean list. Callers who
 * pass onLoaded get true when the ad loads and false on error. The configuration lists are built
 * fresh on each call.
 */
package tech.caldania.sdk.ad

import tech.caldania.sdk.AdPlat
import tech.caldania.sdk.AdType
import tech.caldania.sdk.ad.activity.NativeFullScreenAdActivityOldUi

object PreloadAd {

    /**
     * 预加载屏幕翻转广告
     */
    fun preloadOrientationAd(onLoaded: ((Boolean) -> Unit)? = null) =
        preloadAd(getOrientationAdConfig(), onLoaded)

    /**
     * 预加载解锁清理广告
     */
    fun preloadUnlockClean(onLoaded: ((Boolean) -> Unit)? = null) =
        preloadAd(getNativeAutoCleanAdConfig(), onLoaded)


    /**
     * 展示解锁清理广告
     */
    fun showUnlockClean() =
        NativeFullScreenAdActivityOldUi.showAd(
            configs = getNativeAutoCleanAdConfig(),
            adType = AdType.NATIVE_UNLOCK_CLEAN
        )


    /**
     * Starts from AdRequest.empty(), so no view is attached, and ends with preload() rather than
     * the loadAd() that the activity uses with its container.
     */
    private fun preloadAd(
        adConfigs: ArrayList<AdConfig>,
        onLoaded: ((Boolean) -> Unit)? = null
    ) =
        AdRequest.empty()
            .addAdConfigs(
                configs = adConfigs
            )
            .listener(object : AdLoadListener() {
                // The callback is invoked through a safe call, so a null onLoaded discards the
                // result.
                override fun onAdLoaded() {
                    onLoaded?.invoke(true)
                }

                override fun onError() {
                    onLoaded?.invoke(false)
                }
            })
            .build()
            .preload()

    private fun getOrientationAdConfig(): ArrayList<AdConfig> = arrayListOf(
        AdConfig(
            AdPlat.FACEBOOK, AdType.NATIVE_ORIENTATION,
            "YOUR_FACEBOOK_PLACEMENT_ID_ORIENTATION"
        )
    )

    private fun getNativeInAppAdConfig(): ArrayList<AdConfig> = arrayListOf(
        AdConfig(
            AdPlat.FACEBOOK, AdType.NATIVE_APP_INTER,
            "YOUR_FACEBOOK_PLACEMENT_ID_SET_SUCCESSFUL"
        )
    )

    /**
     * Used by both preloadUnlockClean and showUnlockClean, so the ad that is shown uses the same
     * placement as the one preloaded.
     */
    private fun getNativeAutoCleanAdConfig(): ArrayList<AdConfig> = arrayListOf(
        AdConfig(
            AdPlat.FACEBOOK, AdType.NATIVE_UNLOCK_CLEAN,
            "YOUR_FACEBOOK_PLACEMENT_ID_UNLOCK_CLEAN"
        )
    )
}
