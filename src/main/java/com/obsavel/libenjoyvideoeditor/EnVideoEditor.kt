package com.obsavel.libenjoyvideoeditor

import com.obsavel.libgeneral.log.LogCategory

/**
 * The video editor's settings; the files in the build read the category of its log lines.
 */
object EnVideoEditor {
    var logCategory: LogCategory = LogCategory.LC_VIDEO_EDITOR
}
