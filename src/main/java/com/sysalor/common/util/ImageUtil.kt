/*
 * Moves images between content Uris, file paths and Bitmaps, and stores them either in app storage
 * resolved by EnvironmentUtil or in the shared media store. App-storage saves build a path from a
 * directory, a prefix such as "quickart_" or "editor_" and the current milliseconds, create the
 * parent folders, write through a FileOutputStream, and return a Uri for that file. Saves that
 * create a public entry first insert a MediaStore.Images row, using RELATIVE_PATH on Q and later
 * and an absolute DATA path before Q, then write through the resolver and remove the row when
 * writing fails. Before Q, the Bitmap saves to public storage also broadcast a media scan so the
 * gallery shows the new file. Existence checks open a read-only descriptor and close it straight
 * away.
 */
package com.sysalor.common.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.annotation.IntRange
import androidx.core.content.FileProvider
import androidx.core.content.contentValuesOf

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Used as RELATIVE_PATH on Q and later, and appended to the external storage root before Q, so
 * both branches end in the same DCIM subfolder.
 */
const val IMAGE_SAVE_FOLDER = "DCIM/quickArt"

private const val TAG = "ImageUtil"

/**
 * Gives the lower-case extension for a format; every format other than JPEG and PNG maps to
 * "webp". Only saveImageToExternalDirectory and the public Bitmap save use it; the other savers
 * append compressFormat.name, so PNG gives "PNG" there.
 */
private fun Bitmap.CompressFormat.fileExtension(): String = when (this) {
    Bitmap.CompressFormat.JPEG -> "jpg"
    Bitmap.CompressFormat.PNG -> "png"
    else -> "webp"
}

/**
 * 该Uri的图片是否存在
 */
fun Uri.uriIsExists(context: Context): Boolean {
    val contentResolver = context.contentResolver
    var fileDescriptor: ParcelFileDescriptor? = null
    return try {
        // A null descriptor returns false, and the finally block still runs; a missing target
        // makes openFileDescriptor throw FileNotFoundException, which the catch turns into false.
        fileDescriptor = contentResolver.openFileDescriptor(this, "r") ?: return false
        true
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
        false
    } finally {
        // The descriptor is only a probe, so it is closed on every path, including the early
        // return.
        fileDescriptor?.close()
    }
}

/**
 * 复制Uri路径的图片到指定的路径下
 */
fun copyImageToInternalDirectory(
    context: Context, uri: Uri,
    privateDirectory: String? = Environment.DIRECTORY_DCIM + File.separator + "tempEdit"
): Uri? {
    // Only format.name is used, so the copy gets an upper-case extension such as "JPEG"; the bytes
    // themselves are copied unchanged, not re-encoded.
    val format = BitmapUtil.getCompressFormatByUri(context, uri)

    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getInternalStorageDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(
        "editor_"
    ).append(System.currentTimeMillis()).append(
        '.'
    ).append(format.name).toString()

    //先判断目录是否存在，不存在则创建，最后一个斜线是文件名，不是创建目录
    val realPathFile = File(resultPath)
    val parentFile = realPathFile.parentFile
    // The last path segment is the file name, so only the parent is created; mkdirs returns false
    // when the folder already exists, and that result is ignored.
    parentFile.mkdirs()


    val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
    // use closes the source descriptor once writeFile returns, and writeFile's Boolean decides
    // between returning a Uri and returning null.
    if (parcelFileDescriptor.use {
            FileUtil.writeFile(
                FileInputStream(parcelFileDescriptor?.fileDescriptor),
                FileOutputStream(File(resultPath))
            )
        }
    ) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the roots
        // declared for "<package>.fileprovider"; that exception is not caught here.
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
    }
    return null
}

/**
 * @param context
 * @param uri
 */
