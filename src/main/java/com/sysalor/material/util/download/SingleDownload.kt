/*
 * Downloads only the first entry of a package as one file into its category folder, and once the
 * stream completes, points that entry's pic at the local file. MaterialApi.downloadResponseBody
 * writes the response body, and its Int values pass straight to the caller. The completion hook
 * comes after observeOn, so it runs on the main thread.
 */
package com.sysalor.material.util.download

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class SingleDownload : MaterialDownloadEntity {

    init {
        log(msg = "下载：${SingleDownload::class.java.simpleName}")
    }

    override fun download(materialPackageBean: MaterialPackageBean, config: Config): Observable<Int> {
        val destFolderFile = MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)
        // If no folder is found for the category, the concatenation gives the text "null" followed
        // by the separator.
        val destPath = destFolderFile?.absolutePath + File.separator

        var materialPic = materialPackageBean.materialBeans?.get(0)?.pic
        val fileName = FileUtil.getFileName(materialPic)
        return RetrofitManager.getApiService().downLoadFile(materialPic ?: "")
                .flatMap({
                    MaterialApi.downloadResponseBody(it, destPath, fileName)
                }, false, Int.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    materialPackageBean.materialBeans?.get(0)?.let {
                        // Replaces the remote address with the local path, so anything that reads
                        // pic later sees the downloaded file, including
                        // TemplateTextDownloadEntity's hook.
                        it.pic = destPath + fileName

                        if (it.isVipMaterial()) {
                            it.freePeriodDate = if (config.giveFreeUseDate) {
                                MaterialCenterRepository.getInstance().freePeriodDate
                            } else {
                                "1"
                            }
                        }
                    }
                }
    }
}
