// Stand-in for Audience Network's Ad, written for this project: no network, what listeners are handed.
package com.facebook.ads

/** Any ad a [NativeAdListener] reports on. */
interface Ad
