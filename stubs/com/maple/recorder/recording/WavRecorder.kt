// Stand-in for MsRecorder's WAV recorder, written for this project: PCM from AudioRecord, read on a
// background thread, into a RIFF/WAVE file.
package com.maple.recorder.recording

import android.media.AudioRecord
import android.util.Log
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread
import kotlin.concurrent.withLock

/**
 * Writes a 44-byte header, then the PCM data. The header's sizes are brought up to date after every
 * chunk, so the file is a valid WAV file at any moment; it grows only while recording. AudioRecord
 * is touched only on the recording thread: stopped while paused, released at the end.
 */
internal class WavRecorder(
    private val file: File,
    private val config: AudioRecordConfig,
    private val transport: PullTransport,
) : Recorder {

    private enum class State { IDLE, RECORDING, PAUSED, STOPPED }

    private val lock = ReentrantLock()
    private val changed = lock.newCondition()

    @Volatile
    private var state = State.IDLE
    private var worker: Thread? = null
    private var dataSize = 0L

    // 50 ms of audio per read, so a pause or stop takes effect within one chunk.
    private val chunkSize = config.sampleRateInHz / 20 * config.frameSize

    override fun startRecording() {
        if (state != State.IDLE) return
        // On failure nothing is created and the state stays IDLE, so a later start may try again.
        val record = newAudioRecord() ?: return
        val out = try {
            file.parentFile?.mkdirs()
            RandomAccessFile(file, "rw").apply {
                setLength(0)
                write(header())
            }
        } catch (e: IOException) {
            Log.w(TAG, "cannot write $file", e)
            record.release()
            return
        }
        dataSize = 0L
        state = State.RECORDING
        worker = thread(name = TAG, isDaemon = true) { capture(record, out) }
    }

    override fun pauseRecording() {
        moveTo(State.PAUSED, State.RECORDING)
    }

    override fun resumeRecording() {
        moveTo(State.RECORDING, State.PAUSED)
    }

    override fun stopRecording() {
        if (moveTo(State.STOPPED, State.RECORDING, State.PAUSED)) {
            // Waits for the last chunk to be dropped and the file closed, so it is complete on return.
            worker?.join(STOP_WAIT_MS)
        }
    }

    private fun moveTo(next: State, vararg from: State): Boolean = lock.withLock {
        if (state !in from) return false
        state = next
        changed.signalAll()
        true
    }

    private fun newAudioRecord(): AudioRecord? {
        val minSize = AudioRecord.getMinBufferSize(
            config.sampleRateInHz, config.channelConfig, config.audioFormat
        )
        val record = try {
            AudioRecord(
                config.audioSource, config.sampleRateInHz, config.channelConfig,
                config.audioFormat, maxOf(minSize, chunkSize) * 2
            )
        } catch (e: Exception) {
            // IllegalArgumentException for unsupported settings, SecurityException without
            // RECORD_AUDIO on some devices.
            Log.w(TAG, "cannot open AudioRecord", e)
            return null
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            Log.w(TAG, "AudioRecord not initialized")
            record.release()
            return null
        }
        return record
    }

    private fun capture(record: AudioRecord, out: RandomAccessFile) {
        val buffer = ByteArray(chunkSize)
        var capturing = false
        try {
            while (true) {
                when (state) {
                    State.RECORDING -> {
                        if (!capturing) {
                            record.startRecording()
                            capturing = true
                        }
                        val read = transport.pull(record, buffer)
                        if (read < 0) {
                            Log.w(TAG, "AudioRecord read error $read")
                            break
                        }
                        // A chunk that ends after a pause or stop is dropped. Under the lock, so
                        // nothing is written once pauseRecording or stopRecording has returned.
                        lock.withLock {
                            if (read > 0 && state == State.RECORDING) append(out, buffer, read)
                        }
                    }

                    State.PAUSED -> {
                        if (capturing) {
                            record.stop()
                            capturing = false
                        }
                        lock.withLock {
                            while (state == State.PAUSED) changed.await()
                        }
                    }

                    else -> break
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "recording failed", e)
        } finally {
            state = State.STOPPED
            if (capturing) runCatching { record.stop() }
            record.release()
            runCatching { out.close() }
        }
    }

    private fun append(out: RandomAccessFile, buffer: ByteArray, length: Int) {
        out.write(buffer, 0, length)
        dataSize += length
        out.seek(RIFF_SIZE_AT)
        out.writeIntLe(36 + dataSize)
        out.seek(DATA_SIZE_AT)
        out.writeIntLe(dataSize)
        out.seek(HEADER_SIZE + dataSize)
    }

    private fun RandomAccessFile.writeIntLe(value: Long) = writeInt(Integer.reverseBytes(value.toInt()))

    /** RIFF/WAVE header with a PCM fmt chunk and an empty data chunk. */
    private fun header(): ByteArray {
        val rate = config.sampleRateInHz
        return ByteBuffer.allocate(HEADER_SIZE.toInt()).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray(Charsets.US_ASCII)).putInt(36)
            .put("WAVE".toByteArray(Charsets.US_ASCII))
            .put("fmt ".toByteArray(Charsets.US_ASCII)).putInt(16)
            .putShort(1) // PCM
            .putShort(config.channels.toShort())
            .putInt(rate)
            .putInt(rate * config.frameSize) // bytes per second
            .putShort(config.frameSize.toShort())
            .putShort(config.bitsPerSample.toShort())
            .put("data".toByteArray(Charsets.US_ASCII)).putInt(0)
            .array()
    }

    companion object {
        private const val TAG = "MsRecorder"
        private const val HEADER_SIZE = 44L
        private const val RIFF_SIZE_AT = 4L
        private const val DATA_SIZE_AT = 40L
        private const val STOP_WAIT_MS = 2000L
    }
}
