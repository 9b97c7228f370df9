/*
 * Holds one sky-replacement setup: three material file paths, a percent and a type code. It maps
 * the type code to a blend mode and decodes each material path to a bitmap. setRootPathUpdateAll
 * rewrites the stored paths, and the bitmap getters decode whatever path is stored at the time of
 * the call.
 */
package com.sysalor.editor.replacesky1.bean

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff

import com.sysalor.common.util.BitmapUtil

import java.io.File
import java.io.Serializable

data class ReplaceSkyConfig(
    var Colorful: String = "",
    var FilterMaterialId: String = "",
    var SkyMaterialId: String = "",
    var percent: Float = 1f,
    var type: String = ""
) : Serializable {

    /**
     * Type codes "2" to "7" each map to one blend mode; any other value, including an empty
     * string, returns null. For example, "3" gives MULTIPLY.
     */
    fun getFrameXfermode(): PorterDuff.Mode? {
        var mode: PorterDuff.Mode? = null

        when (type) {
            "2" -> {
                mode = PorterDuff.Mode.SCREEN
            }
            "3" -> {
                mode = PorterDuff.Mode.MULTIPLY
            }
            "4" -> {
                mode = PorterDuff.Mode.DARKEN
            }
            "5" -> {
                mode = PorterDuff.Mode.LIGHTEN
            }
            "6" -> {
                mode = PorterDuff.Mode.OVERLAY
            }
            "7" -> {
                mode = PorterDuff.Mode.ADD
            }
        }

        return mode
    }

    /**
     * An empty id returns null without attempting a decode; the two getters below follow the same
     * rule.
     */
    fun getSkyMaterialBitmap(context: Context): Bitmap? {
        if (SkyMaterialId.isEmpty()) {
            return null
        }
        return BitmapUtil.decodeFile(context, SkyMaterialId)
    }

    // 天空颜色
    fun getColorfulBitmap(context: Context): Bitmap? {
        if (Colorful.isEmpty()) {
            return null
        }
        return BitmapUtil.decodeFile(context, Colorful)
    }

    // 天空滤镜
    fun getFilterBitmap(context: Context): Bitmap? {
        if (FilterMaterialId.isEmpty()) {
            return null
        }
        return BitmapUtil.decodeFile(context, FilterMaterialId)
    }

    /**
     * Prefixes each non-empty path with rootPath and a separator, so root "/x" and "a.png" become
     * "/x/a.png". Empty fields stay empty, so their getters still return null. Each call adds the
     * prefix again.
     */
    fun setRootPathUpdateAll(rootPath: String) {
        if (Colorful.isNotEmpty()) {
            Colorful = "$rootPath${File.separator}${Colorful}"
        }
        if (FilterMaterialId.isNotEmpty()) {
            FilterMaterialId = "$rootPath${File.separator}${FilterMaterialId}"
        }
        if (SkyMaterialId.isNotEmpty()) {
            SkyMaterialId = "$rootPath${File.separator}${SkyMaterialId}"
        }
    }
}