fun copyImageToPublicDirectory(context: Context, uri: Uri): Uri? {
    // The resolved path is used only for its extension and for the log line below.
    val url = FileUtil.getPath(context, uri)
    // The extension is the text after the last dot, or the whole path if there is no dot. It feeds
    // the MIME type through checkImageMineType, so "a/b.jpg" gives "image/jpeg" (the media store
    // refuses "image/jpg").
    val imageName = url.split(".").last()
    Log.e("复制图片", "$url,  $imageName")
    // The display name, title and pre-Q path each read currentTimeMillis separately, so their
    // numbers can differ by a millisecond or more.
    val contentValues = ContentValues()
    contentValues.put(
        MediaStore.Images.Media.DISPLAY_NAME,
        "quickart_${System.currentTimeMillis()}.${imageName}"
    )
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/${FileUtil.checkImageMineType(imageName)}")
    contentValues.put(MediaStore.Images.Media.TITLE, "quickart_${System.currentTimeMillis()}.${imageName}")
    // DATE_TAKEN is given in milliseconds here.
    contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    // From Q on, the media store places the file itself from RELATIVE_PATH; before Q the row
    // carries the absolute DATA path, so its folder has to exist before the write.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, IMAGE_SAVE_FOLDER)
    } else {
        val imagePath = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "$IMAGE_SAVE_FOLDER${File.separator}quickart_${System.currentTimeMillis()}.${imageName}"
        // Android低版本保存到指定路径
        contentValues.put(MediaStore.Images.Media.DATA, imagePath)

        val realPathFile = File(
           imagePath
        )
        val parentFile = realPathFile.parentFile
        parentFile.mkdirs()
    }

    // insert can return null; then no output stream is opened and writeFile receives null as its
    // destination.
    val insertUri =
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    val contentResolver = context.contentResolver
    // The source is opened read-only, and the use block below closes it after the copy.
    val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
    // The inserted Uri is returned only if writing succeeded; otherwise the empty entry is removed.
    val written = parcelFileDescriptor.use {
        FileUtil.writeFile(
            FileInputStream(parcelFileDescriptor?.fileDescriptor),
            insertUri?.let { contentResolver.openOutputStream(it) }
        )
    }
    if (!written) {
        // delete returns a row count, which is ignored here.
        insertUri?.let { contentResolver.delete(it, null, null) }
        return null
    }

    return insertUri
}

/**
 * @param context
 * @param uri
 * @param publicDirectory 要保存到的文件夹， 比如： DCIM/quickArt
 */
fun copyImageToPublicDirectory(context: Context, uri: Uri, publicDirectory: String = "DCIM/quickArt/Materials/"): Uri? {
    // Any Throwable from inserting, opening or copying becomes null.
    return try {
        // Called with its default file name "quickart_<ms>.png", so the MIME subtype is worked out
        // from "png" whatever the source's real format.
        val insertUri = createExternalPublicDirectoryImageUri(context, publicDirectory = publicDirectory)
        val contentResolver = context.contentResolver
        val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")
        val written = parcelFileDescriptor.use {
            FileUtil.writeFile(
                FileInputStream(parcelFileDescriptor?.fileDescriptor),
                insertUri?.let { contentResolver.openOutputStream(it) }
            )
        }
        // Here the cleanup runs inside the try, so a throw from delete also ends in null.
        if (!written) {
            insertUri?.let { contentResolver.delete(it, null, null) }
            return null
        }
        insertUri
    } catch (e: Throwable) {
        null
    }
}

/**
 * @param context
 * @param path
 */
fun copyImageToPublicDirectory(context: Context, path: String): Uri? {
    // Takes the text after the last dot; for "/x/y.webp" that gives "webp", which feeds the
    // display name and the MIME check.
    val imageName = path.split(".").last()
    Log.e("复制图片", "$path,  $imageName")
    val contentValues = ContentValues()
    contentValues.put(
        MediaStore.Images.Media.DISPLAY_NAME,
        "quickart_${System.currentTimeMillis()}.${imageName}"
    )
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/${FileUtil.checkImageMineType(imageName)}")
    contentValues.put(MediaStore.Images.Media.TITLE, "quickart_${System.currentTimeMillis()}.${imageName}")
    contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, IMAGE_SAVE_FOLDER)
    } else {
        val imagePath = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "$IMAGE_SAVE_FOLDER${File.separator}quickart_${System.currentTimeMillis()}.${imageName}"
        // Android低版本保存到指定路径
        contentValues.put(MediaStore.Images.Media.DATA, imagePath)

        val realPathFile = File(
            imagePath
        )
        val parentFile = realPathFile.parentFile
        parentFile.mkdirs()
    }

    // Same row layout as the Uri overload above; only the source differs.
    val insertUri =
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    val contentResolver = context.contentResolver

    // Reads straight from the file path; the empty entry is removed if the copy fails.
    if (!FileUtil.writeFile(
        FileInputStream(path),
        insertUri?.let { contentResolver.openOutputStream(it) }
    )) {
        // The row inserted above is removed so that no empty entry stays in the gallery.
        insertUri?.let { contentResolver.delete(it, null, null) }
        return null
    }

    return insertUri
}

