/*
 * Finishes an art-filter package without fetching anything. On an IO thread it stamps the free-use
 * date on each VIP material, then reports 100 percent once and completes, with results delivered
 * on the main thread.
 */
package com.sysalor.material.util.download

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.util.isVipMaterial
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ArtFilterDownloadEntity : MaterialDownloadEntity {
    override fun download(materialPackageBean: MaterialPackageBean, config: Config): Observable<Int> {
        //艺术滤镜的资源不需要重新下载
        return Observable.create<Int> {
            materialPackageBean.materialBeans?.forEach { materialBean ->
                if (materialBean.isVipMaterial()) {
                    // When giveFreeUseDate is on, the repository's current free period is copied;
                    // otherwise the literal "1" is stored.
                    materialBean.freePeriodDate = if (config.giveFreeUseDate) {
                        MaterialCenterRepository.getInstance().freePeriodDate
                    } else {
                        "1"
                    }
                }
            }
            it.onNext(100)
            it.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
