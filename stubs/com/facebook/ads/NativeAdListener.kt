// Stand-in for Audience Network's NativeAdListener, written for this project: no network, the callbacks the SDK implements.
package com.facebook.ads

/** Every callback comes on the main thread. */
interface NativeAdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
    fun onMediaDownloaded(ad: Ad)
}
