/*
 * Builds a MediaInfoHelper that reads a media file's size, rotation and length from its metadata.
 */
package com.obsavel.libenjoyvideoeditor.companion

import com.obsavel.libenjoyvideoeditor.database.entity.MediaInfoHelper

object Tools {
    @JvmStatic
    fun getMediaInfoHelper(path: String?): MediaInfoHelper = MediaInfoHelper(path)
}
