/*
 * Shows a native ad full screen. showAd puts the config list and ad type into the launch intent,
 * and onCreate reads the list back and loads an ad into nativeAdContainer with the wide layout.
 * The close button is made visible only after a successful load, a load error finishes the
 * activity, and tapping close finishes it too.
 */
package tech.caldania.sdk.ad.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.facebook.ads.NativeAdLayout
import tech.caldania.sdk.R
import tech.caldania.sdk.ad.AdConfig
import tech.caldania.sdk.ad.AdLoadListener
import tech.caldania.sdk.ad.AdRequest
import tech.caldania.sdk.utils.startActivity

class NativeFullScreenAdActivityOldUi : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native_ad_full_screen_old_ui)
        initial()
    }

    /**
     * If the intent has no config list, no ad request is made, and only the close listener is set
     * up.
     */
    private fun initial() {
        // 加载原生广告
        intent?.getParcelableArrayListExtra<AdConfig>(AD_CONFIG)?.let {
            AdRequest.with(findViewById<NativeAdLayout>(R.id.nativeAdContainer))
                .addAdConfigs(it)
                .listener(object : AdLoadListener() {
                    override fun onAdLoaded() {
                        findViewById<View?>(R.id.close)?.isVisible = true
                    }

                    // Finishing on error keeps the user from staying on a screen with no ad.
                    override fun onError() = finish()
                })
                .adLayoutId {
                    R.layout.native_ad_full_screen_in_wide_old_ui
                }
                .build()
                .loadAd()
        }

        // 监听关闭按钮点击
        findViewById<View?>(R.id.close)?.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * These keys are shared by showAd and initial, so both sides must use the same names for
         * the configs to arrive.
         */
        private const val AD_CONFIG = "AD_CONFIG"
        private const val AD_TYPE = "AD_TYPE"

        /**
         * 显示广告
         */
        fun showAd(configs: ArrayList<AdConfig>, adType: String) =
            startActivity(NativeFullScreenAdActivityOldUi::class.java) {
                putParcelableArrayListExtra(AD_CONFIG, configs)
                putExtra(AD_TYPE, adType)
            }
    }
}
