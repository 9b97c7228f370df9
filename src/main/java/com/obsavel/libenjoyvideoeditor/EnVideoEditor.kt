package com.obsavel.libenjoyvideoeditor

import com.obsavel.libgeneral.log.LogCategory

/**
 * The video editor's settings; the files in the build read the category of its log lines.
 */
object EnVideoEditor {
    var logCategory: LogCategory = LogCategory.LC_VIDEO_EDITOR

    //which editor the project is made in
    @get:JvmName("getIsSlideShowEditor")
    var isSlideShowEditor = false
    @JvmField var isFilmolaEditor = false
    @JvmField var isStartFilmolaEditor = false

    //the size of the player's view, in pixels
    @JvmField var width = 0
    @JvmField var height = 0
}
