package com.sysalor.quickart.ui.material.store

import com.sysalor.common.util.FileUtil
import com.sysalor.quickart.App
import java.io.File

/**
 * Where the quick-art screens keep their downloaded materials: one folder in the app's files; a
 * material is a picture, or a zip that unpacks beside it into a folder of its name holding the
 * picture (`bg.png`) and its foreground (`fg0.png`).
 */
object MaterialFileStore {

    @JvmStatic
    fun getDirectory(): File? =
        File(App.getApp().filesDir, "quickart_material").apply { mkdirs() }

    /** The file name of a material's address: its last path segment. */
    @JvmStatic
    fun getFileName(url: String?): String? = FileUtil.getFileName(url).ifEmpty { null }

    /**
     * Where the material is read from: its local picture's path, and the foreground's for a zip
     * (else null), once the picture is on this device; until then its address on the server, from
     * which it is downloaded.
     */
    @JvmStatic
    fun getPaths(url: String?): Pair<String, String?> =
        getLocalPaths(url).takeIf { File(it.first).exists() } ?: Pair(url ?: "", null)

    /** The picture's path on this device, and the foreground's for a zip (else null). */
    private fun getLocalPaths(url: String?): Pair<String, String?> {
        val fileName = getFileName(url) ?: return Pair("", null)
        val directory = getDirectory()?.absolutePath + File.separator
        return if (fileName.endsWith(".zip")) {
            val folder = directory + fileName.removeSuffix(".zip") + File.separator
            Pair(folder + "bg.png", folder + "fg0.png")
        } else {
            Pair(directory + fileName, null)
        }
    }

    @JvmStatic
    fun getPicFile(url: String?): File? = File(getLocalPaths(url).first).takeIf { it.exists() }

    @JvmStatic
    fun getFgFile(url: String?): File? = getLocalPaths(url).second?.let { File(it) }?.takeIf { it.exists() }

    /** Whether the material's picture is on this device. */
    @JvmStatic
    fun isExists(url: String?): Boolean = getPicFile(url) != null
}
