/*
 * Binds notes of three item types into a draggable list and routes taps and long presses. The init
 * block maps each type to a layout and sends a tap to one of three activities, chosen by the note
 * type and the two constructor flags. convert fills the row. A long press gives the row a new
 * random colour, saves it, and offers deletion, which removes the note from both the database and
 * the adapter's data.
 */
package com.brivirix.letter.adapter

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivirix.letter.AudioActivity
import com.brivirix.letter.NoteActivity
import com.brivirix.letter.R
import com.brivirix.letter.ReceiveActivity
import com.brivirix.letter.data.Note
import com.brivirix.letter.data.NoteDataBase
import com.brivirix.letter.utils.PlayUtils
import com.brivirix.letter.widget.DeleteDialog
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Random

/**
 * 说明：日记适配器
 */
class NoteAdapter(
    isReceive: Boolean = false,
    isSticky: Boolean = false
) : BaseMultiItemQuickAdapter<Note, BaseViewHolder>(), DraggableModule {

    /**
     * The constructor flags are read only in the click handler. For a non-audio note, isReceive is
     * checked before isSticky, so with both true the note opens in ReceiveActivity.
     */
    init {
        addItemType(Note.OPEN, R.layout.item_open_mail)
        addItemType(Note.AUDIO, R.layout.item_audio)
        addItemType(Note.NOTE, R.layout.item_notes)
        //点击事件
        setOnItemClickListener { _, _, position ->
            val note = data[position]
            // Audio notes open AudioActivity even in receive mode, with isReceive passed along.
            if (note.type == Note.AUDIO) AudioActivity.play(context, note, isReceive)
            else if (isReceive) ReceiveActivity.read(context, note)
            else if (isSticky) NoteActivity.stickyEdit(context, note)
            else NoteActivity.edit(context, note)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Note) {
        when (item.itemType) {
            Note.OPEN -> {
                holder.setText(R.id.title, item.title)
                holder.setText(R.id.tv_content, item.content)
            }
            Note.AUDIO -> {
                holder.setText(R.id.title, item.title)
                holder.setText(R.id.duration, item.getDurationFormat(context))
            }
            Note.NOTE -> {
                holder.setText(R.id.title, item.title)
                holder.setText(R.id.tv_content, item.content)
            }
        }
        // Every type shows the date taken from displayTime, hidden when isDisplay is false.
        holder.setText(R.id.date, PlayUtils.getDate(item.displayTime))
        holder.setVisible(R.id.date, item.isDisplay)
        //随机背景色
        holder.itemView.apply {
            // bgColor is stored on the note, so the row keeps its colour when it is bound again;
            // parseColor throws if the string is not a valid colour.
            setBackgroundColor(Color.parseColor(item.bgColor))
        }
        //删除日记
        // A view keeps one long-click listener, so the long press both recolours the row and asks
        // to delete it.
        holder.itemView.setOnLongClickListener {
            item.bgColor = randomColor()
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch { NoteDataBase.getInstance(context).noteDao().update(item) }
            // The colour is saved in the background while the row is redrawn at once from the
            // changed item.
            notifyItemChanged(holder.layoutPosition)
            // The adapter's context must be an AppCompatActivity, or this cast throws.
            DeleteDialog(
                context as AppCompatActivity,
                title = String.format(context.getString(R.string.del_format), item.title),
                object : DeleteDialog.OnOkButtonClickListener {
                    override fun ok() {
                        @OptIn(DelicateCoroutinesApi::class)
                        GlobalScope.launch {
                            NoteDataBase.getInstance(context).noteDao().delete(item)
                        }
                        // The row leaves the list at once, without waiting for the database
                        // delete.
                        remove(item)
                    }

                })
            // Returning true consumes the long press, so no item click follows.
            true
        }
    }

    companion object {
        //背景色
        fun randomColor(): String {
            val random = Random()
            var sred = Integer.toHexString(random.nextInt(256)).uppercase()
            var sgreen = Integer.toHexString(random.nextInt(256)).uppercase()
            var sblue = Integer.toHexString(random.nextInt(256)).uppercase()
            sred = if (sred.length == 1) "0$sred" else sred
            sgreen = if (sgreen.length == 1) "0$sgreen" else sgreen
            sblue = if (sblue.length == 1) "0$sblue" else sblue
            // Each channel is padded to two hex digits, so 10 becomes "A" and then "0A". The fixed
            // 95 in front is the alpha byte of a #AARRGGBB string, so every colour is partly
            // transparent.
            return "#95$sred$sgreen$sblue"
        }
    }

    /**
     * Returns the display size in pixels as (width, height), read from the adapter's context.
     */
    fun getScreenWH(): Pair<Int, Int> {
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        return Pair<Int, Int>(screenWidth, screenHeight)
    }
}
