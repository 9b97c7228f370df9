/*
 * Reuses SingleDownload for the transfer and adds a second completion hook that unpacks the
 * archive. Because it is chained onto that Observable, this hook runs after SingleDownload's own
 * hook.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.common.util.FileUtil
import io.reactivex.Observable
import io.reactivex.functions.Action
import java.io.File

/* *
 * 文字模板下载完成后需要解压zip包，
 * 并把解压目录中的第一个文件设为背景图。
 **/
class TemplateTextDownloadEntity : MaterialDownloadEntity {

    override fun download(materialPackageBean: MaterialPackageBean,  config: Config): Observable<Int> {
        val destFolderFile =
            MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)
        val destPath = destFolderFile?.absolutePath + File.separator

        // This is read while the chain is built, before SingleDownload's hook swaps pic for the
        // local path, so the name comes from the remote address.
        val materialPic = materialPackageBean.materialBeans?.get(0)?.pic
        val fileName = FileUtil.getFileName(materialPic)

        return SingleDownload().download(materialPackageBean, config).doOnComplete(Action {

            val it = destPath + fileName
            FileUtil.unZip(it)
            val picBgImage = it.replace(".zip", "")
            val list = File(picBgImage).list()
            // A missing or empty folder leaves picBgImage unchanged; File.list gives no guaranteed
            // order, so list[0] is whichever entry the system returns first.
            if (list == null || list.isEmpty()) {
                return@Action
            } else {
                materialPackageBean.materialBeans?.get(0)?.picBgImage = "$picBgImage${File.separator}${list[0]}"
            }

        })
    }

}
