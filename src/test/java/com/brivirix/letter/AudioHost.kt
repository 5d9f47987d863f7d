/*
 * Installs test fakes for the microphone and for MediaPlayer duration lookups, and sets animator
 * durations to zero. The fake source returns bytes at the real-time pace of 44100 Hz mono 16-bit.
 * The MediaPlayer provider reads the duration of each WAV file from its header. install has to run
 * before code under test creates an AudioRecord or sets a MediaPlayer data source.
 */
package com.brivirix.letter

import android.provider.Settings.Global
import java.io.RandomAccessFile
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** A microphone paced at 44100 Hz mono 16-bit, WAV lengths for MediaPlayer, animations off. */
object AudioHost {
    fun install() {
        // A scale of 0 makes animator-driven views skip timed animation while tests idle the
        // looper.
        Global.putFloat(getApplication().contentResolver, Global.ANIMATOR_DURATION_SCALE, 0f)
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(b: ByteArray, off: Int, len: Int, blocking: Boolean): Int {
                    // 88200 bytes per second is 44100 samples of 2 bytes each, so a read of 8820
                    // bytes sleeps 100 ms, the same as real capture.
                    Thread.sleep(len * 1000L / 88200)
                    for (i in off until off + len) b[i] = (i * 37).toByte()
                    return len
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider { ds ->
            val path = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(ds) as String
            RandomAccessFile(path, "r").use {
                // WAV header fields are little-endian, and readInt is big-endian, hence
                // reverseBytes. Duration in ms is data size at offset 40 times 1000 over the field
                // at offset 28. For example, 97020 bytes at 88200 gives 1100 ms.
                it.seek(28); val rate = Integer.reverseBytes(it.readInt())
                it.seek(40); MediaInfo((Integer.reverseBytes(it.readInt()) * 1000L / rate).toInt(), 0)
            }
        }
    }
}
