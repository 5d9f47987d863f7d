/*
 * Records a voice note to a file or plays one back, then on leaving saves it as a note in the
 * database or deletes it. onCreate reads the launch extras to pick record or play mode, takes the
 * audio path from the given note or a new timestamp-named file, and wires the two buttons to click
 * listeners. Those listeners flip the shared isRecord, isStart and isPause flags, then call
 * changeLogo, which redraws the icons and starts or cancels the one-second timer and animation
 * from the flags. Once a recording is stopped, isRecord becomes false, so the same file is then
 * played back. Back goes through save, and the send button writes the note with the display time
 * and sender chosen in SendDialog.
 */
package com.brivirix.letter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.maple.recorder.recording.AudioRecordConfig
import com.maple.recorder.recording.MsRecorder
import com.maple.recorder.recording.PullTransport
import com.maple.recorder.recording.Recorder
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import com.brivirix.letter.databinding.ActivityAudioBinding
import com.brivirix.letter.utils.PlayUtils
import com.brivirix.letter.widget.DeleteDialog
import com.brivirix.letter.widget.SendDialog
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AudioActivity : BaseActivity() {

    private lateinit var binding: ActivityAudioBinding
    /**
     * Set once in onCreate; the recorder, the player and both save paths all use this same path.
     */
    private lateinit var audioPath: String
    var note: Note? = null
    /**
     * Elapsed time on screen, raised by 1000 on each timer tick. Pause does not reset it, so
     * resuming continues the count. It is cleared to 0 on stop or when playback ends.
     */
    var displayMilliseconds = 0L

    /**
     * true     Record
     * false    Play
     * */
    private var isRecord = false
    /**
     * isStart means a recording or playback has begun and not been stopped. isPause means nothing
     * is running now and starts true after onCreate.
     */
    private var isStart = false
    private var isPause = false
    /**
     * Set when the screen was opened on a received note; save then closes without a dialog.
     */
    private var isReceive = false

    /**
     * Created only in record mode, so in play mode every recorder call does nothing through the
     * safe call.
     */
    private var recorder: Recorder? = null
    private var player: PlayUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing flag leaves isRecord false, so the screen opens in play mode.
        intent.getStringExtra(LAUNCH_FLAG)?.also {
            isRecord = it == LAUNCH_RECORD
        }

        // Only play puts a note in the intent; record leaves this null.
        note = intent.getSerializableExtra(NOTE) as Note?

        binding.title.setText(note?.title ?: getString(R.string.default_title))

        audioPath = note?.getAudioPath() ?: createRecordPath()
        isReceive = intent.getBooleanExtra(IS_RECEIVE, false)
        if (isRecord) {
            recorder = MsRecorder.wav(File(audioPath), AudioRecordConfig(), PullTransport.Default())
        }

        player = PlayUtils()
        // At the end of playback, return to the paused, not-started state and zero the clock, so
        // the next play counts from 0.
        player?.setPlayCompletionListener(object : PlayUtils.OnPlayCompletionListener {
            override fun onPlayEnd() {
                isPause = true
                isStart = false
                cancelTimer()
                displayMilliseconds = 0L
                binding.anim.cancelAnimation()
                changeLogo()
            }
        })

        // Start paused so changeLogo shows the idle icons and does not start the timer.
        isPause = true
        changeLogo()

        binding.stopOrRecord.setOnClickListener(stopOrRecordClick)
        binding.playOrPause.setOnClickListener(playOrPauseClick)


        binding.back.setOnClickListener {
            onBackPressed()
        }
        // The title stays read-only until edit is pressed; tapping clickArea locks it again.
        binding.title.isEnabled = false
        binding.edit.setOnClickListener {
            binding.title.isEnabled = true
            binding.title.isFocusable = true
            binding.title.isFocusableInTouchMode = true
            binding.title.setShowSoftInputOnFocus(true)
            binding.title.requestFocus()
        }
        binding.clickArea.setOnClickListener {
            binding.title.isEnabled = false
        }
        binding.send.setOnClickListener {
            // An existing note is updated in place, marked sent with the chosen display time, and
            // given isDisplay false. With no note, a new sent note is inserted with the chosen
            // sender. Both then close the screen.
            SendDialog(this) { time, sender ->
                GlobalScope.launch {
                    val title = binding.title.text.toString()

                    note?.let {
                        val noteDao = NoteDataBase.getInstance(this@AudioActivity).noteDao()
                        it.title = title
                        it.content = audioPath
                        it.isSend = true
                        it.type = Note.AUDIO
                        it.isDisplay = false
                        it.displayTime = time
                        noteDao.update(it)
                        finish()
                    } ?: let {
                        note = Note(title, audioPath, sender, Note.AUDIO, true, false, time)
                        val noteDao = NoteDataBase.getInstance(this@AudioActivity).noteDao()
                        noteDao.insertAll(note!!)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * In record mode without microphone permission, this only asks for it (API 23 and up) and
     * returns. The first press starts recording and the second stops it. In play mode it stops
     * playback and resets the clock.
     */
    private val stopOrRecordClick = View.OnClickListener {
        if (isRecord) {
            if (!hasPermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 0)
                }
                return@OnClickListener
            }
            if (!isStart) {
                startRecord()
                isPause = false
                isStart = true
            } else {
                stopRecord()
                binding.time.setText(R.string.time_default)
                timer.cancel()
                displayMilliseconds = 0L
                isPause = true
                // Clearing isRecord makes the same buttons play back the file just written.
                isRecord = false
                isStart = false
            }
        } else {
            stopPlay()
            binding.time.setText(R.string.time_default)
            timer.cancel()
            displayMilliseconds = 0L
            isPause = true
        }
        changeLogo()
    }

    /**
     * Toggles pause and resume. In record mode it does nothing until recording has started. In
     * play mode, resuming calls startPlaying on the path again.
     */
    private val playOrPauseClick = View.OnClickListener {
        if (isRecord) {
            if (!isStart) {
                return@OnClickListener
            }
            if (!isPause) {
                pauseRecord()
                isPause = true
            } else {
                resumeRecord()
                isPause = false
            }
        } else {
            if (!isPause) {
                pausePlayer()
                isPause = true
            } else {
                startPlay()
                isStart = true
                isPause = false
            }
        }
        changeLogo()
    }

    private fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun startRecord() {
        recorder?.startRecording()
    }

    private fun stopRecord() {
        recorder?.stopRecording()
    }

    private fun pauseRecord() {
        recorder?.pauseRecording()
    }

    private fun resumeRecord() {
        recorder?.resumeRecording()
    }

    private fun startPlay() {
        player?.startPlaying(audioPath)
    }

    private fun stopPlay() {
        player?.stopPlaying()
    }

    private fun pausePlayer() {
        player?.pausePlay()
    }

    /**
     * Example: after recording starts, isRecord and isStart are true and isPause is false. The
     * play icon then shows at 0.7 scale, and the timer and animation run. Pausing sets isPause,
     * which cancels both.
     */
    private fun changeLogo() {
        if (isRecord) {
            binding.stopOrRecord.setImageResource(R.drawable.ic_audio_record)
            val resId = if (isPause) R.drawable.ic_audio_pause else R.drawable.ic_audio_play
            binding.playOrPause.scaleX = 0.7f
            binding.playOrPause.scaleY = 0.7f
            binding.playOrPause.setImageResource(resId)
        } else {
            binding.stopOrRecord.setImageResource(R.drawable.ic_audio_stop)
            val resId = if (isPause) R.drawable.ic_audio_pause else R.drawable.ic_audio_play
            binding.playOrPause.setImageResource(resId)
        }

        // changeLogo runs after every state change, so it is the single place that starts or stops
        // the tick timer.
        if (isStart && !isPause) {
            startTimer()
            binding.anim.playAnimation()
        } else {
            cancelTimer()
            binding.anim.cancelAnimation()
        }
    }

    private var timer = Timer()
    private var pauseMilliseconds = 0L
    /**
     * A cancelled java.util.Timer cannot schedule again, so each start makes a new one. The first
     * tick waits pauseMilliseconds, then one fires every 1000 ms.
     */
    private fun startTimer() {
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the timer thread; the text change is posted to the UI thread.
                displayMilliseconds += 1000L
                runOnUiThread {
                    binding.time.text = PlayUtils.getTime(this@AudioActivity, displayMilliseconds)
                }
            }
        }, pauseMilliseconds, 1000L)
    }

    private fun cancelTimer() {
        // Keeps the sub-second part of the wall clock as the next first-tick delay. Cancelling at
        // a time ending in 345 ms gives a 345 ms wait before the first tick after resume.
        pauseMilliseconds = System.currentTimeMillis() % 1000
        timer.cancel()
    }

    /**
     * Names the file by the current time in milliseconds inside the app's private files directory.
     */
    private fun createRecordPath() =
        filesDir.path + File.separator + System.currentTimeMillis().toString()

    /**
     * With no file on disk, or for a received note, it just closes. Otherwise the dialog offers to
     * delete the note and its file, or to save the note as unsent. Saving inserts a new note with
     * the default sender when none exists yet.
     */
    private fun save() {
        val file = File(audioPath)
        if (!file.exists()) {
            // 未被操作过
            finish()
            return
        }
        // 从信箱拆信过来的 不需要弹窗
        if (isReceive) {
            finish()
            return
        }
        val title = binding.title.text.toString()
        DeleteDialog.show(
            this,
            String.format(getString(R.string.del_format), title),
            {
                // With no note there is no database row to delete; the screen still closes.
                note?.let {
                    GlobalScope.launch(Dispatchers.IO) {
                        val noteDao = NoteDataBase.getInstance(this@AudioActivity).noteDao()
                        noteDao.delete(it)
                        File(audioPath).delete()
                    }
                }
                finish()
            },
            {
                GlobalScope.launch {
                    note?.let {
                        val noteDao = NoteDataBase.getInstance(this@AudioActivity).noteDao()
                        it.title = title
                        it.content = audioPath
                        it.isSend = false
                        it.type = Note.AUDIO
                        noteDao.update(it)
                        finish()
                    } ?: let {
                        note = Note(title, audioPath, getDefaultSender(this@AudioActivity), Note.AUDIO, false)
                        val noteDao = NoteDataBase.getInstance(this@AudioActivity).noteDao()
                        noteDao.insertAll(note!!)
                        finish()
                    }
                }
            }
        )
    }

    /**
     * Back always goes through save, which decides whether and how to close.
     */
    override fun onBackPressed() {
        save()
    }

    /**
     * Leaving the foreground pauses the player and the recorder, with a toast if something was
     * running. The flags then show the paused state on return.
     */
    override fun onPause() {
        super.onPause()
        if (isStart && !isPause) {
            Toast.makeText(this, R.string.recording_paused, Toast.LENGTH_SHORT).show()
        }
        isPause = true
        player?.pausePlay()
        recorder?.pauseRecording()
        changeLogo()
    }

    /**
     * Final release of the timer, the playback and the recording.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        player?.stopPlaying()
        recorder?.stopRecording()
    }

    companion object {
        private const val LAUNCH_RECORD = "LAUNCH_RECORD"
        private const val LAUNCH_PLAY = "LAUNCH_PLAY"

        private const val LAUNCH_FLAG = "LAUNCH_FLAG"

        private const val NOTE = "NOTE"
        private const val IS_RECEIVE = "is_receive"

        /**
         * Starts record mode with no note; NEW_TASK lets a non-activity context call it.
         */
        fun record(context: Context) {
            val intent = Intent(context, AudioActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(LAUNCH_FLAG, LAUNCH_RECORD)
            }
            context.startActivity(intent)
        }

        /**
         * Starts play mode for an existing note; isReceive true skips the save dialog on back.
         */
        fun play(context: Context, note: Note, isReceive: Boolean = false) {
            val intent = Intent(context, AudioActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(LAUNCH_FLAG, LAUNCH_PLAY)
                putExtra(IS_RECEIVE, isReceive)
                putExtra(NOTE, note)
            }
            context.startActivity(intent)
        }
    }
}
