// Stand-in for Audience Network's AudienceNetworkAds, written for this project: no network, nothing to set up.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {

    /** Does nothing: the stand-in ads need no setup. */
    fun initialize(context: Context) = Unit
}
