/*
 * Carries effect render settings, namely output size, effect and clip time ranges, trim points and
 * an optional collage path, in a Serializable data class.
 */
package com.obsavel.libenjoyvideoeditor.database

import java.io.Serializable

/**
 * filterPower is the only val, so a different value needs copy(); every other field can be
 * reassigned in place.
 */
data class FxMediaInfo(
    @JvmField internal val filterPower: Float = 1.0f,
    @JvmField internal var renderWidth: Int = 0,
    @JvmField internal var renderHeight: Int = 0,
    @JvmField internal var effectDuration: Float = 1.0f,
    @JvmField internal var gVideoEffectStartTime: Float = 0.0f,
    @JvmField internal var gVideoEffectEndTime: Float = 0.0f,
    @JvmField internal var gVideoClipStartTime: Float = 0.0f,
    @JvmField internal var gVideoClipEndTime: Float = 0.0f,
    @JvmField internal var trimStartTime: Float = 0.0f,
    @JvmField internal var trimEndTime: Float = 0.0f,
    @JvmField internal var rotationNew: Int = 0,
    @JvmField internal var hasEffect: Boolean = false,
    @JvmField internal var videoCollageEffectPath: String? = null,
) : Serializable
