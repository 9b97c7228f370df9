/*
 * Wraps MaterialDbRepository reads of material packages as plain lists, LiveData and RxJava
 * Observables, and owns one LiveData that broadcasts material change status. Paged and tiled reads
 * both go through getMaterialPackageBeans, which turns a page number into a row offset. LiveData
 * reads re-expose the database LiveData through switchMap. Change status is pushed with
 * setMaterialChange on the main thread or postMaterialChange from any thread, and one instance is
 * shared through the companion.
 */
package com.sysalor.material.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.util.UriUtil
import io.reactivex.Observable

class MaterialCenterLocalDataRepository {
    private val _materialChangeLiveData: MutableLiveData<MaterialChangeStatus> = MutableLiveData()
    /**
     * Returns the same mutable object as the private field, so holders of this property can also
     * write to it.
     */
    val materialChangeLiveData: MutableLiveData<MaterialChangeStatus>
        get() = _materialChangeLiveData

    fun getMaterialList(categoryId: Int): List<MaterialPackageBean> {
        return MaterialDbRepository.instance.getMaterialPackageBeans(categoryId)
    }

    fun getMaterialListByLiveData(categoryId: Int): LiveData<List<MaterialPackageBean>?> {
        val liveData = MaterialDbRepository.instance.getMaterialPackageBeansByLiveData(categoryId)
        // Each list the database LiveData emits is wrapped in a new MutableLiveData already
        // holding it, so observers see the same values.
        return Transformations.switchMap(liveData) {
            val resultLiveData = MutableLiveData<List<MaterialPackageBean>?>()
            resultLiveData.value = it
            return@switchMap resultLiveData
        }
    }

    fun getMaterialPackageBeanByThemeId(themeId: String): List<MaterialPackageBean> {
        return MaterialDbRepository.instance.getMaterialPackageBeanByThemeId(themeId)
    }

    /**
     * Matches by file-name containment, not equality: it returns a clone of the first package with
     * a material whose pic file name occurs inside the file name taken from pic, with
     * materialBeans cut down to that one material, or null if nothing matches.
     */
    fun getMaterialPackageBeanByThemeIdAndPic(themeId: String, pic: String): MaterialPackageBean? {
        val list = MaterialDbRepository.instance.getMaterialPackageBeanByThemeId(themeId)
        val fileName = UriUtil.getUrlFileName(pic)
        if (!list.isNullOrEmpty()) {
            list.forEach {
                it.materialBeans?.forEach { mb ->
                    val mbFileName = UriUtil.getUrlFileName(mb.pic ?: "")
                    // Empty material file names are skipped, since every string contains the empty
                    // string and would match the first material.
                    if (!mbFileName.isNullOrEmpty() && fileName?.contains(mbFileName) == true) {
                        return it.clone().apply {
                            materialBeans = listOf(mb)
                        }
                    }
                }
            }
        }
        return null
    }

    fun getMaterialPackageBeanByThemeIdLiveData(themeId: String): LiveData<List<MaterialPackageBean>?> {
        val liveData =
            MaterialDbRepository.instance.getMaterialPackageBeanByThemeIdLiveData(themeId)
        return Transformations.switchMap(liveData) {
            val resultLiveData = MutableLiveData<List<MaterialPackageBean>?>()
            resultLiveData.value = it
            return@switchMap resultLiveData
        }
    }

    /**
     * Splits every package into one package per material it contains.
     */
    fun getMaterialPackageBeanTiledData(
        categoryIds: List<Int>,
        adLocks: List<Int>,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>?> {
        // Paging counts packages, not materials, so one page can produce more than pageSize
        // results: packages with 3 and 2 materials give 5 single-material clones, and a package
        // with null materialBeans gives none.
        return getMaterialPackageBeans(categoryIds, adLocks, pageNo, pageSize).map { list ->
            val tiledMaterialPackageBeans = mutableListOf<MaterialPackageBean>()
            list.forEach { packageBean ->
                packageBean.materialBeans?.forEach { materialBean ->
                    tiledMaterialPackageBeans.add(packageBean.clone().apply {
                        materialBeans = mutableListOf(materialBean)
                    })
                }
            }
            tiledMaterialPackageBeans
        }
    }

    fun getMaterialPackageBeans(
        categoryIds: List<Int>,
        adLocks: List<Int> = mutableListOf(0, 1, 2),
        pageNo: Int,
        pageSize: Int
    ): Observable<List<MaterialPackageBean>> {
        // The query runs when the Observable is subscribed, on the subscribing thread, and emits
        // one list and then completes. pageNo counts from 1: pageNo 3 with pageSize 20 gives
        // offset 40.
        return Observable.create { emitter ->
            emitter.onNext(
                MaterialDbRepository.instance.getMaterialPackageBeans(
                    categoryIds,
                    adLocks,
                    (pageNo - 1) * pageSize,
                    pageSize
                )
            )
            emitter.onComplete()
        }
    }

    fun postMaterialChange(materialChangeStatus: MaterialChangeStatus) {
        // postValue may be called from any thread and is delivered on the main thread, and rapid
        // posts can collapse into only the latest value.
        this._materialChangeLiveData.postValue(materialChangeStatus)
    }

    fun setMaterialChange(materialChangeStatus: MaterialChangeStatus) {
        // Setting value directly must happen on the main thread, and observers are notified at
        // once.
        this._materialChangeLiveData.value = materialChangeStatus
    }

    fun updateMaterialFreeData(themeId: String, pic: String) {
        MaterialCenterRepository.instance.updateMaterialFreeData(themeId, pic)
    }

    companion object {
        val instance: MaterialCenterLocalDataRepository
            @JvmName("instanceField") get() = lazyInstance

        @JvmStatic
        fun getInstance() = instance

        private val lazyInstance by lazy {
            MaterialCenterLocalDataRepository()
        }
    }
}
