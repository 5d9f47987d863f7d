/*
 * Holds SDK-wide constants; only FLURRY_ID is read in these files.
 */
package tech.caldania.config

import android.util.Log

object SdkConfig {
    /**
     * The also block logs the first character when this object is initialised.
     */
    val DEFAULT_PATH = "fab.kt".also { Log.d("path", it.first().toString()) }
    const val aesKey = "YOUR_AES_KEY"
    const val SERVER_ADDRESS = "http://sdk-server.example/"

    const val FLURRY_ID = "YOUR_FLURRY_API_KEY"

}
