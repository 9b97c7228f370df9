/*
 * A serializable record of one recommended theme package whose getLocalPicPath turns its picture
 * into a local path. Spiral-category items must already exist as a folder named after the
 * picture's zip file. Any other category is fetched through Glide and copied into the image
 * download folder. Any exception gives null.
 */
package com.sysalor.quickart.bean

import com.sysalor.common.BaseContext
import com.sysalor.common.util.FileUtil
import com.bumptech.glide.Glide
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager

import java.io.File
import java.io.Serializable
import timber.log.Timber

data class RecommendThemePackageDataBean(
    var themePackageId: String = "",
    var themeId: String = "",
    var appListId: String = "",
    var idName: String = "",

    var pic: String = "",
    var icon: String = "",

    var category: Int = 0,
    var isVipMaterial: Boolean = false,
) : Serializable {

    /**
     * Glide's submit().get() blocks the calling thread until the file is ready, because the body
     * has no suspension point of its own.
     */
    suspend fun getLocalPicPath(): String? {
        try {
            return if (category == MaterialCategory.SPIRAL.categoryid) {
                //实体文件的zip名字
                val zipName = FileUtil.getName(pic)
                // If the picture name is theme1.zip, the folder looked for is theme1. The replace
                // call removes every ".zip" in the name, not just the ending.
                val destDir = zipName.replace(".zip", "")
                val file = File(MaterialDownloadManager.getDestFolderFileByCategoryId(category), destDir)
                if (FileUtil.isFolderExist(file.absolutePath)) {
                    file.absolutePath
                } else {
                    null
                }
            } else {
                // 复制文件到自己的目录下
                val path =
                    Glide.with(BaseContext.instance.context).asFile().load(pic).skipMemoryCache(true).submit().get()
                        ?.absolutePath
                val destPath: String =
                    "${MaterialDownloadManager.getImageDestFolderDir()?.absolutePath}${File.separator}${FileUtil.getName(pic)}"

                Timber.d("Glide下载贴纸保存路径：$destPath")
                // The copied path is returned only when the copy reports success; otherwise the
                // result is null.
                if (FileUtil.copyFile(path, destPath)) {
                    destPath
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            Timber.d("本地不存在该emoji")
            Timber.e(e)
            return null
        }
    }
}
