/*
 * Gets a display name for a content Uri through the content resolver, or takes the last path piece
 * of a URL string.
 */
package com.sysalor.material.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils

object UriUtil {
    // 获取uri对应的文件名
    fun getUriName(context: Context, imageUri: Uri): String? {
        var name: String? = null
        val projection = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE
        )
        var cursor: Cursor?
        context.contentResolver.query(imageUri, projection, null, null, null)?.use {
            cursor = it
            if (!cursor!!.moveToFirst()) {
                // An empty result set gives the fixed name "import font" instead of null.
                name = "import font"
            } else {
                val type =
                    cursor!!.getColumnIndex(MediaStore.Images.Media.MIME_TYPE).let { i -> if (i >= 0) cursor!!.getString(i) else null }
                // Throws if the provider does not expose DISPLAY_NAME.
                val displayName = cursor!!.getString(cursor!!.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                name = displayName
            }
        }
        return name
    }

    fun getUrlFileName(url: String): String? {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        // For "a/b/c.png" the last piece is "c.png"; a trailing slash gives an empty name.
        val array = url.split("/").toTypedArray()
        return array[array.size - 1]
    }
}
