package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * The music of an AE effect: its type, file, play mode and id, and the part of it (milliseconds)
 * that plays.
 */
data class MusicConfig(
    val musicType: Int,
    val path: String,
    val playMode: Int,
    val id: String,
    val trimStartTime: Int,
    val trimEndTime: Int
) : Serializable
