// Stand-in for MsRecorder's Recorder, written for this project: the four calls AudioActivity makes.
package com.maple.recorder.recording

/**
 * A one-shot recording: start, then any number of pause and resume, then stop. A call in the
 * wrong state (pause before start, anything after stop) does nothing.
 */
interface Recorder {
    fun startRecording()
    fun pauseRecording()
    fun resumeRecording()
    fun stopRecording()
}
