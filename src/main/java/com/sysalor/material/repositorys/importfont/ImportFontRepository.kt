/*
 * Finds font files on storage, copies a chosen one into the font material folder and registers it
 * as a material package in the database. getPublicDirectoryTypefaceList and getDirectoryFiles
 * build FileDirectoryBean entries for browsing, and getImportFontUriInfo wraps a content Uri
 * picked elsewhere. importFont accepts either kind of entry. It reads from the Uri when there is
 * one and from the path otherwise. It then parses the copied file and, only when that succeeds,
 * builds the package bean and inserts it. One lazily created instance is shared through the
 * companion.
 */
package com.sysalor.material.repositorys.importfont

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.FileDirectoryBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.TTFParser
import com.sysalor.material.util.UriUtil
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.material.util.log
import java.io.File
import java.io.FileInputStream

class ImportFontRepository {
    /**
     * Both ids are "import_font_" plus the file name, so a copied file named a.ttf gets themeId
     * and item id import_font_a.ttf. Its pic holds the copy's absolute path.
     */
    private fun getCustomImportFontMaterialPackageBean(destPath: String): MaterialPackageBean {
        val file = File(destPath)
        val materialPackageBean = MaterialPackageBean()
        materialPackageBean.adLock = 0
        materialPackageBean.categoryId = MaterialCategory.Font.categoryid
        materialPackageBean.themePackageId = "import_font"
        materialPackageBean.themeId = "import_font_" + file.name
        materialPackageBean.themePackageTitle = file.name

        val materialDbBean = MaterialDbBean()
        materialDbBean.adLock = materialPackageBean.adLock
        materialDbBean.id = "import_font_" + file.name
        materialDbBean.pic = file.absolutePath
        materialDbBean.titleBgColor = "#FC5730"
        materialDbBean.categoryId = materialPackageBean.categoryId
        materialDbBean.themeTitle = file.name
        materialPackageBean.materialBeans = arrayListOf(
            materialDbBean
        )

        return materialPackageBean
    }

    // 获取导入的自定义字体信息
    fun getImportFontUriInfo(context: Context, fontUri: Uri): FileDirectoryBean {
        // The path is left empty and the name falls back to an empty string when UriUtil finds
        // none. The Uri is kept so that importFont reads from the content resolver instead of the
        // path.
        val fileDirectoryBean = FileDirectoryBean(
            1, "",
            UriUtil.getUriName(context, fontUri) ?: "", fontUri
        )
        log("导入的自定义文字", fileDirectoryBean.toString())
        return fileDirectoryBean
    }

    /** The font files (.ttf, .otf) anywhere in public storage, by name; hidden folders and apps' own "Android" folder are skipped. */
    fun getPublicDirectoryTypefaceList(root: File = Environment.getExternalStorageDirectory()): List<FileDirectoryBean> =
        root.walkTopDown()
            .onEnter { it == root || !(it.name.startsWith(".") || (it.parentFile == root && it.name == "Android")) }
            .filter { it.isFile && isTypefaceFile(it) }
            .map { FileDirectoryBean(FileDirectoryBean.FILE_TYPE_TYPEFACE, it.absolutePath, it.name) }
            .sortedBy { it.titleName.lowercase() }
            .toList()

    /** One folder's visible subfolders (with how many folders and fonts each holds), then its font files. */
    fun getDirectoryFiles(path: String): List<FileDirectoryBean> {
        // A path that is not a readable folder makes listFiles return null, and the result is then
        // an empty list. Hidden entries are dropped before sorting by lowercase name.
        val files = File(path).listFiles()?.filter { !it.name.startsWith(".") }?.sortedBy { it.name.lowercase() } ?: return emptyList()
        // The counts look one level deep only and skip hidden children, so a folder holding only a
        // subfolder of fonts shows typefaceFileCount 0.
        val folders = files.filter { it.isDirectory }.map { folder ->
            val children = folder.listFiles()?.filter { !it.name.startsWith(".") } ?: emptyList()
            FileDirectoryBean(FileDirectoryBean.FILE_TYPE_FOLDER, folder.absolutePath, folder.name,
                folderCount = children.count { it.isDirectory }, typefaceFileCount = children.count { it.isFile && isTypefaceFile(it) })
        }
        // Folders come first, then fonts. Both keep the lowercase name order from the sort above.
        return folders + files.filter { it.isFile && isTypefaceFile(it) }
            .map { FileDirectoryBean(FileDirectoryBean.FILE_TYPE_TYPEFACE, it.absolutePath, it.name) }
    }

    /**
     * The extension is compared in lowercase, so "Font.TTF" matches while "font.woff" does not.
     */
    private fun isTypefaceFile(file: File) = file.extension.lowercase() in setOf("ttf", "otf")

    suspend fun importFont(fileDirectoryBean: FileDirectoryBean): MaterialPackageBean? {
        return try {
            // Only the last path segment is kept, so a titleName of "../x.ttf" becomes "x.ttf".
            // Empty, "." and ".." are rejected because none of them names a file inside the target
            // folder.
            val fileName = File(fileDirectoryBean.titleName).name
            if (fileName.isEmpty() || fileName == "." || fileName == "..") {
                return null
            }
            // The copy keeps the source file name inside the font category folder.
            // FileOutputStream truncates any file already there with that name.
            val filePath =
                MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Font.categoryid)?.absolutePath + File.separator + fileName
            // The path is used when there is no Uri or when openInputStream returns null.
            val inputStream = fileDirectoryBean.uri?.let {
                MaterialManager.instance.getContext().contentResolver.openInputStream(it)
            } ?: FileInputStream(File(fileDirectoryBean.path))
            // If the destination cannot be opened, the input stream is closed before the exception
            // reaches the outer catch, which turns it into null.
            val outputStream = try {
                java.io.FileOutputStream(filePath)
            } catch (e: Exception) {
                inputStream.close()
                throw e
            }
            val isSaveAlbumSuccess = FileUtil.writeFile(inputStream, outputStream)
            val parser = TTFParser()
            // The copied file is parsed, not the source. A non-empty fontName together with a
            // successful write is what allows the package to be registered.
            parser.parse(filePath)
            if (!parser.fontName.isNullOrEmpty() && isSaveAlbumSuccess) {
                val materialPackageBean = getCustomImportFontMaterialPackageBean(filePath)
                val instance = MaterialDbRepository.instance
                instance.insertMaterialPackages(arrayListOf(materialPackageBean))
                materialPackageBean
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        @get:JvmName("instanceField")
        val instance: ImportFontRepository by lazy { ImportFontRepository() }

        @JvmStatic
        fun getInstance() = instance
    }
}
