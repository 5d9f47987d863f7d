/*
 * Base for ad loaders that either show a cached ad or run a fresh load, with the actual loading
 * left to subclasses through directLoad and cacheLoad. init must run first: it stores the config,
 * resolves the layout id and builds the callbacks that subclasses invoke on load, click,
 * impression and error. Those callbacks update AdCacheManager, notify the listener and count
 * events through ReportUtils. loadAd, preload and tryShowAd block the calling thread with
 * runBlocking until the subclass suspend call returns.
 */
package tech.caldania.sdk.ad.handler

import android.content.Context
import android.view.ViewGroup

import com.orhanobut.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import tech.caldania.sdk.Action
import tech.caldania.sdk.Core
import tech.caldania.sdk.ad.AdConfig
import tech.caldania.sdk.ad.AdLoadListener
import tech.caldania.sdk.ad.cache.AdCache
import tech.caldania.sdk.ad.cache.AdCacheManager
import tech.caldania.sdk.utils.ReportUtils

/**
 *
 * 广告处理器
 *
 */
abstract class AdHandler : CoroutineScope by CoroutineScope(Dispatchers.Default) {

    lateinit var adConfig: AdConfig
    var adLayoutId: Int = -1
    var container: ViewGroup? = null
    lateinit var mContext: Context
    var isPreload: Boolean = false

    protected var onAdLoaded: ((cache: AdCache?) -> Unit)? = null
    protected var onAdClick: (() -> Unit)? = null
    protected var onAdImpression: (() -> Unit)? = null
    protected var onAdLoadError: ((msg: String) -> Unit)? = null
    protected var onLoadErrorExecuteNextRequest: (() -> Unit)? = null


    fun init(
        adConfig: AdConfig,
        adLayoutIdBlock: ((AdConfig) -> Int?)? = null,
        listener: AdLoadListener? = null,
        container: ViewGroup? = null
    ) {
        this.adConfig = adConfig
        // Falls back to -1 when no block is given or the block returns null.
        adLayoutId = adLayoutIdBlock?.invoke(adConfig) ?: -1

        mContext = Core.appContext
        // Passing null keeps any container set earlier instead of clearing it.
        container?.let {
            this.container = container
        }

        onAdClick = {
            adConfig.logSimpleInfo("ad click")
            listener?.onAdClick()

            ReportUtils.countAd(adConfig.adType, Action.CLICK)
        }

        // A null cache means the ad was already cached, as preload passes, so nothing is stored
        // and LOADED_CACHE is counted; a non-null cache is stored under the config's cache id and
        // counted as LOADED_DIRECT.
        onAdLoaded = {
            it?.let { cache -> AdCacheManager.putAdCache(adConfig.getCacheId(), cache) }

            adConfig.logAllInfo("ad loaded")
            listener?.onAdLoaded()

            ReportUtils.countAd(adConfig.adType, if (it == null) Action.LOADED_CACHE else Action.LOADED_DIRECT)
        }

        // Drops the shown ad from the cache under the same cache id.
        onAdImpression = {
            AdCacheManager.removeCachedAd(adConfig.getCacheId())

            adConfig.logSimpleInfo("ad impression")
            listener?.onAdImpression()

            ReportUtils.countAd(adConfig.adType, Action.IMPRESSION)
        }

        // Also runs the block set by loadErrorBlock; the report is launched on GlobalScope, not
        // this handler's scope.
        onAdLoadError = {
            adConfig.logAllInfo("ad load error: $it")
            listener?.onError()
            onLoadErrorExecuteNextRequest?.invoke()

            ReportUtils.countAd(adConfig.adType, Action.ERROR)
            GlobalScope.launch {
                ReportUtils.report("load error", mapOf("ad type" to adConfig.adType, "error msg" to it))
            }
        }
    }


    fun loadErrorBlock(block: () -> Unit) {
        onLoadErrorExecuteNextRequest = block
    }


    /**
     *
     * 加载广告
     *
     */
    fun loadAd() = runBlocking {
        // Without a container, context or config, no REQUEST is counted and nothing loads.
        if (!checkAvailable()) return@runBlocking

        ReportUtils.countAd(adConfig.adType, Action.REQUEST)

        if (AdCacheManager.isAvailable(adConfig.getCacheId())) {
            adConfig.logAllInfo("cache load")
            cacheLoad()
        } else {
            adConfig.logAllInfo("direct load")
            directLoad()
        }
    }


    /**
     *
     * 预加载广告
     *
     */
    fun preload() = runBlocking {
        // Needs only adConfig, not a container, and counts no REQUEST.
        if (!::adConfig.isInitialized) return@runBlocking

        isPreload = true

        if (AdCacheManager.isAvailable(adConfig.getCacheId())) {
            onAdLoaded?.invoke(null)
            adConfig.logAllInfo("preload cache exist")
        } else {
            adConfig.logAllInfo("preload direct load")
            directLoad()
        }
    }

    /**
     * 尝试展示缓存中的广告
     */
    fun tryShowAd() = runBlocking {
        if (!checkAvailable()) return@runBlocking
        // Goes straight to cacheLoad without checking AdCacheManager.isAvailable.
        cacheLoad()
    }

    private fun checkAvailable(): Boolean {
        // The message names only the container, but an uninitialised mContext also fails here.
        if (container == null || !::mContext.isInitialized) {
            Logger.d("container must not null")
            return false
        }

        if (!::adConfig.isInitialized) {
            Logger.d("adConfig must not null")
            return false
        }

        return true
    }

    abstract suspend fun directLoad()

    abstract suspend fun cacheLoad()

}
