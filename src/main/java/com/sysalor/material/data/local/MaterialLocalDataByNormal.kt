/*
 * Queries the repositories directly on the calling thread and returns JSON strings. It also writes
 * material packages back through the same database repository. The Observable-based reader reuses
 * these methods, so both produce identical JSON.
 */
package com.sysalor.material.data.local

import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.google.gson.Gson

/**
 * 直接从数据库中获取素材
 */
class MaterialLocalDataByNormal {
    companion object {
        val instance: MaterialLocalDataByNormal by lazy {
            MaterialLocalDataByNormal()
        }
    }

    /**
     * The declared type is nullable, but a missing bean yields an empty string rather than null.
     */
    fun getMaterialPackageBeanByThemeId(themeId: String, pic: String = ""): String? {
        return MaterialCenterRepository.instance.getMaterialPackageBeanByThemeId(themeId, pic)?.let {
            Gson().toJson(it)
        } ?: ""
    }

    /**
     * Wraps a single category id in a list so it takes the same query path as the multi-id
     * version.
     */
    fun getMaterialPackageBeans(categoryId: Int): String {
        return getMaterialPackageBeans(listOf(categoryId))
    }

    fun getMaterialPackageBeans(categoryIds: List<Int>): String {
        return MaterialDbRepository.instance.getMaterialPackageBeans(categoryIds).let {
            Gson().toJson(it)
        }
    }

    /**
     * The 1-based pageNo becomes an offset. For example, pageNo 2 with pageSize 10 reads rows 10
     * through 19.
     */
    fun getMaterialPackageBeans(categoryIds: List<Int>, adLocks: List<Int>, pageNo: Int, pageSize: Int): String {
        return MaterialDbRepository.instance.getMaterialPackageBeans(
                categoryIds,
                adLocks,
                (pageNo - 1) * pageSize,
                pageSize
        ).let {
            Gson().toJson(it)
        }
    }

    /**
     * The replace flag is passed straight to the repository insert.
     */
    fun insertMaterial(materialPackageBean: List<MaterialPackageBean>,replace: Boolean = false) {
        MaterialDbRepository.instance.insertMaterialPackages(materialPackageBean,replace)
    }

    /**
     * This calls the same insert as insertMaterial but leaves replace at the repository's own
     * default.
     */
    fun updateMaterial(materialPackageBean: List<MaterialPackageBean>) {
        MaterialDbRepository.instance.insertMaterialPackages(materialPackageBean)
    }
}
