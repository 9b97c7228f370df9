package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * The music of an AE effect or theme: the part of its source, in milliseconds, that plays.
 */
data class MusicConfig(
    val startTime: Long = 0,
    val endTime: Long = 0
) : Serializable
