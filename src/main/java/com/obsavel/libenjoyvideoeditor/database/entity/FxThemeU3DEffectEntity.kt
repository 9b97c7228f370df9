/*
 * Holds the settings of one 3D theme effect: its ids and type, source path, start, end and
 * duration on the video timeline, title text and color, nested text entries, playback control and
 * watermark, video and appended-clip flags. Java serialization writes every non-transient field,
 * so the nested text list and play control are written with the effect.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import hl.productor.fxlib.fx.FxPlayControl

import java.io.Serializable
import java.util.ArrayList

data class FxThemeU3DEffectEntity(
        //ID
        var uuid: Int = 1,
        // Type
        @JvmField
        var type: Int = 0,
        // ID
        @JvmField
        internal var u3dEffectId: Int = 0,

        @JvmField
        var u3dEffectPath: String? = null,

        // gVideoStartTime
        @JvmField
        internal var gVideoStartTime: Float = 0f,
        // gVideoEndTime
        @JvmField
        internal var gVideoEndTime: Float = 0f,
        // Duration
        @JvmField
        internal var duration: Float = 0f,
        // Text
        @JvmField
        var textTitle: String? = "",

        @JvmField
        internal var textPath: String? = null,
        // Text Width Height Ratio
        @JvmField
        var textWhRatio: Float = 0f,
        // Text Color
        @JvmField
        internal var textColor: Int = -0x1,

        // Text
        @JvmField
        var effectTextList: ArrayList<FxThemeU3DEffectTextEntity>? = null,

        // Play Control
        @JvmField
        internal var playControl: FxPlayControl? = null,
        //  Watermark
        @JvmField
        internal var isWater: Boolean = false,

        // is video
        @JvmField
        internal var isVideo: Boolean = false,

        // isAppend video
        @JvmField
        internal var isAppendClip: Boolean = false
) : Serializable
