package com.obsavel.libenjoyvideoeditor.tool

/**
 * The kinds of a clip's media (MediaClip.mediaType).
 */
object VideoEditData {
    const val VIDEO_TYPE = 0
    const val IMAGE_TYPE = 1
}
