// Stand-in for Audience Network's NativeBannerAd, written for this project: no network, a stand-in
// ad with an icon only.
package com.facebook.ads

import android.content.Context
import android.view.View

class NativeBannerAd(context: Context, placementId: String) : NativeAdBase(context, placementId) {

    /** The stand-in draws nothing into [iconView]; only [clickableViews] matter. */
    fun registerViewForInteraction(view: View, iconView: MediaView?, clickableViews: List<View>?) =
        register(clickableViews)
}
