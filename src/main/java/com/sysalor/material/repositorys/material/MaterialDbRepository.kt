/*
 * Reads and writes material packages through the DAO of a database that the repository opens once
 * and shares as a single instance. Most methods hand their arguments straight to the DAO, as
 * either a plain list or a LiveData of the result. The insert path is the only one with logic of
 * its own: unless `replace` is set, it fills in a missing add time and merges each incoming
 * package's materials with those already stored under the same themeId, deduplicated by picture
 * address, before writing.
 */
package com.sysalor.material.repositorys.material

import androidx.lifecycle.LiveData
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.db.MaterialDatabase
import com.sysalor.material.util.log

class MaterialDbRepository private constructor() {

    companion object {
        @get:JvmName("instanceField")
        val instance: MaterialDbRepository by lazy {
            MaterialDbRepository()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * The database is fetched from MaterialManager's context when the instance is first created,
     * so that context must already be set before anything touches `instance`.
     */
    private var dataBase = MaterialDatabase.getInstance(MaterialManager.instance.context)

    /**
     * A single category id is wrapped in a one-element list and sent to the same DAO query as the
     * list overload.
     */
    fun getMaterialPackageBeans(categoryId: Int): List<MaterialPackageBean> =
        dataBase.materialDao().getMaterialPackageBeanList(listOf(categoryId))

    fun getMaterialPackageBeans(categoryIds: List<Int>): List<MaterialPackageBean> =
        dataBase.materialDao().getMaterialPackageBeanList(categoryIds)

    fun getMaterialPackageBeans(
        categoryIds: List<Int>, adLocks: List<Int>,
        pageNo: Int,
        pageSize: Int
    ): List<MaterialPackageBean> {
        return dataBase.materialDao().getMaterialPackageBeans(categoryIds, adLocks, pageNo, pageSize)
    }

    /**
     * These LiveData overloads mirror the plain-list ones above and differ only in the DAO method
     * they call.
     */
    fun getMaterialPackageBeansByLiveData(categoryId: Int): LiveData<List<MaterialPackageBean>> =
        dataBase.materialDao().getMaterialPackageBeanLiveDataList(listOf(categoryId))

    fun getMaterialPackageBeansByLiveData(categoryIds: List<Int>): LiveData<List<MaterialPackageBean>> =
        dataBase.materialDao().getMaterialPackageBeanLiveDataList(categoryIds)

    fun getMaterialPackageBeansByLiveData(
        categoryIds: List<Int>, adLocks: List<Int>,
        pageNo: Int,
        pageSize: Int
    ): LiveData<List<MaterialPackageBean>> {
        return dataBase.materialDao().getMaterialPackageBeansByLiveData(
            categoryIds,
            adLocks,
            pageNo,
            pageSize
        )
    }

    fun getMaterialPackageBeanByThemeId(themeId: String) =
        dataBase.materialDao().getMaterialPackageBeanByThemeId(themeId)

    fun getMaterialPackageBeanByThemeIdLiveData(themeId: String) =
        dataBase.materialDao().getMaterialPackageBeanByThemeIdLiveData(themeId)

    /**
     * 插入子素材
     * @param replace Boolean 为 true 时直接插入；为 false 时先合并本地相同 themeId 的素材并按图片地址去重后再插入
     */
    fun insertMaterialPackages(
        materialPackageBeans: List<MaterialPackageBean>,
        replace: Boolean = false
    ) {
        // The replace path writes the beans exactly as given, without filling addTime, merging or
        // deduplicating.
        if (replace) {
            dataBase.materialDao().insertMaterialPackages(materialPackageBeans)
        } else {
            // Each incoming bean is changed in place, so the caller's objects end up holding the
            // merged material lists.
            materialPackageBeans.forEach {
                //添加时间为 0 时使用当前时间
                if (it.addTime == 0L) {
                    it.addTime = System.currentTimeMillis()
                }

                // The incoming materials are added first and the stored ones after them, so when
                // the same picture appears in both, the incoming entry is the one that survives
                // deduplication.
                val materialbeans = arrayListOf<MaterialDbBean>()
                it.materialBeans?.let { materialbeans.addAll(it) }
                log("素材中心", "themeId:${it.themeId}, 素材数量:${materialbeans.size}")

                // This is a synchronous DB read made once per incoming package.
                val dbgroup = getMaterialPackageBeanByThemeId(it.themeId)
                if (dbgroup.isNullOrEmpty().not()) {
                    log("素材中心", "本地存在已经在下的相同 themeId 素材")
                    dbgroup.forEach {
                        //合并之前下的素材
                        it.materialBeans?.let { materialbeans.addAll(it) }
                    }
                }

                //去重
                val urlSet = hashSetOf<String?>()
                val urlList = arrayListOf<MaterialDbBean>()
                materialbeans.forEach {
                    // HashSet.add returns false for a picture it has already seen. For example,
                    // incoming [a, b] merged with stored [b, c] gives [a, b, c], with b taken from
                    // the incoming list. A null pic also counts as a key, so only the first
                    // material with no picture is kept.
                    if (urlSet.add(it.pic)) {
                        urlList.add(it)
                    }
                }
                log("素材中心", "themeId:${it.themeId}, 最终素材数量:${urlList.size}")
                it.materialBeans = urlList
            }

            // All the packages are written in one call, after every one of them has been merged.
            dataBase.materialDao().insertMaterialPackages(materialPackageBeans)
        }
    }

    fun deleteMaterialPackage(materialPackageBeans: List<MaterialPackageBean>) {
        dataBase.materialDao().deleteMaterialPackage(materialPackageBeans)
    }
}
