/*
 * Downloads every entry of a photo-frame package in parallel, unzips each archive and records the
 * unpacked folder as the entry's background image. Each entry becomes its own Observable, and
 * Observable.merge runs them together on the IO scheduler, with results delivered on the main
 * thread. A package with more than one entry reports a percent for each finished entry. A single
 * entry streams the response body and unzips it in a completion hook. VIP entries also get
 * freePeriodDate set from Config.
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
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoFrameDownLoad : MaterialDownloadEntity {
    init {
        log(msg = "下载：${PhotoFrameDownLoad::class.java.simpleName}")
    }

    override fun download(materialPackageBean: MaterialPackageBean, config: Config): Observable<Int> {
        val destFolderFile = MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId?:0)
        val destPath = destFolderFile?.absolutePath + File.separator
        // This is the divisor for the percent below; for example, with 4 entries the entry at
        // index 1 reports (2 / 4 * 100) = 50.
        val size = materialPackageBean.materialBeans?.size ?: 1
        return Observable.merge(materialPackageBean.materialBeans?.mapIndexed { index, materialBean ->
            val fileName = FileUtil.getFileName(materialBean.pic)
            val count = materialPackageBean.materialBeans?.size ?: 0
            var downImage = materialBean.pic ?: ""
            if (count > 1) {
                return@mapIndexed MaterialApi.downloadByRetrofit(downImage, destPath + fileName)
                        .map(Function<String, Int> {
                            FileUtil.unZip(it)
                            // Removes the ".zip" text to name the unpacked folder, so
                            // ".../frame.zip" becomes ".../frame"; every occurrence in the path is
                            // removed, not only the suffix.
                            val picBgImage = it.replace(".zip", "")
                            materialBean.picBgImage = picBgImage

                            // Only VIP entries are changed here; other entries keep the
                            // freePeriodDate they already had.
                            if (materialBean.isVipMaterial()) {
                                materialBean.freePeriodDate = if (config.giveFreeUseDate) {
                                    MaterialCenterRepository.getInstance().freePeriodDate
                                } else {
                                    "1"
                                }
                            }
                            // progress in percent of the finished entries
                            ((index + 1).toDouble() / size.toDouble() * 100).toInt()
                        })
            } else {
                RetrofitManager.getApiService().downLoadFile(downImage)
                        .flatMap({
                            // With delayErrors set to false, a failing write ends this entry's
                            // stream at once, and merge then ends the whole package download with
                            // that error.
                            MaterialApi.downloadResponseBody(it, destPath, fileName)
                        }, false, Int.MAX_VALUE)
                        .doOnComplete(Action {
                            // This runs only after the body has been fully written, so the archive
                            // is complete before it is unzipped; the hook sits before observeOn,
                            // so it runs before the switch to the main thread.
                            val it = destPath + fileName
                            FileUtil.unZip(it)
                            val picBgImage = it.replace(".zip", "")
                            materialBean.picBgImage = picBgImage

                            if (materialBean.isVipMaterial()) {
                                materialBean.freePeriodDate = if (config.giveFreeUseDate) {
                                    MaterialCenterRepository.getInstance().freePeriodDate
                                } else {
                                    "1"
                                }
                            }
                        })
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