/**
 * 在公共目录[publicDirectory]下创建名为[fileName]的图片Uri
 */
fun createExternalPublicDirectoryImageUri(
    context: Context,
    fileName: String = "quickart_${System.currentTimeMillis()}.png",
    publicDirectory: String = IMAGE_SAVE_FOLDER
): Uri? {
    // The MIME subtype comes from the fileName extension, so the default "quickart_<ms>.png" is
    // checked as "png".
    val mimeType = FileUtil.checkImageMineType(fileName.split(".").last())
    // DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN below is in milliseconds; for
    // 12345678 ms, time is 12345 and DATE_TAKEN is 12345000, so the sub-second part is lost.
    val time = System.currentTimeMillis() / 1000
    val contentValues = contentValuesOf(
        MediaStore.Images.Media.DISPLAY_NAME to fileName,
        MediaStore.Images.Media.MIME_TYPE to "image/$mimeType",
        MediaStore.Images.Media.DATE_ADDED to time,
        MediaStore.Images.Media.DATE_MODIFIED to time
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, time * 1000)
        // IS_PENDING 0 makes the row visible at once instead of hiding it until it is written.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        // publicDirectory is a relative path such as "DCIM/quickArt/Materials/".
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, publicDirectory)
    } else {
        // Android低版本保存到指定路径
        val imagePath: String = StringBuilder().append(
            EnvironmentUtil.getExternalStoragePublicDirectory(
                context,
                publicDirectory
            )?.absolutePath
        ).append(
            File.separator
        ).append(fileName).toString()
        // Before Q, the absolute path is the public folder from EnvironmentUtil plus fileName, and
        // the save function below rebuilds the same path for its media scan.
        contentValues.put(MediaStore.Images.Media.DATA, imagePath)

        val realPathFile = File(imagePath)
        val parentFile = realPathFile.parentFile
        parentFile.mkdirs()
    }
    // Returns null if the insert fails; otherwise the row stays empty until a caller writes
    // through openOutputStream, and the callers in this file delete it when writing fails.
    return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
}

/**
 * 通过[context]、图片资源id[resId]返回Drawable的Bitmap
 */
fun decodeBitmap(context: Context, @DrawableRes resId: Int): Bitmap? {
    // decodeResource returns null when the resource is not a bitmap image, such as a vector
    // drawable.
    return BitmapFactory.decodeResource(context.resources, resId)
}

/**
 * 通过Uri获取到Bitmap
 * @param context 上下文
 * @param uri 要获取图片的uri
 * @return 返回Uri的图片，发生异常则返回null
 */
