package com.sysalor.common.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.sysalor.common.BaseContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

/**
 * Files of the app: existence, reading and writing text, copying, unzipping, assets, and the URIs
 * that the camera and the media store take.
 */
object FileUtil {
    /** The prefix of an asset's path, as MaterialLoadSealed.AssetsMaterial gives it. */
    private const val ASSETS_PREFIX = "file:///android_asset/"

    @JvmStatic
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    @JvmStatic
    fun isFolderExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isDirectory

    /** Deletes a file, or a folder with all it holds; false when nothing was there. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()

    /** Makes the folders that the file at path goes in; true when they exist afterwards. */
    @JvmStatic
    fun makeDirs(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val folder = File(path).parentFile ?: return false
        return folder.isDirectory || folder.mkdirs()
    }

    /** The file's text, or null when it is missing or unreadable. */
    @JvmStatic
    @JvmOverloads
    fun readFile(path: String?, charsetName: String = "UTF-8"): StringBuilder? {
        if (!isFileExist(path)) return null
        return try {
            StringBuilder(File(path!!).readText(charset(charsetName)))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun readJsonFile(path: String?): String? = readFile(path)?.toString()

    /** Writes the text, making the folder first; true when written. */
    @JvmStatic
    fun writeFile(path: String?, content: String?): Boolean {
        if (path.isNullOrEmpty() || content == null) return false
        return try {
            File(path).parentFile?.mkdirs()
            File(path).writeText(content)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun writeJsonFile(path: String?, json: String?): Boolean = writeFile(path, json)

    /** Copies the stream into the other and closes both; false when either is missing or fails. */
    @JvmStatic
    fun writeFile(input: InputStream?, output: OutputStream?): Boolean {
        if (input == null || output == null) return false
        return try {
            input.use { source -> output.use { source.copyTo(it) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun copyFile(sourcePath: String?, destPath: String?): Boolean {
        if (!isFileExist(sourcePath) || destPath.isNullOrEmpty()) return false
        return try {
            File(sourcePath!!).copyTo(File(destPath), overwrite = true)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** The file named [fileName] in [folder], or null when it isn't there. */
    @JvmStatic
    fun getFilePath(folder: String, fileName: String): File? =
        File(folder, fileName).takeIf { it.exists() }

    /** Every file named [fileName] under [folder], at any depth. */
    @JvmStatic
    fun searchFile(folder: File?, fileName: String?): List<File> =
        folder?.walkTopDown()?.filter { it.isFile && it.name == fileName }?.toList() ?: emptyList()

    /**
     * Unzips "x.zip" into the folder "x" beside it; an entry that would land outside that folder is
     * skipped. False when the file is missing or broken.
     */
    @JvmStatic
    fun unZip(zipPath: String?): Boolean {
        if (!isFileExist(zipPath)) return false
        val folder = File(zipPath!!.removeSuffix(".zip"))
        val root = folder.canonicalPath + File.separator
        return try {
            ZipInputStream(File(zipPath).inputStream()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val target = File(folder, entry.name)
                    if (target.canonicalPath.startsWith(root)) {
                        if (entry.isDirectory) {
                            target.mkdirs()
                        } else {
                            target.parentFile?.mkdirs()
                            FileOutputStream(target).use { zip.copyTo(it) }
                        }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** The text of an asset, or null when there is none. */
    @JvmStatic
    fun readAssetsFile(path: String): StringBuilder? = try {
        BaseContext.instance.context.assets.open(path).use {
            StringBuilder(it.readBytes().toString(Charsets.UTF_8))
        }
    } catch (e: Exception) {
        null
    }

    /** Copies the asset at assetPath to destDir/fileName; false when it can't be read or written. */
    @JvmStatic
    fun copyAssetsFile(context: Context, assetPath: String, destDir: String, fileName: String): Boolean = try {
        File(destDir).mkdirs()
        context.assets.open(assetPath).use { input -> FileOutputStream(File(destDir, fileName)).use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isAssetsFile(path: String?): Boolean = path?.startsWith(ASSETS_PREFIX) == true

    @JvmStatic
    fun getAssetsFileName(path: String): String = path.removePrefix(ASSETS_PREFIX)

    /** The last part of a path or URL: "https://x/y/a.zip" gives "a.zip"; null gives "". */
    @JvmStatic
    fun getFileName(url: String?): String = url?.substringAfterLast('/') ?: ""

    @JvmStatic
    fun getName(url: String?): String = getFileName(url)

    /** The image MIME subtype of a file extension ("png" for "image/png"); JPEG for any that isn't known. */
    @JvmStatic
    fun checkImageMineType(extension: String): String = when (extension.lowercase()) {
        "png" -> "png"
        "webp" -> "webp"
        "gif" -> "gif"
        else -> "jpeg"
    }

    /** Where the editor keeps the image being edited. */
    @JvmStatic
    fun getTempEditImagePath(context: Context): String =
        File(context.cacheDir, "temp_edit_image.jpg").absolutePath

    /** A new file for the camera to write its photo into. */
    @JvmStatic
    fun getFileUri(context: Context): File =
        File(File(context.cacheDir, "camera").apply { mkdirs() }, "camera_${System.currentTimeMillis()}.jpg")

    /** The camera's output file as a content URI of the app's FileProvider. */
    @JvmStatic
    fun getOpenCameraUri(activity: Activity): Uri =
        FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", getFileUri(activity))

    /** A new entry in the media store's images named like [file]; null when it can't be made. */
    @JvmStatic
    fun createImageUri(context: Context, file: File): Uri? =
        context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/" + checkImageMineType(file.extension))
            }
        )

    /** The file path of a file or media-store URI, or "" when it has none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
