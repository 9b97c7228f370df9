/*
 * Exposes repository LiveData queries as LiveData of JSON strings. Each emitted result is
 * serialized with a new Gson instance, and the mapping runs again for every emission while the
 * result is observed.
 */
package com.sysalor.material.data.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.google.gson.Gson

/**
 * 从本地拿素材
 */
class MaterialLocalDataByLiveData {
    companion object {
        val instance: MaterialLocalDataByLiveData by lazy { MaterialLocalDataByLiveData() }
    }

    fun getMaterialPackageBeanByThemeId(themeId: String, pic: String = ""): LiveData<String>? {
        // The safe call passes null on when the repository returns null, so callers must handle a
        // null LiveData.
        return MaterialCenterRepository.instance.getMaterialPackageBeanByThemeIdLiveData(themeId, pic)?.map {
            Gson().toJson(it)
        }
    }

    fun getMaterialPackageBeans(categoryIds: List<Int>): LiveData<String> {
        return Transformations.map(MaterialDbRepository.instance.getMaterialPackageBeansByLiveData(categoryIds)) {
            Gson().toJson(it)
        }
    }

    fun getMaterialPackageBeans(categoryIds: List<Int>, adLocks: List<Int>, pageNo: Int, pageSize: Int): LiveData<String> {
        // The 1-based pageNo becomes a row offset. For example, pageNo 3 with pageSize 20 gives
        // offset 40 and limit 20, and pageNo 0 would give offset -20.
        return Transformations.map(
            MaterialDbRepository.instance.getMaterialPackageBeansByLiveData(
                categoryIds,
                adLocks,
                (pageNo - 1) * pageSize,
                pageSize
            )
        ) {
            Gson().toJson(it)
        }
    }
}
