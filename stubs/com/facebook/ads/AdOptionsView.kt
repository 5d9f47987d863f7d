// Stand-in for Audience Network's AdOptionsView, written for this project: no network, a small empty
// square where the ad choices icon would go.
package com.facebook.ads

import android.content.Context
import android.view.View

@Suppress("UNUSED_PARAMETER")
class AdOptionsView(context: Context, ad: NativeAdBase, nativeAdLayout: NativeAdLayout?) : View(context) {
    private val size = (16 * context.resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(size, size)
}
