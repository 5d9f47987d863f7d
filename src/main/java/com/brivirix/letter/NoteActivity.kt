/*
 * Provides one screen for writing new entries and editing existing notes, with the launch mode
 * chosen by a string extra that the companion's starter methods put on the intent. onCreate reads
 * that mode and the optional serialized note, then fills or configures the title and content
 * fields. There are two ways to save: the send button opens SendDialog and inserts a new note with
 * the chosen date and sender, while back() updates the passed note or inserts a new one. Both
 * saves run in a GlobalScope coroutine and close the activity only after the database call
 * completes.
 */
package com.brivirix.letter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import com.brivirix.letter.databinding.ActivityNoteBinding
import com.brivirix.letter.widget.SendDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tech.caldania.sdk.ad.BannerAd
import androidx.appcompat.app.AppCompatActivity

class NoteActivity : AppCompatActivity() {

    lateinit var binding: ActivityNoteBinding
    /**
     * Set once in onCreate from the intent; it decides which field setup runs and which note type
     * both save paths write.
     */
    lateinit var launchFlag: String
    /**
     * Null when started through write(), so back() inserts instead of updating.
     */
    var note: Note? = null

    companion object {
        /**
         * Intent extra keys and the three launch-mode values checked by the when block in
         * onCreate.
         */
        private const val NOTE = "NOTE"
        private const val LAUNCH_FLAG = "LAUNCH_FLAG"
        private const val LAUNCH_WRITE_OPEN = "LAUNCH_WRITE_OPEN"
        private const val LAUNCH_WRITE_STICKY = "LAUNCH_WRITE_STICKY"
        private const val LAUNCH_EDIT = "LAUNCH_EDIT"

        /*写日记*/
        fun write(context: Context, isOpen: Boolean) {
            val intent = Intent(context, NoteActivity::class.java)
            // NEW_TASK lets callers start this screen from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(LAUNCH_FLAG, if (isOpen) LAUNCH_WRITE_OPEN else LAUNCH_WRITE_STICKY)/*公开or私密*/
            context.startActivity(intent)
        }

        /*编辑日记*/
        fun edit(context: Context, note: Note) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(LAUNCH_FLAG, LAUNCH_EDIT)
            intent.putExtra(NOTE, note)
            context.startActivity(intent)
        }

        /*编辑便签*/
        fun stickyEdit(context: Context, note: Note) {
            val intent = Intent(context, NoteActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(LAUNCH_FLAG, LAUNCH_EDIT)
            intent.putExtra(LAUNCH_FLAG, LAUNCH_WRITE_STICKY)
            intent.putExtra(NOTE, note)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The !! throws if the activity starts without a mode, so every launch must go through the
        // companion methods.
        launchFlag = intent?.getStringExtra(LAUNCH_FLAG)!!
        note = intent?.getSerializableExtra(NOTE) as Note?

        binding.back.setOnClickListener { back() }
        binding.voice.setOnClickListener {
            startActivity(Intent(this, AudioActivity::class.java))
        }
        binding.send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Send does nothing when the title is empty or the content is blank after
                // trimming, so whitespace-only content never reaches the dialog.
                if (binding.etTitle.text.toString().isEmpty())
                    return
                if (binding.etContent.text?.trim().toString().isNullOrEmpty())
                    return
                // The dialog callback supplies the date and sender; the insert uses that date
                // rather than the current time, and finish waits for the insert to complete.
                SendDialog(this@NoteActivity) { date: Long, sender: String ->
                    GlobalScope.launch {
                        NoteDataBase.getInstance(this@NoteActivity).noteDao()
                            .insertAll(
                                Note(
                                    binding.etTitle.text.toString(),
                                    binding.etContent.text?.toString()!!,
                                    sender,
                                    if (launchFlag == LAUNCH_WRITE_STICKY) Note.NOTE else Note.OPEN,
                                    true,
                                    false,
                                    date
                                )
                            )
                    }.invokeOnCompletion {
                        finish()
                    }
                }
            }
        })

        when (launchFlag) {
            LAUNCH_EDIT -> {
                binding.etTitle.setText(note?.title)
                binding.etContent.setText(note?.content)
            }
            LAUNCH_WRITE_OPEN -> {

            }
            LAUNCH_WRITE_STICKY -> {
                // stickyEdit arrives here with its note, which the fields show for editing.
                binding.etTitle.setText(note?.title)
                binding.etContent.setText(note?.content)
                binding.etContent.hint = getString(R.string.content)
                binding.etContent.setHintTextColor(resources.getColor(R.color.hint_content))
                // The filter and the counter share the 500 limit, so the visible counter matches
                // what the field accepts.
                binding.etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
                binding.textinputlayout.setCounterMaxLength(500)
            }
        }
        // The banner is bound to this activity's lifecycle.
        BannerAd(binding.root, ViewGroup.LayoutParams.MATCH_PARENT, lifecycle, "YOUR_BANNER_PLACEMENT_ID")
    }

    override fun onBackPressed() {
        // System back goes through the same save logic as the back button.
        back()
    }

    private fun back() {
        val title = binding.etTitle.text.toString()
        // Leaving with both fields empty saves nothing and closes at once.
        if (title.isNullOrEmpty() && binding.etContent.text.toString().isEmpty()) {
            finish()
            return
        }
        GlobalScope.launch {
            // A passed-in note is changed in place inside the coroutine and then written back.
            if (note != null) {
                NoteDataBase.getInstance(this@NoteActivity).noteDao().update(
                    note!!.apply {
                        // Only refresh the display time when the title or content changed
                        if (binding.etTitle.text.toString() != this.title) {
                            displayTime = System.currentTimeMillis()
                        } else {
                            if (binding.etContent.text.toString() != this.content) {
                                displayTime = System.currentTimeMillis()
                            }
                        }
                        // These assignments must follow the comparisons above, or both checks
                        // would always see equal text. Example: with the title unchanged and the
                        // content edited, displayTime is refreshed. With neither changed, the time
                        // is kept but the row is still updated.
                        this.title = binding.etTitle.text.toString()
                        content = binding.etContent.text?.toString()!!
                    }
                )
            } else {
                // Without a note, a new row is inserted with an empty sender and the current time.
                // Its two boolean flags are the reverse of those the send path writes.
                NoteDataBase.getInstance(this@NoteActivity).noteDao().insertAll(
                    Note(
                        binding.etTitle.text.toString(),
                        binding.etContent.text?.toString()!!,
                        "",
                        if (launchFlag == LAUNCH_WRITE_STICKY) Note.NOTE else Note.OPEN,
                        false,
                        true,
                        System.currentTimeMillis()
                    )
                )
            }
        }.invokeOnCompletion {
            // invokeOnCompletion also fires if the coroutine fails, so the screen closes whether
            // or not the save succeeded.
            finish()
        }
    }
}
