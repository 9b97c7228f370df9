/*
 * Saves videos and bitmaps into shared device storage and registers them with the MediaStore so
 * gallery apps can list them. The video path inserts a MediaStore video row under DCIM, copies the
 * file's bytes through that row's output stream, then reads the row's DATA column back as the
 * returned path. The companion image helpers take three routes. One inserts an image row first and
 * writes the bitmap through its URI, using a relative path on Android 10+ and an absolute DATA
 * path before that. One writes straight to a caller-given folder. One decodes a file and writes a
 * JPEG into a DCIM subfolder before inserting a row and requesting a scan. Write failures are
 * mostly caught and reported as a null result.
 */
package com.sysalor.quickart.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import androidx.core.content.contentValuesOf

import com.obsavel.libenjoyvideoeditor.util.SingleMediaScanner

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import okio.BhXA.dHFjpHCc

class ImageUtil {

    /**
     * Returns the path the provider reports for the new row, or null if the row could not be
     * inserted or an IOException occurred. The display name is the source file's own name, so
     * "/x/clip.mp4" becomes "clip.mp4", and the MIME type is fixed to video/mp4.
     */
    fun saveVideoToGallery(
        context: Context,
        videoPath: String
    ): String? {
        val videoFile = File(videoPath)
        val fileName = videoFile.name
        val contentResolver = context.contentResolver

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
        }

