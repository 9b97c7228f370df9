package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * A key point of an effect's movement: from startTime to endTime (seconds) the effect's centre
 * stands at posX, posY.
 */
data class FxMoveDragEntity(
    var uuid: Int = 0,
    @JvmField var startTime: Float = 0f,
    @JvmField var endTime: Float = 0f,
    @JvmField var posX: Float = 0f,
    @JvmField var posY: Float = 0f
) : Serializable
