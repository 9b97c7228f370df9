/*
 * Declares a Room database at schema version 2 whose single entity table stores RecentStickerBean
 * rows.
 */
package com.sysalor.editor.db.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.sysalor.editor.bean.db.RecentStickerBean

@Database(entities = [RecentStickerBean::class], version = 2)
abstract class EditorDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: EditorDatabase? = null
    }
}
