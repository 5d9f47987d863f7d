package com.brivirix.letter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Context
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.data.Note
import com.brivirix.letter.fragment.BaseFragment
import com.brivirix.letter.notify.JobNotifyService
import com.brivirix.letter.notify.NotifyService
import com.brivirix.letter.widget.SendSuccDialog
import com.google.android.material.tabs.TabLayout
import java.util.Calendar
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import android.app.DatePickerDialog as SysDatePicker
import com.brivirix.letter.widget.DatePickerDialog as DayPicker

@RunWith(RobolectricTestRunner::class)
class LetterTest {
    /**
     * Plain application; the shadow is looked up where needed.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built once per test by the first call to tab.
     */
    private lateinit var main: ActivityController<AppActivity>

    @Before
    fun setUp() = resetState()

    /**
     * Selects page i and waits up to 20 s for the list to hold rows items and bind a holder at
     * position 0. With zero rows, that holder is the "Nothing here yet" view.
     */
    private fun tab(i: Int, rows: Int = 0): BaseFragment {
        if (!::main.isInitialized) main = Robolectric.buildActivity(AppActivity::class.java).setup()
        val pager = main.get().findViewById<ViewPager>(R.id.pager)
        pager.currentItem = i
        val f = (pager.adapter as AppActivity.Adapter).getItem(i) as BaseFragment
        until { (f.recycler.adapter as NoteAdapter?)?.data?.size == rows && f.recycler.findViewHolderForAdapterPosition(0) != null }
        return f
    }

    private fun BaseFragment.row(i: Int) = recycler.findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Fails unless the next started activity is T, then builds T from that same intent.
     */
    private inline fun <reified T : Activity> next(): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun Activity.text(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun AlertDialog.ok() = getButton(AlertDialog.BUTTON_POSITIVE).performClick().also { idle() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each waiting check allows 20 s before failing.
     */
    private fun until(done: () -> Boolean) = assertTrue(idleUntil(20000, done))
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun notes() = dao { getAll() }

    private fun leave(a: Activity) {
        a.click(R.id.back)
        until { a.isFinishing }
    }

    /** Fills the shown SendDialog with [day] (and [hour]:[minute] if given) and confirms it. */
    private fun send(day: Calendar, hour: Int? = null, minute: Int = 0) {
        // Keeps the send dialog because each picker opened below becomes the latest dialog.
        val send = dialog()
        send.click(R.id.et_send_to)
        (dialog() as SysDatePicker).run {
            datePicker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
            ok()
        }
        if (hour != null) {
            send.click(R.id.et_send_time)
            (dialog() as TimePickerDialog).run {
                updateTime(hour, minute)
                ok()
            }
        }
        send.findViewById<EditText>(R.id.et_sender).setText("Ann")
        send.click(R.id.btn_send)
        // A successful send replaces the latest dialog with SendSuccDialog, which is confirmed to
        // finish.
        assertTrue(dialog() is SendSuccDialog)
        dialog().click(R.id.btn_confirm)
    }

    private fun inDays(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, n) }
    /**
     * Compares calendar days only, as year plus day of year; inDays(3) matches any time three days
     * ahead.
     */
    private fun Calendar.day() = listOf(get(Calendar.YEAR), get(Calendar.DAY_OF_YEAR))
    private fun at(ms: Long) = Calendar.getInstance().apply { timeInMillis = ms }

    @Test
    fun startShowsTabsEmptyListServiceAndJob() {
        val f = tab(0)
        val tabs = main.get().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Open mail", "Audio mail", "Sticky notes", "Receive mail"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Nothing here yet", (f.row(0) as TextView).text.toString())
        assertTrue(shadowOf(app).allStartedServices.any { it.component?.className == NotifyService::class.java.name })
        val js = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // After cancelAll, one pause and resume must schedule exactly one job, with ID 94, a 10000
        // ms minimum latency and a 20000 ms deadline.
        js.cancelAll()
        main.pause().resume()
        val job = js.allPendingJobs.single()
        assertEquals(94, job.id)
        assertEquals(10000, job.minLatencyMillis)
        assertEquals(20000, job.maxExecutionDelayMillis)
        assertEquals(JobNotifyService::class.java.name, job.service.className)
    }

