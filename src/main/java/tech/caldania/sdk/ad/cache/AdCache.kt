/*
 * Pairs a cached native ad with its creation time in milliseconds.
 */
package tech.caldania.sdk.ad.cache

data class AdCache(val nativeAd: Any, val cachedTime: Long = System.currentTimeMillis())
