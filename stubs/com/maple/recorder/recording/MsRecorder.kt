// Stand-in for MsRecorder's entry point, written for this project: WAV recording only.
package com.maple.recorder.recording

import java.io.File

object MsRecorder {

    /** The file is not created until recording starts. */
    fun wav(file: File, config: AudioRecordConfig, transport: PullTransport): Recorder =
        WavRecorder(file, config, transport)
}
