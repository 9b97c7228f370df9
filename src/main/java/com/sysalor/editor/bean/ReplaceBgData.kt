/*
 * Carries a replaced background: its bitmap, an optional foreground, fusion and VIP flags, and
 * theme, picture and ad-lock fields.
 */
package com.sysalor.editor.bean

import android.graphics.Bitmap
import java.io.Serializable

data class ReplaceBgData(
    var bgBitmap: Bitmap,
    var fgBitmap: Bitmap?,
    var isVipMaterial: Boolean, // 是否是VIP素材
    var useFusion: Boolean,
    var themeId: String = "",
    var pic: String = "",
    var adLockType: Int = 0,
):Serializable
