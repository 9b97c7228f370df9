/*
 * Builds pages of material packages from server theme data for display. Each theme fetched by
 * package id is converted into a MaterialPackageBean and checked against the local database, which
 * marks it as downloaded and copies free-period dates from the stored materials. For categories
 * that MaterialCenterRepository treats as single-material, both methods split each package into
 * one clone per material, so every list item carries exactly one material. getMaterialList also
 * drops packages that have no materials before that step.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import io.reactivex.Observable

class MaterialListRepository {

    companion object {
        @get:JvmName("instanceField")
        val instance: MaterialListRepository by lazy {
            MaterialListRepository()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    fun getMaterialByThemePackageId(
        themePackageId: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<MutableList<MaterialPackageBean>> =
        MaterialApi.getThemeByThemePkgId(
            themePackageId,
            pageNo,
            pageSize
        ).flatMap {
            // An empty response still emits one empty list, so subscribers receive a result
            // instead of a stream that completes without a value.
            if (it.isEmpty()) {
                Observable.just(mutableListOf<MaterialPackageBean>())
            } else {
                Observable.fromIterable(it)
                    .map { themeListBean ->
                        var materialPackageBean =
                            MaterialCenterRepository.instance.themeListBeanToMaterialPackageBean(
                                themeListBean
                            )

                        // The local database is queried synchronously inside map, on whatever
                        // scheduler the stream runs on.
                        val beans =
                            MaterialDbRepository.instance.getMaterialPackageBeanByThemeId(
                                themeListBean.themeId
                            )
                        // When the theme exists locally, each remote material takes its
                        // freePeriodDate from the first stored material whose id ends with the
                        // remote id. For example, stored "12_345" matches remote "345". A null
                        // remote id becomes "", which matches any stored material with a non-null
                        // id.
                        if (beans.isNullOrEmpty().not()) {
                            materialPackageBean.isDownload = true

                            // map is used here only for its side effect: its result is discarded
                            // and the materials are changed in place.
                            materialPackageBean.materialBeans?.map {
                                var firstOrNull =
                                    beans.first().materialBeans?.firstOrNull { i -> i.id?.endsWith(it.id ?: "") == true }
                                if (firstOrNull != null) {
                                    it.freePeriodDate = firstOrNull.freePeriodDate
                                }
                                it
                            }
                        }
                        materialPackageBean
                    }
                    .toList()
                    .map { beans ->
                        if (MaterialCenterRepository.instance.isSingleMaterial(
                                beans[0].categoryId ?: 0
                            )
                        ) {
                            // Only the first package's categoryId decides the mode for the whole
                            // page, with null treated as 0. beans[0] exists because this branch
                            // runs only for a non-empty response.
                            val list = arrayListOf<MaterialPackageBean>()
                            beans.forEach {
                                it.materialBeans?.forEach {  materialDbBean ->
                                    val clone = it.clone()
                                    // A package with three materials produces three clones, and
                                    // each clone keeps the package's other fields but holds just
                                    // one of the materials.
                                    clone.materialBeans = listOf(materialDbBean)
                                    list.add(clone)
                                }
                            }
                            list
                        } else {
                            beans
                        }
                    }
                    .toObservable()
            }
        }

    fun getMaterialList(
        materialTypeApi: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> =
        MaterialCenterRepository.instance
            .getThemePkg104List(materialTypeApi, pageNo, pageSize)
            .flatMap {
                // Each page's packages are flattened so they can be filtered one at a time and
                // then collected back into a single list.
                Observable.fromIterable(it)
            }
            //有素材
            .filter { !it.materialBeans.isNullOrEmpty() }
            .map { it }
            .toList()
            .map {
                // The filter can remove every package, so emptiness is checked before reading
                // it[0].
                if (it.isNotEmpty()) {
                    if (MaterialCenterRepository.instance.isSingleMaterial(
                            it[0].categoryId ?: 0
                        )
                    ) {
                        val list = arrayListOf<MaterialPackageBean>()
                        it.forEach {
                            it.materialBeans?.forEach { materialDbBean ->
                                val clone = it.clone()
                                clone.materialBeans = listOf(materialDbBean)
                                list.add(clone)
                            }
                        }
                        // The split list replaces the original packages, in the same order the
                        // materials appeared.
                        return@map list
                    } else {
                        return@map it
                    }
                } else {
                    return@map it
                }
            }
            .toObservable()
}
