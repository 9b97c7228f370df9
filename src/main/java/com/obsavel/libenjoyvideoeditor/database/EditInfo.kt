/*
 * Holds per-clip edit settings in a mutable Serializable data class whose defaults describe an
 * unrotated, unmirrored clip at speed 1.0 with no adjust settings.
 */
package com.obsavel.libenjoyvideoeditor.database

import java.io.Serializable

/**
 * Serializing an instance with a non-null adjustInfo also requires AdjustInfo to be Serializable,
 * or writing fails with NotSerializableException.
 */
data class EditInfo(
    @JvmField internal var rotation: Int = 0,
    @JvmField internal var lastRotation: Int = 0,
    @JvmField internal var isFFRotation: Boolean = false,
    @JvmField internal var isZoomClip: Boolean = false,
    @JvmField internal var isAppendClip: Boolean = false,
    @JvmField internal var isAppendCover: Boolean = false,
    @JvmField internal var isVideoReverse: Boolean = false,
    @JvmField internal var isClipMirrorH: Boolean = false,
    @JvmField internal var videoPlaySpeed: Float = 1.0f,
    @JvmField internal var video_rotate: Int = 0,
    @JvmField internal var topleftXLoc: Int = 0,
    @JvmField internal var topleftYLoc: Int = 0,
    @JvmField internal var adjustWidth: Int = 0,
    @JvmField internal var adjustHeight: Int = 0,
    @JvmField internal var adjustInfo: AdjustInfo? = null,
) : Serializable
