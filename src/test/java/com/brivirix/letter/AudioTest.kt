package com.brivirix.letter

import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivirix.letter.data.Note
import com.brivirix.letter.fragment.BaseFragment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder.LITTLE_ENDIAN
import java.text.SimpleDateFormat
import java.time.Duration.ofMillis
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers.getField

@RunWith(RobolectricTestRunner::class)
class AudioTest {
    /**
     * The shadow application grants permissions and yields the activities started by clicks.
     */
    private val app get() = shadowOf(getApplication())
    /**
     * The date string the tests expect in an audio note's sender field.
     */
    private val today get() = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * The play_or_pause button shows this drawable whenever recording or playback is paused or
     * stopped.
     */
    private val pause = R.drawable.ic_audio_pause

    @Before
    fun setUp() {
        // The audio fakes are installed fresh for each test, after the shared reset.
        resetState()
        AudioHost.install()
    }

    /**
     * Builds a new AppActivity on every call and returns the fragment of pager page 1, the audio
     * list.
     */
    private fun audioTab() = buildActivity(AppActivity::class.java).setup().get().findViewById<ViewPager>(R.id.pager)
        .run { currentItem = 1; adapter!!.instantiateItem(this, 1) as BaseFragment }

    /**
     * With no argument, the intent comes from clicking the audio tab's write button; the list test
     * passes the intent started by a row click instead.
     */
    private fun open(i: Intent = audioTab().writeBtn.performClick().let { app.nextStartedActivity }) =
        buildActivity(AudioActivity::class.java, i).setup().get()

    private fun AudioActivity.tap(id: Int) = apply {
        findViewById<View>(id).performClick()
        // Idling the main looper runs posted work from the click before the next assertion reads
        // the screen.
        shadowOf(getMainLooper()).idle()
    }

