package com.obsavel.libenjoyvideoeditor.util

import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper
import hl.productor.VideoSize
import hl.productor.aveditor.MediaSourceInfo
import hl.productor.mediacodec18.ExportResolutionHelper

/**
 * Which media files the editor takes, by their extension; a file's length and an export's size.
 */
object MediaInfoUtil {
    private val VIDEO_EXTENSIONS = listOf("mp4", "3gp", "m4v", "mov", "mkv", "webm", "avi")
    private val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic")

    private fun extension(path: String?) = FileUtil.getExtensionName(path)?.lowercase() ?: ""

    @JvmStatic
    fun isSupVideoFormat(path: String?) = extension(path) in VIDEO_EXTENSIONS

    @JvmStatic
    fun isSupImageFormat(path: String?) = extension(path) in IMAGE_EXTENSIONS

    @JvmStatic
    fun isSupMediaFormat(path: String?) = isSupVideoFormat(path) || isSupImageFormat(path)

    /** A video the editor can decode: its size could be read. */
    @JvmStatic
    fun isSupportVideoEnFormat(path: String?, mediaInfo: MediaInfoHelper) =
        isSupVideoFormat(path) && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0

    /** The length (ms) of a sound or video file; 0 where it can't be read. */
    @JvmStatic
    fun getMediaDuration(path: String): Long = MediaSourceInfo.getMediaSourceDurationMs(path)

    /**
     * The size of an export of the given quality for a view of glViewWidth by glViewHeight: the
     * short side by the quality, the ratio the view's; a gif is the size of the lowest quality.
     */
    @JvmStatic
    fun getExportWidthHeight(quality: Int, isGif: Boolean, glViewWidth: Int, glViewHeight: Int): VideoSize =
        ExportResolutionHelper(if (isGif) 1 else quality, 1.0 * glViewWidth / glViewHeight, false, null).outSize
}
