/*
 * Each callback forwards to the wrapped listener when one is given, so listeners can be chained.
 * Overrides must call super to keep forwarding.
 */
package tech.caldania.sdk.ad

abstract class AdLoadListener(private val requestCallback: AdLoadListener? = null) {
    open fun onError() {
        requestCallback?.onError()

    }

    open fun onAdLoaded() {
        requestCallback?.onAdLoaded()

    }

    open fun onAdClick() {
        requestCallback?.onAdClick()
    }

    open fun onAdImpression() {
        requestCallback?.onAdImpression()

    }
}
