/*
 * Core is the SDK's base Application and sets up shared services when the process starts. onCreate
 * first stores the context in appContext and then runs initPlugins, which sets up the logger, MMKV
 * and Flurry in every process. initPlugins also starts a background coroutine that builds the
 * installed-app list. Only the main process fetches deferred app-link data and initialises
 * Audience Network. Anything that reads appContext or iconAndPackageName must run after onCreate
 * has assigned appContext.
 */
package tech.caldania.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import androidx.multidex.MultiDexApplication
import com.facebook.FacebookSdk
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.applinks.AppLinkData
import com.flurry.android.FlurryAgent
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tech.caldania.config.SdkConfig
import tech.caldania.sdk.utils.CoreUtils

/**
 * 广告 sdk 的基础 Application
 *
 * 1. 初始化 Facebook native ，banner 广告
 * 2. 初始化 Facebook 深度链接
 *
 * 3. log
 * */
open class Core() : MultiDexApplication() {
    companion object {
        lateinit var appContext: Context

        /**
         * Built once, on first access, from appContext. The loop stops as soon as the list has
         * more than 50 entries, so it holds at most 51: adding the 51st app gives size 51 > 50,
         * which breaks out.
         */
        val iconAndPackageName: ArrayList<Pair<Drawable, String>> by lazy {
            ArrayList<Pair<Drawable, String>>().also {
                val packageManager = appContext.packageManager
                val packInfos: MutableList<PackageInfo> =
                    packageManager.getInstalledPackages(0)
                for (packageInfo in packInfos) {
                    //非系统应用
                    if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                        it.add(
                            Pair(
                                packageInfo.applicationInfo.loadIcon(packageManager),
                                packageInfo.applicationInfo.packageName
                            )
                        )
                        if (it.size > 50) break
                    }
                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // This must come before initPlugins, because MMKV, Flurry and the lazy app list all read
        // appContext.
        appContext = this

        initPlugins()



        // Plugins are set up in every process, but deep links and the ad SDK are set up only in
        // the main process.
        if (CoreUtils.isMainProcess(appContext)) {
            initDeepLink()
            initCore()
        }
    }

    /**
     * 初始化 Audience Network 广告 sdk，仅在主进程调用
     * */
    private fun initCore() {
        AudienceNetworkAds.initialize(appContext)

        //debug
        AdSettings.setDebugBuild(CoreUtils.isDebug())

    }

    /**
     * 初始化深度链接
     * */
    @SuppressLint("CheckResult")
    private fun initDeepLink() {
        val initializeCallback = FacebookSdk.InitializeCallback {
            Logger.d("facebook id: " + FacebookSdk.getApplicationId())
        }

        //init deep link
        AppLinkData.fetchDeferredAppLinkData(appContext, AppLinkData.CompletionHandler {
            it?.run {
                targetUri?.run {
                    hashMapOf(
                        Pair("host", host ?: "null"), Pair(
                            "segment", lastPathSegment ?: "null"
                        )
                    )
                }


            }
        })
    }


    private fun initPlugins() {
        //logger
        Logger.clearLogAdapters()
        // The adapter ignores priority and tag, so logging is on exactly when CoreUtils.isDebug()
        // is true.
        Logger.addLogAdapter(object : AndroidLogAdapter(
            PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(0)
                .methodOffset(7).tag("AdTest").build()
        ) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return CoreUtils.isDebug()
            }
        })

        //mmkv
        MMKV.initialize(appContext)


        //flurry
        FlurryAgent.Builder().withCaptureUncaughtExceptions(CoreUtils.isDebug())
            .withLogEnabled(CoreUtils.isDebug()).build(appContext, SdkConfig.FLURRY_ID)

        //init analytics
        GlobalScope.launch(Dispatchers.IO) {
            // Reading size forces the lazy package scan, so the icon loading runs on the IO
            // dispatcher instead of the main thread.
            iconAndPackageName.size.also {
                Logger.d("icon size: $it")
            }

        }

    }






}
