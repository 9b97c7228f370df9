package com.obsavel.libenjoyvideoeditor.database.mediamanager

/**
 * Told when a theme has been added to or taken off a project: whether the player's view must take
 * a new size.
 */
interface ThemeCallback {
    fun onSuccess(isChangeSize: Boolean)
}
