/*
 * Downloads a 3D background package, unpacks its archive and copies the background and foreground
 * images into the Background category folder. download chains SingleDownload with a completion
 * step that calls unZip3DBackground and stores the two returned paths on the package's first
 * material bean. unZip3DBackground uses searchFile to pick one image per role and removes the
 * unpacked folder afterwards.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import io.reactivex.Observable
import java.io.File

class ThreeDBgDownloadEntity : MaterialDownloadEntity {

    /**
     * Extension priority: for each role, the first extension in this list that matches is used.
     */
    private val IMAGE_MINE_TYPE = arrayListOf("webp", "png", "jpg", "jpeg")

    /**
     * Returns the first file FileUtil finds for the earliest name with any match, or null when
     * none match.
     */
    private fun searchFile(file: File, fileNames: List<String>): File? {
        fileNames.forEach {
            val files = FileUtil.searchFile(file, it)
            if (files.isNotEmpty()) {
                return files[0]
            }
        }
        return null
    }

    /**
     * The archive is expected at the package's category folder plus the file name of the first
     * bean's pic; a null category id falls back to 0.
     */
    override fun download(materialPackageBean: MaterialPackageBean, config: Config): Observable<Int> {
        val destFolderPath = MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)?.absolutePath + File.separator
        val imageSaveFolderPath = MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Background.categoryid)?.absolutePath + File.separator
        val fileName = FileUtil.getFileName(materialPackageBean.materialBeans?.get(0)?.pic)

        return SingleDownload().download(materialPackageBean, config)
                .doOnComplete {
                    val path = destFolderPath + fileName
                    val pair = unZip3DBackground(path, imageSaveFolderPath, imageSaveFolderPath)
                    val resBean = materialPackageBean.materialBeans?.get(0)
                    resBean?.picBgImage = pair.first // 背景
                    resBean?.picFgImage = pair.second // 前景对比图

                    // Only VIP materials get a free period date: the repository's date when the
                    // config grants free use, otherwise "1".
                    if (resBean != null && resBean.isVipMaterial()) {
                        resBean.freePeriodDate = if (config.giveFreeUseDate) MaterialCenterRepository.getInstance().freePeriodDate else "1"
                    }
                }
    }

    /**
     * 解压3D抠图素材
     *
     * @return 背景文件与前景文件路径
     */
    fun unZip3DBackground(filePath: String, bgFileDestFolderPath: String, fgFileDestFolderPath: String): Pair<String?, String?> {
        var bgDestPath: String? = null
        var fgDestPath: String? = null

        FileUtil.unZip(filePath)
        // The unpacked folder is the archive path without its extension, e.g. /x/abc.zip gives
        // /x/abc.
        val folderPath = filePath.substring(0, filePath.lastIndexOf("."))
        val file = File(folderPath)
        val files = file.listFiles()
        return if (!files.isNullOrEmpty()) {
            val searchFile = searchFile(file, IMAGE_MINE_TYPE.map { "bg.$it" })

            val frontViewFileName = IMAGE_MINE_TYPE.map { "fg0.$it" }
            val frontViewFile = searchFile(file, frontViewFileName)
            if (searchFile != null) {
                log(msg = "背景文件存在， 复制----")
                // Copies are named after the unpacked folder plus the found file, e.g. abc_bg.png.
                bgDestPath = bgFileDestFolderPath + file.name + "_" + searchFile.name
                FileUtil.copyFile(searchFile.absolutePath, bgDestPath)
            }
            if (frontViewFile != null) {
                log(msg = "背景文件存在， 复制----")
                fgDestPath = fgFileDestFolderPath + file.name + "_" + frontViewFile.name
                FileUtil.copyFile(frontViewFile.absolutePath, fgDestPath)
            }
            // The returned paths point at the copies. An empty or missing folder yields two nulls
            // and deletes nothing.
            if (FileUtil.isFolderExist(file.absolutePath)) {
                FileUtil.deleteFile(file.absolutePath)
            }
            Pair(bgDestPath, fgDestPath)
        } else {
            Pair(null, null)
        }
    }
}
