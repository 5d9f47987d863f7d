/*
 * Room DAO for the Note table whose queries split notes by type and by the isSend and isDisplay
 * flags; insertAll assigns a new colour before delegating to the generated insert.
 */
package com.brivirix.letter.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.brivirix.letter.adapter.NoteAdapter

@Dao
interface NoteDao {
    @Insert
    suspend fun insert(vararg notes: Note)

    @Query("select * from Note")
    suspend fun getAll(): List<Note>

    @Query("select * from Note where type = :type order by id desc")
    suspend fun getNote(type:Int): List<Note>

    /**
     * Returns at most one row, the one with the latest displayTime, or an empty list when none
     * match.
     */
    @Query("select * from Note where isDisplay = 1 and isSend = 0 order by displayTime desc limit 1")
    suspend fun getDisplayNote(): List<Note>

    /**
     * The default is evaluated at each call, so unsent notes whose displayTime is still in the
     * future stay hidden until then.
     */
    @Query("select * from Note where isSend = 0 and displayTime <= :now_time order by id desc")
    suspend fun getAllReceive(now_time: Long = System.currentTimeMillis()): List<Note>

    @Query("select * from Note where isSend = 1 and isDisplay = 1 order by id desc")
    suspend fun getSendNote(): List<Note>

    @Update
    suspend fun update(note: Note)

    @Delete
    suspend fun delete(note: Note):Int

    // Each inserted note gets a fresh random background colour
    suspend fun insertAll(note: Note){
        note.bgColor = NoteAdapter.randomColor()
        insert(note)
    }
}
