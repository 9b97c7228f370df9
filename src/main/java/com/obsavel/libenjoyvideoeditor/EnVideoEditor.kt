package com.obsavel.libenjoyvideoeditor

import android.graphics.Typeface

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
    var width = 0
    var height = 0

    //the typefaces of the texts' font types ("0", "3"...); the default typeface where none is kept
    @JvmField val fontTypeFaceMap = HashMap<String, Typeface>()
}