fun decodeBitmap(context: Context, uri: Uri): Bitmap? {
    return try {
        // openInputStream can return null, which gives null here; decodeStream returns null for
        // data it can't decode, and use closes the stream either way.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * 删除Uri对应的图片，删除了一条记录时返回true
 */
fun delete(context: Context, uri: Uri): Boolean {
    // Only a count of exactly one is true; both zero rows and more than one row give false.
    return context.contentResolver.delete(uri, null, null) == 1
}

/**
 * 在IO线程判断该Uri的图片是否存在
 */
suspend fun Uri.exists(context: Context): Boolean =
    withContext(Dispatchers.IO) {
        // Same probe as uriIsExists, but it runs on the IO dispatcher so that suspending callers
        // do not block their own thread.
        val contentResolver = context.contentResolver
        var fileDescriptor: ParcelFileDescriptor? = null
        return@withContext try {
            fileDescriptor = contentResolver.openFileDescriptor(this@exists, "r")
            // A null descriptor counts as missing; a thrown FileNotFoundException goes to the
            // catch and also gives false.
            fileDescriptor != null
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            false
        } finally {
            fileDescriptor?.close()
        }
    }

fun getImageUriByPath(context: Context, path: String): Uri {
    // Nothing is caught here, so a path outside the provider's declared roots throws
    // IllegalArgumentException to the caller.
    return FileProvider.getUriForFile(
        context,
        context.packageName + ".fileprovider", File(path)
    )
}

/**
 * 保存图片到[privateDirectory]目录下
 * @param privateDirectory 要保存的文件夹名称
 * @param bitmap 要保存的Bitmap
 */
fun saveImageCartoonToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getInternalStorageDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(
        "quickart"
    ).append(System.currentTimeMillis()).append(
        '.'
    ).append(compressFormat.name).toString()

    //先判断目录是否存在，不存在则创建，最后一个斜线是文件名，不是创建目录
    val realPathFile = File(resultPath)
    val parentFile = realPathFile.parentFile
    // Creates the folder that EnvironmentUtil resolved; the file itself is created by the
    // FileOutputStream below.
    parentFile.mkdirs()

    Log.e("ImageUtil", "保存路径：${resultPath}")

    // The stream is opened before the try, so failing to create the file throws out of this
    // function instead of returning null.
    val fos = FileOutputStream(File(resultPath))
   return try {
        // PNG is lossless and ignores quality; quality only affects JPEG and WEBP.
        bitmap.compress(compressFormat, quality, fos)
        fos.flush()
        // Closing before the Uri is built means the file is complete when it is returned; the
        // second close in finally has no effect on a stream that is already closed.
        fos.close()
        FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        fos.close()
    }
}

/**
 *
 * 保存到外部目录
 * @param privateDirectory 要保存的文件夹名称
 */
fun saveImageToExternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getExternalStoragePrivateDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(
        "quickart_"
    ).append(System.currentTimeMillis()).append('.').append(compressFormat.fileExtension()).toString()

    //先判断目录是否存在，不存在则创建，最后一个斜线是文件名，不是创建目录
    val realPathFile = File(resultPath)
    val parentFile = realPathFile.parentFile
    parentFile.mkdirs()

    Log.e("ImageUtil", "保存路径：${resultPath}")

    val fos = FileOutputStream(File(resultPath))
    // Stays null when compress or getUriForFile throws, so the caller gets null after the stack
    // trace.
    var uri: Uri? = null
    try {
        // The file name extension follows compressFormat.
        bitmap.compress(compressFormat, quality, fos)
        fos.flush()
        fos.close()
        uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Runs on both paths; after the close inside the try it has no effect.
        fos.close()
    }
    return uri
}

/**
 * 保存图片到系统相册的[IMAGE_SAVE_FOLDER]目录下
 */
fun saveImageToExternalPublicDirectory(
    context: Context,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
): Uri? {
    // Fixes quality at 100, which PNG ignores anyway.
    return saveImageToExternalPublicDirectory(context, IMAGE_SAVE_FOLDER, bitmap, compressFormat, 100)
}

/**
 * method: saveImageToExternalPublicDirectory
 * description: 保存图片到系统相册
 * @param publicDirectory 要保存到的文件夹， 比如： DCIM/quickArt
 */
fun saveImageToExternalPublicDirectory(
    context: Context,
    publicDirectory: String = IMAGE_SAVE_FOLDER,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    @IntRange(from = 0, to = 100) quality: Int = 100
): Uri? {
    // Each save gets a time-stamped display name whose extension follows compressFormat.
    val fileName = "quickart_${System.currentTimeMillis()}.${compressFormat.fileExtension()}"
    // A failed insert skips the write entirely and falls through to return null.
    val insertUri = createExternalPublicDirectoryImageUri(context, fileName, publicDirectory )
    var outputStream: OutputStream?
    if (insertUri != null) {
        try {
            outputStream = context.contentResolver.openOutputStream(insertUri)
            // use closes the stream even if compress throws; the explicit close just before does
            // the same earlier, and closing twice is harmless.
            outputStream.use {
                bitmap.compress(compressFormat, quality, outputStream)
                outputStream?.flush()
                outputStream?.close()
            }

            // Android 低版本关联媒体库--->我们看到相册会更新
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Rebuilds the DATA path that createExternalPublicDirectoryImageUri stored for
                // this fileName, so the scan points at the file just written.
                val filePath = EnvironmentUtil.getExternalStoragePublicDirectory(
                    context,
                    publicDirectory
                )?.absolutePath + File.separator + fileName
                // Before Q, this scan broadcast is what makes the new file appear in the gallery.
                context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
            }
            return insertUri
        } catch (e: Exception) {
            e.printStackTrace()
            // On any exception the row inserted above is deleted, and control reaches the final
            // return null.
            context.contentResolver.delete(insertUri, null, null)
        }
    }
    return null
}

/**
 * 发布图片到系统
 * @param context 上下文
 * @param bitmap 要保存的Bitmap
 * @param destImageUri 目标地址
 * @param compressFormat 图片格式
 * @param quality 图片质量
 * @return 目标地址的图片是否存在
 */
