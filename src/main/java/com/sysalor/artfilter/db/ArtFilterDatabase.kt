/*
 * Room database holding only ArtFilterDBBean rows, handed out as a single lazily built instance
 * shared by every repository function.
 */
package com.sysalor.artfilter.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.dao.ArtFilterDao

@Database(entities = [ArtFilterDBBean::class], version = 1)
abstract class ArtFilterDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile lets threads see a published instance without locking. The second null check
         * inside synchronized stops two threads from both building one.
         */
        @Volatile
        private var instance: ArtFilterDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): ArtFilterDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context,
                    ArtFilterDatabase::class.java,
                    "art_filter-db"
                )
                    .fallbackToDestructiveMigration().build()
                    .also { instance = it }
            }
    }

    abstract fun artFilterDao(): ArtFilterDao
}
