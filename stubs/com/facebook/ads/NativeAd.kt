// Stand-in for Audience Network's NativeAd, written for this project: no network, a stand-in ad with
// a media view and an icon.
package com.facebook.ads

import android.content.Context
import android.view.View

class NativeAd(context: Context, placementId: String) : NativeAdBase(context, placementId) {

    /** The stand-in draws nothing into [mediaView] or [adIconView]; only [clickableViews] matter. */
    fun registerViewForInteraction(
        view: View,
        mediaView: MediaView?,
        adIconView: MediaView?,
        clickableViews: List<View>?,
    ) = register(clickableViews)
}
