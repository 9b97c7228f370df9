/*
 * Gives the material center service its data as the component module's MaterialPackageBean type.
 * Two methods pass their arguments to FontMaterialRepository and MaterialCenterRepository and
 * convert each emitted list through listToMaterialPackageBeans. The third calls MaterialApi
 * directly and builds one bean per theme package entry, filling in only its id, description and
 * main picture.
 */
package com.sysalor.material.service

import com.sysalor.component.bean.material.MaterialPackageBean
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.FontMaterialRepository
import io.reactivex.Observable

class MaterialCenterServiceDataRepository {
    companion object {
        val instance: MaterialCenterServiceDataRepository by lazy { MaterialCenterServiceDataRepository() }
    }

    fun getMaterialByThemePackageId(
        themePackageId: String,
        pageSize: Int,
        pageCount: Int
    ): Observable<List<MaterialPackageBean>> {
        return FontMaterialRepository.instance.getMaterialByThemePackageId(
            themePackageId,
            pageSize,
            pageCount
        )
            .map {
                // The converted list is copied into a mutable list before it is emitted.
                listToMaterialPackageBeans(it).toMutableList()
            }
    }

    fun getMaterialList(
        materialApi: String,
        pageSize: Int,
        pageCount: Int
    ): Observable<List<MaterialPackageBean>> {
        return MaterialCenterRepository.instance.getMaterialCenterList(
            materialApi,
            pageSize,
            pageCount
        )
            .map {
                listToMaterialPackageBeans(it).toMutableList()
            }
    }

    fun getMaterialThemePackageList(
        api: String,
        version: Int,
        pageCount: Int
    ): Observable<List<MaterialPackageBean>> {
        // The version argument goes to the request as the second parameter. The entries are split
        // and rebuilt with toList, so a single list is emitted once the request completes, empty
        // if themePackageList has no entries.
        return MaterialApi.getThemPkgList(
            api,
            version,
            pageCount
        )
            .map { it.data.themePackageList }
            .flatMap { Observable.fromIterable(it) }
            .map {
                // All other fields of the new bean keep their default values.
                MaterialPackageBean().apply {
                    themePackageId = it.themePackageId
                    themePackageDescription = it.themePackageDescription
                    themePackageMainPic = it.themePackageMainPic
                }
            }
            .toList()
            .toObservable()
    }
}
