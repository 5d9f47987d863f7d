// Stand-in for Audience Network's NativeAdLayout, written for this project: no network, a plain frame
// that holds an ad's views.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
