// Stand-in for Audience Network's AdSettings, written for this project: no network, the setting is ignored.
package com.facebook.ads

object AdSettings {

    /** Ignored: stand-in ads behave the same in debug and release builds. */
    fun setDebugBuild(debugBuild: Boolean) = Unit
}
