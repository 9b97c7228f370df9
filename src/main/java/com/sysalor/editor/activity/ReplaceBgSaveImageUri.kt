/*
 * Renders the editor's bitmap and writes it with a relative path of DCIM/replaceBg, returning the
 * saved Uri, or null when no usable bitmap was produced.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment

import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful

import java.io.File

/**
 * 保存图片
 */
class ReplaceBgSaveImageUri(private val activity: ReplaceBgActivity) {

    suspend fun run(): Uri? {
        var imageUri: Uri? = null
        val bitmap = activity.editorView?.save(activity.isEnabled)
        if (bitmap.isUseful()) {
            // isEnabled selects PNG, otherwise JPEG; the same flag goes to editorView.save, and
            // the chosen format is also stored in BitmapCache.
            val format = if (activity.isEnabled) {
                Bitmap.CompressFormat.PNG
            } else {
                Bitmap.CompressFormat.JPEG
            }
            BitmapCache.bitmapCompressFormat = format
            val relativePath = Environment.DIRECTORY_DCIM + File.separator + "replaceBg"
            imageUri =
                saveImageToInternalDirectory(activity, relativePath, bitmap!!, format, 100)
        }

        return imageUri
    }
}
