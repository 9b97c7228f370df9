package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * A sound of the project (a clip's own sound in MediaClipTmp.videoSound, music, sound effects); the
 * files in the build read none of its fields.
 */
class SoundEntity : Serializable
