/*
 * Decodes the image into an RGB_565 bitmap bounded by 1000×1000, rotates it by its EXIF degree,
 * scales it again and saves it as a quality-100 JPEG under Pictures/temp, returning the saved Uri.
 */
package com.sysalor.artfilter.viewmodels

import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ExifInterfaceUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import java.io.File

suspend fun ArtFilterDetailViewModel.getImageUriData(imageUri: Uri): Uri? {
    // Stays null when decoding fails, and no dispatcher is switched, so the caller's dispatcher
    // does the work.
    var uri: Uri? = null
    val bitmap =
        BitmapUtil.decodeUri(getApplication(), imageUri, 1000, 1000, Bitmap.Config.RGB_565)
    if (bitmap != null) {
        val degree = ExifInterfaceUtil.getDegree(getApplication(), imageUri)
        val rotateBitmap = BitmapUtil.rotateBitmap(bitmap, degree.toFloat(), false)
        val scaleBitmap =
            BitmapUtil.scaleBitmap(rotateBitmap, 1000, 1000)

        uri = saveImageToInternalDirectory(
            getApplication(),
            Environment.DIRECTORY_PICTURES + File.separator + "temp",
            scaleBitmap,
            Bitmap.CompressFormat.JPEG,
            100
        )
    }
    return uri
}
