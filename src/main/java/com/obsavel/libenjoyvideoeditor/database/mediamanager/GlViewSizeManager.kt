package com.obsavel.libenjoyvideoeditor.database.mediamanager

import com.obsavel.libenjoyvideoeditor.database.MediaDatabase

/**
 * The size of the player's view for the project's chosen video mode, as [mode, width, height]: the
 * chosen aspect of its AE theme fitted to the screen's width (a wide picture as wide as the screen,
 * a tall one as high); with no mode or aspect chosen, the view's own size.
 */
fun MediaDatabase.calculateGlViewSizeDynamic(glViewWidth: Int, glViewHeight: Int, screenWidth: Int): IntArray {
    val aspect = getAETheme()?.aspects?.firstOrNull { it.videoMode == videoModeSelect }
    if (aspect == null || aspect.ratio <= 0f) {
        return intArrayOf(videoModeSelect, glViewWidth, glViewHeight)
    }
    return if (aspect.ratio >= 1f) {
        intArrayOf(videoModeSelect, screenWidth, Math.round(screenWidth / aspect.ratio))
    } else {
        intArrayOf(videoModeSelect, Math.round(screenWidth * aspect.ratio), screenWidth)
    }
}
