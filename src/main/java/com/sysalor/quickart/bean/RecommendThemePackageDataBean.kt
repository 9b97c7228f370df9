package com.sysalor.quickart.bean

import com.sysalor.common.BaseContext
import com.sysalor.common.util.FileUtil
import com.sysalor.component.bean.material.Material
import com.sysalor.material.util.download.MaterialDownloadManager

import java.io.File
import java.io.Serializable

import lib.core.material.manager.MaterialFileManager
import lib.core.material.repository.local.store.MaterialFileStore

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
     * Returns a local path for pic, or null if it is missing or the copy fails; exceptions never
     * reach the caller.
     */
    suspend fun getLocalPicPath(): String? {
        try {
            return if (category == Material.SPIRAL.categoryid) {
                //实体文件的zip名字
                val zipName = MaterialFileManager.getMaterialName(pic)
                // The folder name is the zip name with ".zip" removed, e.g. "a.zip" becomes "a".
                val destDir = zipName.replace(".zip", "")
                val file = File(MaterialFileStore.getTemplateDir(), destDir)
                // Uses the folder only if it already exists under the template dir; this branch
                // fetches nothing.
                if (FileUtil.isFolderExist(file.absolutePath)) {
                    file.absolutePath
                } else {
                    null
                }
            } else {
                // 复制文件到自己的目录下
                val path =
                    k.c.a.c.f(BaseContext.instance.context).d().R(pic).l(true).U().get()
                        ?.absolutePath
                val destPath: String =
                    "${MaterialDownloadManager.getImageDestFolderDir()?.absolutePath}${File.separator}${FileUtil.getName(pic)}"

                v.a.a_2.d.b("Glide下载贴纸保存路径：$destPath")
                // The copy keeps pic's own file name; a failed copy yields null.
                if (FileUtil.copyFile(path, destPath)) {
                    destPath
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            v.a.a_2.d.b("本地不存在该emoji")
            v.a.a_2.d.c(e)
            return null
        }
    }
}
