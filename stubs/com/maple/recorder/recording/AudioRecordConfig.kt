// Stand-in for MsRecorder's AudioRecordConfig, written for this project: the AudioRecord settings.
package com.maple.recorder.recording

import android.media.AudioFormat
import android.media.MediaRecorder

/**
 * Defaults to the microphone at 44100 Hz, the one rate every device must offer, mono, 16-bit PCM.
 * Only 8-bit and 16-bit PCM, mono or stereo, can be written to a WAV file by [MsRecorder].
 */
class AudioRecordConfig(
    val audioSource: Int = MediaRecorder.AudioSource.MIC,
    val sampleRateInHz: Int = 44100,
    val channelConfig: Int = AudioFormat.CHANNEL_IN_MONO,
    val audioFormat: Int = AudioFormat.ENCODING_PCM_16BIT,
) {
    val channels: Int
        get() = if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) 2 else 1

    val bitsPerSample: Int
        get() = if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) 8 else 16

    /** Bytes in one frame, i.e. one sample of every channel. */
    val frameSize: Int
        get() = channels * bitsPerSample / 8
}
