/*
 * Supplies sticker material packages by merging the remote material center list with packages
 * saved in the local database. getMaterialList takes one page from MaterialCenterRepository, drops
 * packages without materials, and for packages whose themeId is already stored locally marks them
 * downloaded and copies local free-period dates onto the remote items. Download checks and the
 * LiveData view both look up MaterialDbRepository by themeId. Title and theme-package queries emit
 * nothing and complete.
 */
package com.sysalor.material.repositorys.material

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.sysalor.common.util.ListUtil
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import io.reactivex.Observable

class StickerMaterialRepository : OnMaterialDataInterface {
    companion object {
        val instance: StickerMaterialRepository by lazy { StickerMaterialRepository() }
    }

    override fun getMaterialPackageTitleList(materialTypeApi: String): Observable<List<MaterialTitleBean>> {
        return Observable.empty()
    }

    override fun getMaterialList(
        materialTypeApi: String,
        pageSize: Int,
        pageCount: Int
    ): Observable<List<MaterialPackageBean>> {
        // Splits the page into single packages and gathers them again with toList, so one list is
        // emitted only when the upstream completes, and an empty list if every package is filtered
        // out.
        return MaterialCenterRepository.instance
            .getMaterialCenterList(materialTypeApi, pageSize, pageCount)
            .flatMap { Observable.fromIterable(it) }
            .filter { data ->
                !ListUtil.isEmpty(data.materialBeans)
            }
            .map { data ->
                //对比免费逻辑
                val materialByThemeId = getMaterialByThemeId(data.themeId)
                // A non-empty local result means the package is downloaded; only the first stored
                // row is used for matching.
                if (materialByThemeId.isNotEmpty()) {
                    data.download = true
                    // The mapped result is not kept; the work is the side effect on each remote
                    // item, which takes freePeriodDate from the local item with the same id, while
                    // unmatched items keep their own value.
                    data.materialBeans?.map { service ->
                        materialByThemeId.first().materialBeans
                            ?.find { local -> service.id.equals(local.id) }
                            ?.let { service.freePeriodDate = it.freePeriodDate }
                        service
                    }
                }
                data
            }
            .toList()
            .toObservable()
    }

    override fun getMaterialByThemePackageId(
        themePackageId: String,
        pageSize: Int,
        pageCount: Int
    ): Observable<List<MaterialPackageBean>> {
        return Observable.empty()
    }

    fun getMaterialByThemeId(themeId: String): List<MaterialPackageBean> {
        return MaterialDbRepository.instance.getMaterialPackageBeanByThemeId(themeId)
    }

    override fun getLocalMaterialByThemeIdLiveData(themeId: String): LiveData<MaterialPackageBean?> {
        return Transformations.map(
            MaterialDbRepository.instance.getMaterialPackageBeanByThemeIdLiveData(themeId)
        ) {
            // Yields the first stored package, or null when the query gives null or no rows.
            if (it.isNullOrEmpty()) null else it[0]
        }
    }

    override fun materialIsDownload(themeId: String): Boolean {
        // Synchronous database query; true when at least one package with this themeId is stored.
        return MaterialDbRepository.instance.getMaterialPackageBeanByThemeId(themeId).isNotEmpty()
    }
}
