package com.obsavel.libenjoyvideoeditor.util

import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

/**
 * Which media files the editor takes, by their extension.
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
}
