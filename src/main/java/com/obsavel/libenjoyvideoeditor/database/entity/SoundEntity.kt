package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/**
 * A sound of the project (a clip's own sound in MediaClipTmp.videoSound, music, sound effects).
 * start_time and end_time trim the source; gVideoStartTime and gVideoEndTime place it on the
 * timeline; all in ms. Volume is 0 to 100.
 */
class SoundEntity : Serializable {
    @JvmField var uuid = 0
    @JvmField var soundId = 0
    @JvmField var name: String? = null
    @JvmField var path: String? = null
    @JvmField var local_path: String? = null
    @JvmField var originalPath: String? = null
    @JvmField var start_time: Long = 0
    @JvmField var end_time: Long = 0
    @JvmField var duration: Long = 0
    @JvmField var gVideoStartTime: Long = 0
    @JvmField var gVideoEndTime: Long = 0
    @JvmField var isLoop = false
    @JvmField var isCamera = false
    @JvmField var isTheme = false
    @JvmField var volume = 100
    @JvmField var volume_tmp = 100
}