    /**
     * The recording is the single file in filesDir whose name is all digits. Returns null if there
     * is no such file or more than one.
     */
    private fun AudioActivity.wav() = filesDir.listFiles()!!.singleOrNull { it.name.all(Char::isDigit) }
    private fun AudioActivity.time() = findViewById<TextView>(R.id.time).text.toString()
    private fun AudioActivity.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
    private fun dialogTap(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun saved(): Note {
        // Waits up to 10 s for the background save, then requires exactly one note.
        assertTrue(idleUntil(10000) { dao { getAll() }.isNotEmpty() })
        return dao { getAll() }.single()
    }

    @Test
    fun recordPauseResumeStopThenKeepDraft() {
        app.grantPermissions(RECORD_AUDIO)
        val a = open().tap(R.id.stop_or_record)
        val f = a.wav()!!
        // More than 44 bytes means audio data has been written after the WAV header.
        assertTrue(idleUntil { a.time() != "00:00:00" && f.length() > 44 })
        val n = a.tap(R.id.play_or_pause).let { f.length() }
        assertEquals(pause, a.icon(R.id.play_or_pause))
        // Sleeps without idling while recording is paused; the file length must not change.
        Thread.sleep(300)
        assertEquals(n, f.length())
        a.tap(R.id.play_or_pause)
        assertTrue(idleUntil { f.length() > n })
        // Stopping finalises the header. Offset 4 must be the file length minus 8, and offset 40
        // must be the length minus the 44-byte header; the 200 ms wait shows nothing is written
        // afterwards.
        val h = ByteBuffer.wrap(a.tap(R.id.stop_or_record).wav()!!.readBytes()).order(LITTLE_ENDIAN)
        Thread.sleep(200)
        assertEquals(listOf(f.length() - 8, f.length() - 44), listOf(h.getInt(4), h.getInt(40)).map { it.toLong() })
        assertEquals("00:00:00", a.time())
        a.onBackPressed()
        // Cancelling the leave dialog keeps the recording as an unsent note of type 2 whose
        // content is the file path.
        dialogTap(R.id.cancel)
        val note = saved()
        assertEquals(listOf(2, f.path, today, false), listOf(note.type, note.content, note.sender, note.isSend))
        assertTrue(a.isFinishing)
    }

    @Test
    fun sendSavesSentAudioNote() {
        app.grantPermissions(RECORD_AUDIO)
        val a = open().tap(R.id.stop_or_record).tap(R.id.stop_or_record).tap(R.id.send)
        // Sets the date as text directly rather than through the date picker, then confirms both
        // dialogs.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_send_to).setText("2099-01-01")
        dialogTap(R.id.btn_send)
        dialogTap(R.id.btn_confirm)
        val note = saved()
        assertEquals(listOf(2, a.wav()!!.path, today, true, false),
            listOf(note.type, note.content, note.sender, note.isSend, note.isDisplay))
    }

    @Test
    fun listShowsDurationThenPlaysPausesEndsStopsAndDeletes() {
        app.grantPermissions(RECORD_AUDIO)
        val r = open().tap(R.id.stop_or_record)
        // Waits for more than 97020 bytes of data, so the fake duration exceeds 1100 ms and the
        // list shows "00:00:01".
        assertTrue(idleUntil(10000) { r.wav()!!.length() > 44 + 97020 })
        r.tap(R.id.stop_or_record).onBackPressed()
        dialogTap(R.id.cancel)
        val path = saved().content
        val rv = audioTab().recycler
        assertTrue(idleUntil { rv.adapter?.itemCount == 1 })
        // 1 shl 30 is MeasureSpec.EXACTLY, so the list is measured at exactly 1080 by 1920. This
        // lays out rows before getChildAt is used.
        rv.measure(1 shl 30 or 1080, 1 shl 30 or 1920)
        rv.layout(0, 0, 1080, 1920)
        assertEquals("00:00:01", rv.getChildAt(0).findViewById<TextView>(R.id.duration).text)
        rv.getChildAt(0).performClick()
        val a = open(app.nextStartedActivity)
        val clock = shadowOf(getMainLooper())
        // Opened from a row, the activity is in playback mode, and the button shows ic_audio_play
        // while playing.
        assertEquals(R.drawable.ic_audio_stop, a.icon(R.id.stop_or_record))
        assertEquals(R.drawable.ic_audio_play, a.tap(R.id.play_or_pause).icon(R.id.play_or_pause))
        // Keeps the first MediaPlayer so the test can check that resuming after a pause ends it.
        val first = getField<MediaPlayer>(getField(a, "player"), "player")
        clock.idleFor(ofMillis(700))
        assertEquals(pause, a.tap(R.id.play_or_pause).icon(R.id.play_or_pause))
        clock.idleFor(ofMillis(2000))
        a.tap(R.id.play_or_pause)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        // After 1000 ms more, playback has finished: the icon returns to pause and the display
        // time is 0.
        clock.idleFor(ofMillis(1000))
        assertEquals(pause, a.icon(R.id.play_or_pause))
        assertEquals(0L, a.displayMilliseconds)
        a.tap(R.id.play_or_pause)
        assertTrue(idleUntil { a.time() == "00:00:01" })
        assertEquals(pause, a.tap(R.id.stop_or_record).icon(R.id.play_or_pause))
        assertEquals("00:00:00", a.time())
        a.onBackPressed()
        // Confirming with ok deletes both the note and its file.
        dialogTap(R.id.ok)
        assertTrue(idleUntil { dao { getAll() }.isEmpty() && !File(path).exists() })
        assertTrue(a.isFinishing)
    }

    @Test
    fun recordModeAsksPermissionThenBackClosesOrDeletes() {
        // Without RECORD_AUDIO, tapping record only requests the permission and writes no file;
        // back then finishes with no dialog.
        val a = open().tap(R.id.play_or_pause).tap(R.id.stop_or_record)
        assertEquals(listOf(RECORD_AUDIO), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertNull(a.wav())
        a.onBackPressed()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(a.isFinishing)
        app.grantPermissions(RECORD_AUDIO)
        val b = open().tap(R.id.stop_or_record).tap(R.id.stop_or_record)
        b.onBackPressed()
        dialogTap(R.id.ok)
        // The sleep gives the background discard time to finish before the database is checked.
        Thread.sleep(300)
        assertTrue(b.isFinishing)
        assertTrue(dao { getAll() }.isEmpty())
    }
}
