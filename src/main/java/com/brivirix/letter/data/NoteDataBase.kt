/*
 * Process-wide Room database holding only the Note table, created lazily once through
 * double-checked locking, so every caller shares one instance.
 */
package com.brivirix.letter.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Note::class], version = 1)
abstract class NoteDataBase : RoomDatabase(){
    abstract fun noteDao(): NoteDao

    companion object {

        private lateinit var db: NoteDataBase

        fun getInstance(context: Context): NoteDataBase{
            if (!::db.isInitialized){
                synchronized(this){
                    if (!::db.isInitialized){
                        db = getDb(context)
                    }
                }
            }
            return db
        }

        private fun getDb(context: Context): NoteDataBase {
            // The application context is used, so the singleton does not keep the calling Activity
            // or Fragment alive.
            return Room.databaseBuilder(
                context.applicationContext,
                NoteDataBase::class.java, "database-name"
            ).build()
        }


    }
}
