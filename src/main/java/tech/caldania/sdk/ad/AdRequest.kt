/*
 * Walks an ordered queue of ad configs, turning each config into a handler picked by its platform
 * and type key. loadAd, preload and tryShowAd each launch a coroutine on the IO dispatcher. That
 * coroutine takes the next config, builds its handler, and sets it up with the builder's layout
 * id, listener and container. It then runs the requested action on that handler. If the handler
 * reports a load error, the same action is retried on the next config, so the queue works as a
 * fallback chain.
 */
package tech.caldania.sdk.ad

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.NativeAdLayout
import com.orhanobut.logger.Logger
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import tech.caldania.sdk.AdPlat
import tech.caldania.sdk.AdType
import tech.caldania.sdk.R
import tech.caldania.sdk.ad.handler.AdHandler
import tech.caldania.sdk.ad.handler.FacebookBannerAdHandler
import tech.caldania.sdk.ad.handler.FacebookNativeAdHandler

class AdRequest private constructor(private val builder: Builder) : CoroutineScope by MainScope() {

    /**
     * Each lookup calls the factory again, so a retry always gets a new handler. A key with no
     * entry, or the ADMOB banner entry, yields null.
     */
    private val adRequestMap: Map<String, () -> AdHandler?> = mapOf(
        AdConfig.getAdRequestKey(AdPlat.FACEBOOK, AdType.NATIVE_APP_INTER) to { FacebookNativeAdHandler() },
        AdConfig.getAdRequestKey(AdPlat.FACEBOOK, AdType.NATIVE_UNLOCK_CLEAN) to { FacebookNativeAdHandler() },
        AdConfig.getAdRequestKey(AdPlat.FACEBOOK, AdType.NATIVE_ORIENTATION) to { FacebookNativeAdHandler() },
        AdConfig.getAdRequestKey(AdPlat.FACEBOOK, AdType.NATIVE_FINGER) to { FacebookNativeAdHandler() },
        AdConfig.getAdRequestKey(AdPlat.FACEBOOK, AdType.BANNER) to { FacebookBannerAdHandler() },
        AdConfig.getAdRequestKey(AdPlat.ADMOB, AdType.BANNER) to { null },
    )

    /**
     * The queue is filled once and shared by all three actions, so every attempt uses up one
     * config. For example, three configs allow at most three attempts in total.
     */
    private var requestQueue: Queue<AdConfig> = LinkedList<AdConfig>()

    init {
        // 广告请求队列
        requestQueue.addAll(builder.adConfigs)
    }

    companion object {
        /**
         * If the view is not itself a NativeAdLayout, it is searched for R.id.nativeAdContainer.
         * The cast throws if that search does not find a NativeAdLayout.
         */
        fun with(container: View): Builder {
            var adLayoutView = container
            if (adLayoutView !is NativeAdLayout) {
                adLayoutView = adLayoutView.findViewById(R.id.nativeAdContainer)
            }
            return Builder()
                .container(adLayoutView as NativeAdLayout)
        }

        /**
         * The container stays null, so handlers are set up without one.
         */
        fun empty(): Builder {
            return Builder()
        }
    }

    fun loadAd(): Job {
        return launch(Dispatchers.IO) {
            executeTask {
                it?.loadAd()
            }
        }
    }

    fun preload(): Job {
        return launch(Dispatchers.IO) {
            executeTask {
                it?.preload()
            }
        }
    }

    fun tryShowAd(): Job {
        return launch(Dispatchers.IO) {
            executeTask {
                it?.tryShowAd()
            }
        }
    }

    /**
     * Does nothing on an empty queue. The retry passes the same task along, so the fallback config
     * repeats the original action.
     */
    private fun executeTask(task: (AdHandler?) -> Unit) {
        requestQueue.poll()?.let {
            val adHandler = adRequestMap[it.getAdRequestKey()]?.invoke()
            adHandler?.init(it, builder.adLayoutId, builder.listener, builder.container)
            // On load failure, move on to the next queued config, off the main thread that the error
            // arrives on, since loadAd blocks its caller until the handler is back on main
            adHandler?.loadErrorBlock {
                launch(Dispatchers.IO) { executeTask(task) }
            }
            task.invoke(adHandler)
            // A null handler gets no error callback, so the chain stops here. Later configs wait
            // for another call.
            if (adHandler == null) Logger.d("${it.getAdRequestKey()} ad not handler class")
        }
    }

    class Builder {
        /**
         * Configs are tried in the order they were added.
         */
        val adConfigs = ArrayList<AdConfig>()
        var listener: AdLoadListener? = null
            private set
        var container: ViewGroup? = null
        /**
         * Maps each config to the layout resource its handler inflates.
         */
        var adLayoutId: ((AdConfig) -> Int)? = null

        fun addAdConfig(config: AdConfig): Builder {
            adConfigs.add(config)
            return this
        }

        fun addAdConfigs(configs: List<AdConfig>): Builder {
            configs.forEach {
                addAdConfig(it)
            }
            return this
        }

        fun adLayoutId(block: (AdConfig) -> Int): Builder {
            this.adLayoutId = block
            return this
        }

        fun listener(listener: AdLoadListener?): Builder {
            this.listener = listener
            return this
        }

        fun container(container: ViewGroup): Builder {
            this.container = container
            return this
        }

        fun build(): AdRequest {
            return AdRequest(this)
        }

    }
}
