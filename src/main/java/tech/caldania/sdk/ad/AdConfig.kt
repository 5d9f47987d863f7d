/*
 * AdConfig describes one ad slot by platform, type and placement ID, and is Parcelable so it can
 * travel between components. getAdRequestKey leaves out placementId, so configs with the same
 * platform and type share one key. getCacheId is built from toString, which includes placementId,
 * so it tells those same configs apart. The log helpers lowercase every message.
 */
package tech.caldania.sdk.ad

import android.os.Parcel
import android.os.Parcelable
import com.orhanobut.logger.Logger
import java.util.Locale
import tech.caldania.sdk.AdPlat

data class AdConfig(
    val adPlat: String=AdPlat.FACEBOOK,
    val adType: String="",
    var placementId: String = "",
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdConfig> = object : Parcelable.Creator<AdConfig> {
            override fun createFromParcel(parcel: Parcel): AdConfig {
                // Fields are read back in the order writeToParcel writes them. The !! throws if a
                // null string was stored.
                return AdConfig(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AdConfig?> {
                return arrayOfNulls(size)
            }
        }

        fun getAdRequestKey(adPlat: String, adType: String): String {
            // Example: FACEBOOK and BANNER give "facebook banner".
            return "${adPlat} ${adType}".lowercase(Locale.US)
        }
    }

    /**
     * 同平台同 type 的广告共用的请求 key
     * */
    fun getAdRequestKey(): String{
        return getAdRequestKey(adPlat,adType)
    }

    fun logAllInfo(msg: String) {
        Logger.d("${adPlat} ${adType} ${placementId} $msg".lowercase(Locale.US))
    }

    fun logSimpleInfo(msg: String) {
        Logger.d("${adPlat} ${adType} $msg".lowercase(Locale.US))
    }

    override fun toString(): String {
        return "AdConfig(adPlat='$adPlat', adType='$adType', placementId='$placementId')"
    }

    /**
     * 广告的唯一性标识
     * */
    fun getCacheId(): String {
        // This relies on the overridden toString, so changing that format changes every cache ID.
        return toString()
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The write order must stay adPlat, adType, placementId to match createFromParcel.
            writeString(this@AdConfig.adPlat)
            writeString(this@AdConfig.adType)
            writeString(this@AdConfig.placementId)
        }

    }
}
