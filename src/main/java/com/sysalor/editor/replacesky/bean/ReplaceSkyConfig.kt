/*
 * Holds one sky-replacement edit's colour, filter and sky material file references, plus a blend
 * type, and turns them into bitmaps and a PorterDuff mode. Each bitmap getter returns null when
 * its reference is empty and decodes otherwise. setRootPathUpdateAll rewrites the stored
 * references in place, so it should run before the getters whenever the references are relative.
 */
package com.sysalor.editor.replacesky.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import com.sysalor.common.util.BitmapUtil
import java.io.File
import java.io.Serializable

data class ReplaceSkyConfig(
    var Colorful: String = "",//调色Id
    var FilterMaterialId: String = "",//滤镜Id
    var SkyMaterialId: String = "",//天空蔽障Id
    var percent: Float = 1f,
    var type: String = ""//对应混合
) : Serializable {

    fun getColorfulBitmap(context: Context): Bitmap? {
        return if (Colorful.isEmpty()) {
            null
        } else {
            BitmapUtil.decodeFile(context, Colorful)
        }
    }

    fun getFilterBitmap(context: Context): Bitmap? {
        return if (FilterMaterialId.isEmpty()) {
            null
        } else {
            BitmapUtil.decodeFile(context, FilterMaterialId)
        }
    }

    fun getSkyMaterialBitmap(context: Context): Bitmap? {
        return if (SkyMaterialId.isEmpty()) {
            null
        } else {
            BitmapUtil.decodeFile(context, SkyMaterialId)
        }
    }

    /**
     * Only the codes "2" to "7" map to a mode. Anything else, such as "1", an empty string or an
     * unknown code, returns null, which means no blend mode.
     */
    fun getFrameXfermode(): PorterDuff.Mode? {
        return when (type) {
            "2" -> PorterDuff.Mode.SCREEN
            "3" -> PorterDuff.Mode.MULTIPLY
            "4" -> PorterDuff.Mode.DARKEN
            "5" -> PorterDuff.Mode.LIGHTEN
            "6" -> PorterDuff.Mode.OVERLAY
            "7" -> PorterDuff.Mode.ADD
            else -> {
                null
            }
        }
    }

    /**
     * Example: with rootPath "/data/sky", SkyMaterialId "a.png" becomes "/data/sky/a.png". Empty
     * fields stay empty, so their getters still return null. The change is not idempotent: a
     * second call prefixes the root again.
     */
    fun setRootPathUpdateAll(rootPath: String) {
        if (Colorful.isNotEmpty()) {
            Colorful = rootPath + File.separator + Colorful
        }
        if (FilterMaterialId.isNotEmpty()) {
            FilterMaterialId = rootPath + File.separator + FilterMaterialId
        }
        if (SkyMaterialId.isNotEmpty()) {
            SkyMaterialId = rootPath + File.separator + SkyMaterialId
        }
    }
}