        // insert returns null when the provider refuses the row; the let block is then skipped and
        // the method falls through to return null.
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)

        try {
            uri?.let {
                // openOutputStream can yield null, and use on the nullable stream still closes a
                // non-null one once copying ends.
                contentResolver.openOutputStream(it).use { outputStream ->
                    FileInputStream(videoFile).use { inputStream ->
                        // 输出流为空时跳过复制，但仍关闭输入流
                        if (outputStream != null) {
                            inputStream.copyTo(outputStream)
                        }
                    }
                }
                // The path is read back from the provider rather than assembled from DCIM plus the
                // name, so the result is whatever the DATA column holds for this row.
                return getRealPathFromURI(context, it)
            }
        } catch (e: IOException) {
            // A missing videoPath also ends here, because FileNotFoundException from
            // FileInputStream is an IOException subclass.
            Log.e("SaveVideoToGallery", "Failed to save video to gallery", e)
        }

        return null
    }

    /**
     * Reads the single DATA column from the first row of the query; the result stays null when
     * query returns no cursor.
     */
    fun getRealPathFromURI(context: Context, uri: Uri): String? {
        var result: String? = null
        val proj = arrayOf(MediaStore.Video.Media.DATA)
        context.contentResolver.query(uri, proj, null, null, null)?.use { cursor ->
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            cursor.moveToFirst()
            result = cursor.getString(columnIndex)
        }
        return result
    }

    companion object {

        /**
         * Inserts a new image row and returns its URI, or null if the provider refuses it.
         * DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN is in milliseconds, hence
         * the multiplication: 1700000 s becomes 1700000000 ms.
         */
        private fun createExternalPublicDirectoryImageUri(
            context: Context,
            displayName: String = "quickart_${System.currentTimeMillis().toString()}.jpg",
            directory: String = dHFjpHCc.uWqdpyvbkdbNfM,
        ): Uri? {
            val timeStampSeconds = System.currentTimeMillis() / 1000
            val imageUriValues = contentValuesOf(
                MediaStore.Images.ImageColumns.DISPLAY_NAME to displayName,
                MediaStore.Images.ImageColumns.MIME_TYPE to "image/png",
                MediaStore.Images.ImageColumns.DATE_ADDED to timeStampSeconds,
                MediaStore.Images.ImageColumns.DATE_MODIFIED to timeStampSeconds
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10及以上：使用相对路径
                imageUriValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStampSeconds * 1000)
                // IS_PENDING 0 makes the row visible at once rather than hidden until a later
                // update clears the flag.
                imageUriValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                imageUriValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, directory)
            } else {
                // Below Android 10 the location is an absolute path in DATA instead, built from
                // the public folder plus displayName.
                val imagePath = Environment.getExternalStoragePublicDirectory(directory)?.absolutePath +
                        File.separator + displayName
                imageUriValues.put(
                    MediaStore.Images.ImageColumns.DATA,
                    imagePath
                )
                // Missing parent folders are created here because the bitmap is later written to
                // this DATA path through the provider.
                File(imagePath).parentFile?.mkdirs()
            }
            return context.contentResolver
                .insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageUriValues
                )
        }

        /**
         * Writes the bitmap through a freshly inserted image row and returns that row's URI, or
         * null on failure. apply runs the write on the URI and then hands back the URI itself.
         * publicDirectory is used as RELATIVE_PATH on Android 10+ and as a public-folder name
         * below it.
         */
        fun saveImageToExternalPublicDirectory(
            context: Context,
            publicDirectory: String = "DCIM/QuickArt/",
            bitmap: Bitmap,
            compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
            quality: Int = 100,
        ): Uri? {
            // The name carries the current millisecond count, so two calls within the same
            // millisecond produce the same name.
            val fileName = "QuickArt_${System.currentTimeMillis().toString()}.png"
            return createExternalPublicDirectoryImageUri(
                context,
                displayName = fileName,
                directory = publicDirectory
            )?.apply {
                try {
                    // Because apply's lambda is inlined, this return exits
                    // saveImageToExternalPublicDirectory itself with null.
                    val outputStream = context.contentResolver.openOutputStream(this) ?: return null
                    outputStream.use {
                        bitmap.compress(compressFormat, quality, it)
                        it.flush()
                    }
                    // Before Android 10 the row was created with an absolute DATA path, so a scan
                    // broadcast is sent for that same path, rebuilt exactly as the URI helper
                    // built it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val path = Environment
                            .getExternalStoragePublicDirectory(publicDirectory)?.absolutePath +
                                File.separator + fileName
                        context.sendBroadcast(
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path"))
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Deleting the row on any exception keeps an empty or half-written entry out
                    // of the gallery.
                    context.contentResolver.delete(this, null, null)
                    return null
                }
            }
        }

        /**
         * Compresses the bitmap straight to a file, without inserting a MediaStore row, then
         * constructs SingleMediaScanner with it. It returns the path, or null on any exception.
         * publicDirectory is joined without a separator, so it must end with one: "/a/b/" gives
         * "/a/b/" plus the generated name.
         */
        fun saveImageToExternalDirectory(
            context: Context,
            publicDirectory: String,
            bitmap: Bitmap,
            compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
            quality: Int = 100,
        ): String? {
            val fileName: String = "QuickArt_${System.currentTimeMillis()}.png"
            val path: String = publicDirectory + fileName
            try {
                // Passing false overwrites an existing file of the same name instead of appending
                // to it.
                FileOutputStream(path, false).use { fos ->
                    bitmap.compress(compressFormat, quality, fos)
                    fos.flush()
                }
                val file = File(path)
                SingleMediaScanner(context, file)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return path
        }

        /**
         * Returns null if imagePath cannot be decoded or saveImage fails. recycle comes after
         * saveImage because compress must finish reading the pixels first.
         */
        fun saveImageToGallery(context: Context, imagePath: String): String? {
            val bitmap = BitmapFactory.decodeFile(imagePath) ?: return null
            val savedImagePath = saveImage(context, bitmap)
            bitmap.recycle() // 释放bitmap资源
            return savedImagePath
        }

        /**
         * Writes the bitmap as a quality-100 JPEG into a fixed subfolder of the public DCIM
         * folder. It then inserts a MediaStore row pointing at that file and asks for a scan. The
         * absolute path is returned, or null if the folder or the write fails.
         */
        private fun saveImage(context: Context, bitmap: Bitmap): String? {
            val fileName = "IMG_${System.currentTimeMillis()}.jpg"
            val directory =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "YourAlbumName")

            // Checking exists first matters because mkdirs returns false for a folder that is
            // already there.
            if (!directory.exists() && !directory.mkdirs()) {
                return null // 创建目录失败
            }

            val file = File(directory, fileName)
            val filePath = file.absolutePath

            try {
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                    out.flush()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            val values = ContentValues().apply {
                put(MediaStore.Images.Media.TITLE, fileName)
                put(MediaStore.Images.Media.DESCRIPTION, "Image saved by YourAppName")
                put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // DATA always points at the file just written; from Android 11 the row also gets a
                // display name.
                put(MediaStore.Images.Media.DATA, filePath)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                }
            }

            // The inserted row's URI is not kept; callers get the file path instead.
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            // 通知媒体库有新的图片
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)

            return filePath
        }
    }
}
