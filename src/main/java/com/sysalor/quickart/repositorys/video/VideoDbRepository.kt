/*
 * Wraps the video DAO from QuickArtDatabase, fetched lazily on first use, and ties each record to
 * its downloaded file on disk. Reads and inserts switch to the IO dispatcher, and a single
 * instance is shared through getInstance.
 */
package com.sysalor.quickart.repositorys.video

import com.sysalor.common.util.FileUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.db.VideoDataBean
import com.sysalor.quickart.db.QuickArtDatabase
import com.sysalor.quickart.db.VideoDao
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDbRepository {

    private val videoDao by lazy {
        QuickArtDatabase.getInstance(App.getContext()).videoDao()
    }

    // A JVM name of its own: the private property above already has the getter getVideoDao.
    @JvmName("videoDaoOfRepository")
    fun getVideoDao(): VideoDao = videoDao


    /**
     * Deletes the row first, and the result reflects only whether the file was deleted.
     */
    fun deleteResource(videoName: String): Boolean {
        videoDao.deleteVideo(videoName)
        return FileUtil.deleteFile(AppDownloadResourceRepository.getInstance().getFilePath(videoName, "video"))
    }

    suspend fun resourceExists(name: String): Boolean = withContext(Dispatchers.IO) {
        // Checks the localPath stored in the row rather than recomputing the path from the name.
        FileUtil.isFileExist(videoDao.getVideo(name).localPath)
    }

    suspend fun insertVideoData(data: List<VideoDataBean>) {
        // Runs on the IO dispatcher, because AppResourceServiceRepository calls this from a
        // coroutine after a download.
        withContext(Dispatchers.IO) {
            videoDao.insert(data)
        }
    }

    companion object {
        private val lazyInstance: VideoDbRepository by lazy { VideoDbRepository() }

        fun getInstance() = lazyInstance
    }
}
