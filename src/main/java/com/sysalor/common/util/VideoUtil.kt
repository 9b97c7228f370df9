/*
 * Reads video files and publishes copies through MediaStore. The frame and size lookups open a
 * MediaMetadataRetriever on a local path and release it in a finally block, turning failures into
 * null or (-1, -1). Saving first inserts a MediaStore row through
 * createExternalPublicDirectoryVideoUri, then streams the source file into the returned Uri. Below
 * Android Q the row carries an absolute file path and a media-scan broadcast follows; from Q on, a
 * relative path is used instead. getViewScreenLocation is a separate helper that returns a view's
 * on-screen coordinates.
 */
package com.sysalor.common.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.contentValuesOf
import java.io.File
import java.io.FileInputStream

object VideoUtil {
    /**
     * 获取本地SD卡视频第一帧的Bitmap
     */
    fun getVideoFirstFrameBitmap(localVideoPath: String?): Bitmap? {
        try {
            // When the file is missing, this returns null without creating a retriever. Any
            // exception from setDataSource or frame extraction is swallowed and also yields null.
            if (FileUtil.isFileExist(localVideoPath)) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(localVideoPath)
                    // The retriever picks a representative frame. The return value is computed
                    // first, then release runs in finally before the caller receives the bitmap.
                    return retriever.frameAtTime
                } finally {
                    retriever.release()
                }
            }
        } catch (ignore: Exception) {
        }
        return null
    }

    /**
     * 获取宽高尺寸
     *
     * @param localVideoPath 视频文件的路径
     * @return Array (宽,高)
     */
    fun getVideoSize(localVideoPath: String): IntArray {
        // Any failure, including absent width or height metadata (the !! throws) or a non-numeric
        // value, returns (-1, -1), so callers must test for -1.
        //用于获取帧、音乐等，同时支持在本地与网络上获取
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(localVideoPath)

            //获取的是一个 String 型，需要转一下
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    .toInt()

            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()

            // Rotation is only logged and never changes the returned pair. A non-numeric value
            // still leads to the (-1, -1) result.
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: ""

            if (!TextUtils.isEmpty(rotation)) {
                Log.e("视频", "旋转角度:$rotation")
                //获取的是一个 String 型，需要转一下
                val angle = rotation.toInt()
                if (angle == 90) {
                }
            }
            intArrayOf(width, height)
        } catch (ex: Exception) {
            intArrayOf(-1, -1)
        } finally {
            //在视频处理完成后，需要调用
            retriever.release()
        }
    }

    /**
     * Index 0 gets x and index 1 gets y, both in screen pixels.
     */
    fun getViewScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }


    /**
     * 创建外部公共目录videouri
     * @param fileName 文件名称
     * @param publicDirectory 目录路径
     * @return Uri
     */
    private fun createExternalPublicDirectoryVideoUri(
        context: Context,
        fileName: String = "InSunny_Video_" + ".mp4",
        publicDirectory: String = "DCIM/quickArt/"
    ): Uri? {
        // MediaStore DATE_ADDED and DATE_MODIFIED take seconds, so milliseconds are divided by
        // 1000. DATE_TAKEN takes milliseconds, hence the multiply back below.
        val date = System.currentTimeMillis() / 1000
        val values = contentValuesOf(
            MediaStore.Video.Media.DISPLAY_NAME to fileName,
            MediaStore.Video.Media.MIME_TYPE to "video/mp4",
            MediaStore.Video.Media.DATE_ADDED to date,
            MediaStore.Video.Media.DATE_MODIFIED to date
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.DATE_TAKEN, date * 1000)
            // IS_PENDING 0 leaves the row visible to other apps from the moment of insertion,
            // before any bytes are copied.
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            values.put(MediaStore.Video.Media.RELATIVE_PATH, publicDirectory)
        } else {
            val pics =
                EnvironmentUtil.getExternalStoragePublicDirectory(context, publicDirectory)
            // Before Q, the location is given by the DATA column as an absolute path, and the
            // parent folders are created before the insert.
            val downloadPath = pics?.absolutePath + File.separator + fileName
            values.put(MediaStore.Video.Media.DATA, downloadPath)

            File(downloadPath).parentFile!!.mkdirs()
        }
        // Returns null when the resolver refuses the insert; the save function then skips the copy
        // and also returns null.
        return context.contentResolver
            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * 保存视频到外部公共目录
     * @param publicDirectory 目录路径
     * @param sourcePath 源视频路径
     * @return Uri
     */
    fun saveVideoToExternalPublicDirectory(
        context: Context,
        publicDirectory: String = "DCIM/quickArt/",
        sourcePath: String
    ): Uri? {
        // The millisecond timestamp gives each call a distinct name, as long as the calls are at
        // least 1 ms apart.
        val videoName = "QuickArt_Video_" + System.currentTimeMillis() + ".mp4"
        val videoSaveUri =
            createExternalPublicDirectoryVideoUri(context, videoName, publicDirectory)
        videoSaveUri?.let { uri ->
            try {
                // openOutputStream may return null; the block is then skipped and the function
                // returns null.
                context.contentResolver.openOutputStream(uri)?.use {
                    FileInputStream(sourcePath).use { fis ->
                        val buf = ByteArray(1024)
                        var len: Int
                        // Copies in 1024-byte chunks. read returns -1 at end of file, and only len
                        // bytes of each chunk are written.
                        while (fis.read(buf).also { len = it } != -1) {
                            it.write(buf, 0, len)
                        }
                        fis.close()
                    }
                    it.flush()
                    it.close()

                    // Before Q, the scanner is asked to index the new file by a path rebuilt the
                    // same way the insert built its DATA value.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val pics =
                            EnvironmentUtil.getExternalStoragePublicDirectory(context, publicDirectory)
                        val path = pics?.absolutePath + File.separator + videoName
                        context.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://${path}")
                            )
                        )
                    }
                    // Non-local return from saveVideoToExternalPublicDirectory with the content
                    // Uri, reached only after the whole copy finishes.
                    return uri
                }
            } catch (e: Exception) {
                // A missing source file or a write error is printed, and the function then falls
                // through to return null.
                e.printStackTrace()
            }
        }
        return null
    }
}