    @Test
    fun jobNotifyServiceFinishesAndAsksForReschedule() {
        val s = Robolectric.buildService(JobNotifyService::class.java).create().get()
        val p = Parcel.obtain()
        // An empty parcel gives a JobParameters with default values, enough to call onStartJob.
        val params = JobParameters.CREATOR.createFromParcel(p).also { p.recycle() }
        assertTrue(s.onStartJob(params))
        assertTrue(shadowOf(s).isJobFinished)
        assertTrue(shadowOf(s).isRescheduleNeeded)
    }

    @Test
    fun writeAndSendOpenLetter() {
        tab(0).writeBtn.performClick()
        val a = next<NoteActivity>()
        a.text(R.id.et_content, "Hello")
        a.click(R.id.send)
        // A missing title blocks sending, and content of only whitespace blocks it too; neither
        // opens a dialog.
        assertNull(dialog())
        a.text(R.id.et_title, "T")
        a.text(R.id.et_content, " \n ")
        a.click(R.id.send)
        assertNull(dialog())
        a.text(R.id.et_content, "Hello")
        a.click(R.id.send)
        val send = dialog()
        send.click(R.id.btn_send)
        // Pressing send with no date keeps the same dialog open.
        assertSame(send, dialog())
        val day = inDays(3)
        send(day, 0, 30)
        until { notes().isNotEmpty() && a.isFinishing }
        val n = notes().single()
        // The sent letter is type 1, marked sent and hidden, with a display time of 00:30 three
        // days ahead.
        assertEquals(listOf("T", "Hello", "Ann", 1, true, false), listOf(n.title, n.content, n.sender, n.type, n.isSend, n.isDisplay))
        val t = at(n.displayTime)
        assertEquals(day.day() + listOf(0, 30), t.day() + listOf(t[Calendar.HOUR_OF_DAY], t[Calendar.MINUTE]))
    }

    @Test
    fun leaveSavesTextButNotEmptyNote() {
        val f = tab(0)
        f.writeBtn.performClick()
        // Leaving an untouched note saves nothing, as the single() below shows.
        leave(next<NoteActivity>())
        f.writeBtn.performClick()
        val a = next<NoteActivity>()
        a.text(R.id.et_title, "T")
        val t0 = System.currentTimeMillis()
        leave(a)
        val n = notes().single()
        // A note with only a title is saved with empty content, unsent and visible, stamped with
        // the time it was left.
        assertEquals(listOf("T", "", 1, false, true), listOf(n.title, n.content, n.type, n.isSend, n.isDisplay))
        assertTrue(n.displayTime in t0..System.currentTimeMillis())
    }

    @Test
    fun editLetterRenewsTimeOnlyOnChange() {
        dao { insert(Note("T", "C", "", isDisplay = true, displayTime = 1000)) }
        val f = tab(0, 1)
        f.row(0).performClick()
        var a = next<NoteActivity>()
        assertEquals("T", a.findViewById<TextView>(R.id.et_title).text.toString())
        assertEquals("C", a.findViewById<TextView>(R.id.et_content).text.toString())
        leave(a)
        // Leaving without edits keeps the old display time of 1000.
        assertEquals(1000L, notes().single().displayTime)
        f.row(0).performClick()
        a = next()
        a.text(R.id.et_content, "C2")
        val t0 = System.currentTimeMillis()
        leave(a)
        val n = notes().single()
        assertEquals("C2", n.content)
        // Changing the content renews the display time to the time of leaving.
        assertTrue(n.displayTime >= t0)
    }

    @Test
    fun writeAndEditStickyNote() {
        tab(2).writeBtn.performClick()
        var a = next<NoteActivity>()
        val et = a.findViewById<EditText>(R.id.et_content)
        assertEquals("Write a note", ReflectionHelpers.getField<CharSequence>(et, "mHint").toString())
        et.setText("x".repeat(600))
        // The sticky content field keeps only 500 of the 600 characters typed.
        assertEquals(500, et.text.length)
        leave(a)
        val id = notes().single().also { assertEquals(3, it.type) }.id
        // Pausing and resuming reloads the sticky list so the new note appears as a row.
        main.pause().resume()
        tab(2, 1).row(0).performClick()
        a = next()
        assertEquals("x".repeat(500), a.findViewById<EditText>(R.id.et_content).text.toString())
        a.text(R.id.et_content, "new")
        leave(a)
        val n = notes().single()
        // The edit updates the same row, keeping its ID and type 3.
        assertEquals(listOf(id, "new", 3), listOf(n.id, n.content, n.type))
    }