fun saveImageToExternalPublicDirectory(
    context: Context,
    bitmap: Bitmap,
    destImageUri: Uri,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Boolean {
    // Writes into a Uri the caller already owns, such as one from
    // createExternalPublicDirectoryImageUri; nothing here catches exceptions, so they reach the
    // caller.
    val outputStream = context.contentResolver.openOutputStream(destImageUri)
    outputStream.use {
        bitmap.compress(compressFormat, quality, outputStream)
        outputStream?.flush()
        outputStream?.close()
    }

    // Android 低版本关联媒体库--->我们看到相册会更新
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        // Before Q, the content Uri is turned back into a file path for the scan broadcast.
        val filePath = FileUtil.getPath(context, destImageUri)
        context.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
    }
    // The result only shows that the Uri can still be opened for reading, not that compress wrote
    // a full image.
    return destImageUri.uriIsExists(context)
}

/**
 * 保存bitmap到DCIM/tempEdit目录下
 */
fun saveImageToInternalDirectory(
    context: Context,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
): Uri? {
    // Saves into DCIM/tempEdit inside the folder that getInternalStorageDirectory resolves.
    return saveImageToInternalDirectory(
        context,
        Environment.DIRECTORY_DCIM + File.separator + "tempEdit",
        bitmap,
        compressFormat,
        100
    )
}

/**
 * 保存bitmap到[privateDirectory]目录下
 * @param privateDirectory 保存目录名
 * @param bitmap 要保存的Bitmap
 */
fun saveImageToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    var uri: Uri? = null

    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getInternalStorageDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(
        "quickart_"
    ).append(System.currentTimeMillis()).append(
        '.'
    ).append(compressFormat.name).toString()

    //先判断目录是否存在，不存在则创建，最后一个斜线是文件名，不是创建目录
    val realPathFile = File(resultPath)
    val parentFile = realPathFile.parentFile
    parentFile.mkdirs()

    Log.e("ImageUtil", "保存路径：${resultPath}")

    val fos = FileOutputStream(File(resultPath))
    try {
        bitmap.compress(compressFormat, quality, fos)
        fos.flush()
        fos.close()
        uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
        uri = Uri.fromFile(File(resultPath))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return uri
}

/**
 * 保存bitmap到[fileName]文件下
 * @param fileName 文件名
 * @param privateDirectory 保存目录名
 * @param bitmap 要保存的Bitmap
 */
fun saveImageToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    fileName: String,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    var uri: Uri? = null
    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getInternalStorageDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(fileName).append(".").append(compressFormat.name).toString()

    val f = File(privateDirectory)
    if (!f.exists()) {
        f.mkdirs()
    }

    // FileOutputStream truncates an existing file, so saving the same fileName again overwrites
    // the earlier image.
    val fos = FileOutputStream(File(resultPath))
    try {
        bitmap.compress(compressFormat, quality, fos)
        fos.flush()
        fos.close()
        uri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
        uri = Uri.fromFile(File(resultPath))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return uri
}

/**
 * 保存bitmap到[privateDirectory]目录下，返回FileProvider的Uri
 * @param privateDirectory 保存目录名
 * @param bitmap 要保存的Bitmap
 */
fun saveImageUriToInternalDirectory(
    context: Context,
    privateDirectory: String,
    bitmap: Bitmap,
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    //保存路径
    val resultPath: String = StringBuilder().append(
        EnvironmentUtil.getInternalStorageDirectory(
            context,
            privateDirectory
        )?.absolutePath
    ).append(
        File.separator
    ).append(
        "quickart_"
    ).append(System.currentTimeMillis()).append(
        '.'
    ).append(compressFormat.name).toString()

    //先判断目录是否存在，不存在则创建，最后一个斜线是文件名，不是创建目录
    val realPathFile = File(resultPath)
    val parentFile = realPathFile.parentFile
    parentFile.mkdirs()

    Log.e("ImageUtil", "保存路径：${resultPath}")

    val fos = FileOutputStream(File(resultPath))
    // The try's value is its last expression, getImageUriByPath, which builds the same
    // FileProvider Uri as the call just before it.
    return try {
        bitmap.compress(compressFormat, quality, fos)
        fos.flush()
        fos.close()
        FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider", File(resultPath)
        )
        getImageUriByPath(context, resultPath)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
