/*
 * Shows a received letter passed in through an Intent extra and lets the user send it again.
 * read() packs the Note into the launching Intent, and onCreate unpacks it and fills the title,
 * content and sender views. The send button turns the date picked in SendDialog into the note's
 * displayTime and writes the note back through the note DAO.
 */
package com.brivirix.letter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import com.brivirix.letter.databinding.ActivityReceiveBinding
import com.brivirix.letter.widget.SendDialog
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 说明：收信
 */
class ReceiveActivity : BaseActivity() {
    companion object {
        private const val NOTE = "note"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity; the Note
         * travels as a Serializable extra under the NOTE key.
         */
        fun read(context: Context, note: Note) {
            context.startActivity(Intent(context, ReceiveActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(NOTE, note)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bind = ActivityReceiveBinding.inflate(layoutInflater)
            .apply { setContentView(root) }
        // Expects the extra put by read(); if the activity is started any other way, this cast
        // throws.
        val note = intent.getSerializableExtra(NOTE) as Note
        note.apply {
            bind.apply {
                back.setOnClickListener { finish() }
                send.setOnClickListener {
                    val title = tvTitle.text.toString()
                    // A tap does nothing while either field is empty; only displayTime is set on
                    // the note before it is stored.
                    if (title.isEmpty()) return@setOnClickListener
                    val content = tvContent.text.toString()
                    if (content.isEmpty()) return@setOnClickListener
                    SendDialog(this@ReceiveActivity) { date, _ ->
                        @OptIn(DelicateCoroutinesApi::class)
                        GlobalScope.launch {
                            NoteDataBase.getInstance(this@ReceiveActivity)
                                .noteDao()
                                .update(note.apply { displayTime = date })
                        }
                    }
                }
                tvTitle.text = title
                tvContent.text = content
                tvFrom.text = String.format(getString(R.string.from_), sender)
            }
        }
    }
}
