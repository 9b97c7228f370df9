package com.sysalor.quickart.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.quickart.App

/**
 * Loads the picture that a gallery pick stands for, and saves an effect's result to the album,
 * for the quick-art effect screens.
 */
object GalleryBitmapHelper {

    /**
     * A bundled resource id wins over a uri; null when there is neither or decoding fails.
     */
    @JvmStatic
    fun loadBitmap(galleryImage: GalleryImage?): Bitmap? {
        val context = App.getApp()
        return try {
            when {
                galleryImage == null -> null
                galleryImage.resId != 0 -> BitmapUtil.decodeResource(context, galleryImage.resId)
                galleryImage.uri != null -> BitmapUtil.decodeUriAndCorrectDirection(context, galleryImage.uri)
                else -> null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Saves to the album's quick-art folder; the saved picture's uri, or null when writing failed.
     */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap): Uri? =
        saveImageToExternalPublicDirectory(context, bitmap)
}
