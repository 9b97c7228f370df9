/*
 * Room database for the recent-sticker table, opened once per process through a double-checked
 * singleton and used only through its one DAO.
 */
package com.sysalor.editor.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.sysalor.editor.bean.db.RecentStickerBean
import com.sysalor.editor.db.dao.RecentStickerDao
import kotlin.jvm.JvmStatic

@Database(entities = [RecentStickerBean::class], version = 3)
abstract class EditorDatabase : RoomDatabase() {
    abstract fun recentStickerDao(): RecentStickerDao

    companion object {
        @Volatile
        private var instance: EditorDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): EditorDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both missed the
                // first from building two databases; upgrading from 2 to 3 runs the listed
                // migration, and any other version gap wipes and recreates the schema.
                instance ?: Room.databaseBuilder(
                    context,
                    EditorDatabase::class.java,
                    "example_sticker-db"
                )
                    .addMigrations(MIGRATION_2_3)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
