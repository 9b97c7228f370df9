package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * The AE theme of a project; the files in the build read only its id.
 */
class AEThemeConfig(private val themeId: Int = 0) : Serializable {
    fun getThemeId(): Int = themeId
}
