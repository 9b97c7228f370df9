package com.obsavel.libenjoyvideoeditor.manager

import android.content.Context
import com.obsavel.libenjoyvideoeditor.util.getAppContext

/**
 * The video editor's saved settings: whether the pictures of a project move and zoom.
 */
object PrefsManager {
    private const val PREFS = "video_editor"
    private const val USE_PICTURE_ANIMATION = "use_picture_animation"

    private fun prefs() = getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun getUsePictureAnimationState(): Boolean = prefs().getBoolean(USE_PICTURE_ANIMATION, true)

    @JvmStatic
    fun setUsePictureAnimationState(isEnable: Boolean) {
        prefs().edit().putBoolean(USE_PICTURE_ANIMATION, isEnable).apply()
    }
}
