/*
 * Room access for recent stickers: an insert overwrites any row with a conflicting key, a
 * file-path lookup gives one row or null, and the recent list is LiveData of the seven newest rows
 * by add time.
 */
package com.sysalor.editor.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sysalor.editor.bean.db.RecentStickerBean

@Dao
interface RecentStickerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addRecentSticker(recentStickerBean: RecentStickerBean)

    @Query("select * from recentstickerbean where file_path=:filePath limit 1")
    suspend fun getStickerByFilePath(filePath: String): RecentStickerBean?

    @Query("select * from recentstickerbean order by add_time desc limit 7")
    fun getAllRecentStickers(): LiveData<List<RecentStickerBean>>
}
