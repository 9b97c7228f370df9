package com.obsavel.libenjoyvideoeditor.database.entity

/**
 * A text's animation: the text moves across the video in a direction (FreeCell's move_direction:
 * 0 or 1 across, 2 or 3 up or down; -1 none), at a speed, from an offset, once or in a loop.
 */
class FxDynalTextEntity : BaseEntity() {
    @JvmField var move_direction = -1
    @JvmField var move_speed = 0f
    @JvmField var is_loop = false
    @JvmField var movePosition = 0f
}
