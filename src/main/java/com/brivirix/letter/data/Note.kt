/*
 * Room entity for one letter row, which also serves as a list item whose view type is its `type`
 * field (OPEN, AUDIO or NOTE), so one NoteAdapter can render each kind differently. For audio
 * entries the content string is a file path, and PlayUtils turns that path into a duration and a
 * formatted time. Equality and hashing cover every constructor field but not id, so two rows with
 * the same text and flags but different ids compare equal.
 */
package com.brivirix.letter.data

import android.content.Context
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brivirix.letter.adapter.NoteAdapter
import com.brivirix.letter.utils.PlayUtils
import java.io.Serializable

@Entity
data class Note(
    var title: String,
    var content: String,
    var sender: String,
    var type: Int = OPEN,
    var isSend: Boolean = false,
    var isDisplay: Boolean = false,
    var displayTime: Long = 0,
    var bgColor: String = NoteAdapter.randomColor()
) : Serializable, MultiItemEntity
{
    companion object {
        const val OPEN = 1
        const val AUDIO = 2
        const val NOTE = 3
    }

    // The key is declared in the class body and starts at 0, which Room treats as unset and
    // replaces with a generated key on insert.
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    override val itemType: Int
        get() = type

    fun getAudioPath(): String {
        return content
    }

    // Computed from the file at content on every call; nothing is cached.
    fun getDuration(): Long {
        return PlayUtils.getDuration(getAudioPath())
    }

    fun getDurationFormat(context: Context): String {
        val duration = getDuration()
        return PlayUtils.getTime(context, duration)
    }

    // Yields only the key, for example "7", not any field values.
    override fun toString(): String {
        return id.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Note) return false

        if (title != other.title) return false
        if (content != other.content) return false
        if (sender != other.sender) return false
        if (type != other.type) return false
        if (isSend != other.isSend) return false
        if (isDisplay != other.isDisplay) return false
        if (displayTime != other.displayTime) return false
        if (bgColor != other.bgColor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + sender.hashCode()
        result = 31 * result + type
        result = 31 * result + (if (isSend) 1 else 0)
        result = 31 * result + (if (isDisplay) 1 else 0)
        result = 31 * result + displayTime.hashCode()
        result = 31 * result + bgColor.hashCode()
        return result
    }
}