    @Test
    fun receiveListsDueUnsentNotesAndResends() {
        val now = System.currentTimeMillis()
        dao {
            insert(Note("Due", "Hi", "Bob", displayTime = now - 1000))
            insert(Note("Sent", "x", "", isSend = true, displayTime = now - 1000))
            insert(Note("Later", "x", "", displayTime = now + 3600000))
        }
        // Only "Due" is listed: "Sent" is already sent and "Later" is an hour ahead.
        val f = tab(3, 1)
        f.row(0).performClick()
        val a = next<ReceiveActivity>()
        assertEquals(listOf("Due", "Hi", "From: Bob"),
            listOf(R.id.tv_title, R.id.tv_content, R.id.tv_from).map { a.findViewById<TextView>(it).text.toString() })
        a.click(R.id.send)
        val day = inDays(2)
        send(day)
        // Resending moves the note's display time to the chosen day two days ahead.
        until { at(notes().first { it.title == "Due" }.displayTime).day() == day.day() }
    }

    @Test
    fun longPressDeletesNote() {
        dao {
            insert(Note("A", "a", ""))
            insert(Note("B", "b", ""))
        }
        val f = tab(0, 2)
        val color = notes().first { it.title == "B" }.bgColor
        // Row 0 is "B", the later insert. The long press recolours it even when the dialog is
        // cancelled.
        f.row(0).performLongClick()
        dialog().click(R.id.cancel)
        until { notes().first { it.title == "B" }.bgColor != color }
        f.row(0).performLongClick()
        dialog().click(R.id.ok)
        until { notes().map { it.title } == listOf("A") }
        // ok removes B both from the database and from the adapter's data.
        assertEquals(listOf("A"), (f.recycler.adapter as NoteAdapter).data.map { it.title })
    }

    @Test
    fun listLoadsAgainWhenItsViewIsRecreated() {
        val f = tab(0)
        // The note is inserted after the list has loaded; it appears only after detach and attach
        // recreate the fragment's view.
        dao { insert(Note("A", "a", "")) }
        val fm = main.get().supportFragmentManager
        fm.beginTransaction().detach(f).commitNow()
        fm.beginTransaction().attach(f).commitNow()
        assertEquals("A", (tab(0, 1).row(0).findViewById<TextView>(R.id.title)).text.toString())
    }

    @Test
    fun datePickerDialogAllowsNoPastDay() {
        val before = System.currentTimeMillis()
        val d = DayPicker(tab(0).requireActivity())
        val picker = d.findViewById<DatePicker>(R.id.date_picker)
        // The dialog shows itself on construction, and its minimum date is the time it was built,
        // so past days cannot be picked.
        assertTrue(d.isShowing)
        assertTrue(picker.minDate in before..System.currentTimeMillis())
    }

    @Test
    fun daoQueries() {
        dao {
            // Arguments after the first three are type, isSend, isDisplay and displayTime, going
            // by the named arguments elsewhere.
            insert(Note("1", "", "", 1, false, true, 300))
            insert(Note("2", "", "", 3, false, true, 100))
            insert(Note("3", "", "", 1, true, true, 200))
            insert(Note("4", "", "", 1, false, false, System.currentTimeMillis() + 3600000))
            insert(Note("5", "", "", 2, true, false, 50))
        }
        fun List<Note>.t() = joinToString("") { it.title }
        dao {
            // Receive returns unsent notes already due, earliest first: "2" at 100, then "1" at
            // 300; "4" is still in the future. With 150 passed, only "2" remains.
            assertEquals("21", getAllReceive().t())
            assertEquals("2", getAllReceive(150).t())
            // Type 1 notes come back in reverse insertion order.
            assertEquals("431", getNote(1).t())
            // Of the three rows with isDisplay true, only "1" is returned; "2" has type 3 and "3"
            // is sent.
            assertEquals("1", getDisplayNote().t())
            // Only "3" is returned, although "5" is also sent; "5" has type 2.
            assertEquals("3", getSendNote().t())
        }
    }
}
