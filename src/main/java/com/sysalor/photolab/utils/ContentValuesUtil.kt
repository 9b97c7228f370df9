/*
 * Copies an image file into the shared DCIM/quickArt folder and returns a content Uri for the
 * copy. On Android Q and later, the copy goes through a MediaStore insert that uses
 * IMAGE_SAVE_FOLDER as its relative path. On older versions, it writes a timestamped png straight
 * under external storage and then broadcasts a media scan so that galleries list it. IO errors
 * from the copy reach the caller.
 */
package com.sysalor.photolab.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object ContentValuesUtil {

    @JvmField
    val IMAGE_SAVE_FOLDER = StringBuilder().append(Environment.DIRECTORY_DCIM)
        .append(File.separator).append("quickArt").toString()

    /**
     * 保存图片到作品目录
     */
    @Throws(IOException::class)
    fun copyImageToMyWorksFolder(context: Context, path: String): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The source is opened through this FileProvider Uri with the content resolver, so
            // path must lie in a directory the provider is configured for, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(
                context,
                "com.sysalor.photolab.fileprovider",
                File(path)
            )

            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "quickart_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.TITLE, "quickart_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
                put(MediaStore.Images.Media.RELATIVE_PATH, IMAGE_SAVE_FOLDER)
            }

            context.contentResolver.run {
                // insert creates the MediaStore row that the output stream writes into; if it
                // returns null, no output stream is opened and the method returns null.
                val outUri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                Util.copy(
                    FileInputStream(openFileDescriptor(uri, "r")?.fileDescriptor),
                    outUri?.run {
                        openOutputStream(this)
                    }
                )
                outUri
            }
        } else {
            val outStr =
                Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "quickArt" + File.separator +
                        "quickart_${System.currentTimeMillis()}.png"
            // Creates DCIM/quickArt if it does not exist yet, so that the copy has a target
            // directory.
            File(outStr).parentFile?.mkdirs()
            Util.copy(File(path), File(outStr))
            //通知图库更新
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.parse("file://$outStr")
            context.sendBroadcast(mediaScanIntent)
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                File(outStr)
            )
        }
    }
}
