// Stand-in for MsRecorder's PullTransport, written for this project: how audio is pulled out of AudioRecord.
package com.maple.recorder.recording

import android.media.AudioRecord

interface PullTransport {

    /**
     * Reads the next chunk of [record] into [buffer] and returns the number of bytes read, or a
     * negative AudioRecord error code.
     */
    fun pull(record: AudioRecord, buffer: ByteArray): Int

    /** Plain blocking reads, so the audio source sets the pace. */
    class Default : PullTransport {
        override fun pull(record: AudioRecord, buffer: ByteArray): Int =
            record.read(buffer, 0, buffer.size)
    }
}
