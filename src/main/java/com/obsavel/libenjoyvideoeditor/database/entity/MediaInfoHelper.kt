package com.obsavel.libenjoyvideoeditor.database.entity

import android.media.MediaMetadataRetriever

/**
 * The size, rotation and length of a media file, read from its metadata; -1 when they can't be read.
 */
class MediaInfoHelper(path: String?) {
    private var width = -1
    private var height = -1
    private var rotation = 0
    private var durationMs = -1L

    init {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: -1
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: -1
            rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toInt() ?: 0
            durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: -1L
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }

    fun getWidth() = width
    fun getHeight() = height
    fun getRotation() = rotation
    fun getDurationMs() = durationMs

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun release() {}
}
