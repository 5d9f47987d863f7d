/*
 * Keeps cached ads in an in-memory map keyed by cache id. getCachedAd removes the entry it
 * returns, so each ad is handed out once.
 */
package tech.caldania.sdk.ad.cache

import tech.caldania.sdk.utils.DateUtils

object AdCacheManager {

    private val cachedAdMap: HashMap<String, AdCache> = HashMap()

    fun putAdCache(cacheId: String, adCache: AdCache) {
        cachedAdMap[cacheId] = adCache
    }

    /**
     * 取出之前缓存的广告
     */
    fun getCachedAd(cacheId: String): AdCache? {
        return cachedAdMap.remove(cacheId)
    }

    /**
     * 移除缓存的广告
     */
    fun removeCachedAd(cacheId: String) {
        cachedAdMap.remove(cacheId)
    }


    /**
     * 清空广告缓存池
     */
    fun clear() {
        cachedAdMap.clear()
    }

    /**
     * 是否可以使用该广告
     */
    fun isAvailable(cacheId: String): Boolean {
        cachedAdMap[cacheId]?.let {
            // An entry older than DateUtils.HOUR is removed here, so a check by isAvailable can
            // itself change the map.
            if (DateUtils.lostTimeIsMoreThanRange(it.cachedTime, DateUtils.HOUR)) {
                removeCachedAd(cacheId)
                return false
            }
            return true
        }
        return false
    }
}
