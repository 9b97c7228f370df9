/*
 * Keeps a recent-sticker history in the editor database, keyed by file path. addSticker reads the
 * existing row, then either builds a new one with a use count of 1 or increments the count, stamps
 * the current time and writes it back. The shared DAO is exposed directly and through a LiveData
 * of all entries.
 */
package com.sysalor.editor.repository.sticker

import androidx.lifecycle.LiveData

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.db.RecentStickerBean
import com.sysalor.editor.db.EditorDatabase
import com.sysalor.editor.db.dao.RecentStickerDao

import timber.log.Timber

class StickerDbRepository {
    companion object{
        val instance:StickerDbRepository by lazy{StickerDbRepository()}
    }

    /**
     * Fetched once when the lazy singleton is first created, using the application-wide context.
     */
    private val recentStickerDao: RecentStickerDao = EditorDatabase.getInstance(BaseContext.instance.context).recentStickerDao()

    suspend fun addSticker(filePath: String) {
        //先从数据库中查找有无
        var recentStickerBean = recentStickerDao.getStickerByFilePath(filePath)
        //为null则为新增，否则为更新
        if (recentStickerBean == null) {
            // First use of this path.
            recentStickerBean = RecentStickerBean().apply {
                this.filePath = filePath
                this.useCount = 1
                this.addTime = System.currentTimeMillis()
            }
        } else {
            // Repeat use refreshes the time so the entry ranks as recent again.
            recentStickerBean.addTime = System.currentTimeMillis()
            recentStickerBean.useCount ++
        }
        Timber.d(recentStickerBean.toString())
        //增量更新,相同主表ID进行替换
        recentStickerDao.addRecentSticker(recentStickerBean)
    }

    val dao:RecentStickerDao
        get()= recentStickerDao


    /**
     * Each read calls the DAO again and returns a new LiveData instance.
     */
    val recentStickers:LiveData<List<RecentStickerBean>>
        get()=recentStickerDao.getAllRecentStickers()
}
