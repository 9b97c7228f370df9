/*
 * Downloads every material image of a package at once into the category's destination folder. It
 * replaces each material's pic with the local path and stamps VIP free-use dates. Each finished
 * file emits a percentage based on its position in the list. The merged stream runs on an IO
 * thread, and results are observed on the main thread.
 */
package com.sysalor.material.util.download

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.isVipMaterial
import com.sysalor.material.util.log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class MultipleDownLoad : MaterialDownloadEntity {

    init {
        log(content = "下载：${this::class.java.simpleName}")
    }

    override fun download(materialPackageBean: MaterialPackageBean, config: Config): Observable<Int> {
        val materialBeans = materialPackageBean.materialBeans
        //用于记录所有下载完成进度
        val downloadCount = materialBeans?.size ?: 1

        val destFolder = MaterialDownloadManager.getDestFolderFileByCategoryId(materialPackageBean.categoryId ?: 0)
        val destPath = destFolder?.absolutePath + File.separator

        val list = materialBeans?.mapIndexed { index, materialBean ->
            val fileName = FileUtil.getFileName(materialBean.pic)
            // The target file name is taken from the remote pic, before pic is overwritten with
            // the local path returned by the download.
            MaterialApi.downloadByRetrofit(materialBean.pic ?: "", destPath + fileName).map { path ->
                materialBean.pic = path
                //处理VIP资源的自由使用时间
                if (materialBean.isVipMaterial()) {
                    materialBean.freePeriodDate = if (config.giveFreeUseDate) {
                        MaterialCenterRepository.getInstance().freePeriodDate
                    } else {
                        "1"
                    }
                }
                ((index + 1).toDouble() / downloadCount * 100).toInt()
            }
        }
        // Merge subscribes to all downloads together and completes only after every one completes;
        // the first error ends the stream.
        return Observable.merge(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
