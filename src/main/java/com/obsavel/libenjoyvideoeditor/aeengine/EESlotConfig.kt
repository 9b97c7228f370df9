/*
 * Describes one slot of an effect timeline, keeping its start and end times in milliseconds
 * private behind getters, with durations in milliseconds or seconds.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

data class EESlotConfig(
    private val startTime: Int,
    private val endTime: Int,
    val slotNum: Int,
    val ratio: Float,
    val type: String,
    val layoutmode: String,
    val keepResolution: Boolean,
    val premultied: Boolean,
    var softDecode: Boolean = true,
    var swDecThreads: Int = 3,
    var mediaSource: String? = null
) : Serializable {

    companion object {
        const val TYPE_USER = "user"
        const val TYPE_TEXT = "text"
        const val TYPE_SOLID = "solid"
        const val TYPE_BUILD_IN = "buildIn"
    }

    /**
     * Converts the seconds argument to milliseconds and tests inclusively at both ends, so with
     * start 2000 and end 4000, both 2.0 and 4.0 are inside while 4.001 is not.
     */
    fun isInInterval(localTime: Float): Boolean {
        return startTime <= localTime * 1000 && localTime * 1000 <= endTime
    }

    fun bUserMedia(): Boolean {
        return type == TYPE_USER
    }

    fun getDurationSec(): Float {
        return (endTime - startTime) / 1000.0f
    }

    fun getDurationMil(): Int {
        return (endTime - startTime)
    }

    fun getEndTime(): Int {
        return endTime
    }

    fun getStartTime(): Int {
        return startTime
    }
}
