/*
 * Describes one text entry of a 3D theme effect: its title, optional path, width, height, scale,
 * color and alignment. FxThemeU3DEffectEntity keeps these entries in its effectTextList and
 * serializes them with itself.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxThemeU3DEffectTextEntity(
        // ID
        var uuid: Int = 1,

        // Text
        @JvmField
        var textTitle: String = "",
        @JvmField
        internal var textPath: String? = null,
        // 文本宽
        @JvmField
        internal var textWidth: Float = 0f,

        // 文本高
        @JvmField
        internal var textHeight: Float = 0f,
        @JvmField
        internal var textScale: Float = 0f,
        // 文本颜色
        @JvmField
        internal var textColor: Int = -0x1,
        @JvmField
        internal var textAlign : Int = 0

) : Serializable
