// Stand-in for Audience Network's MediaView, written for this project: no network, an empty frame
// where the ad's image or video would go.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
