/*
 * Exposes material management operations by delegating to the ManagementDataRepository singleton.
 * Downloaded packages for the given category ids are returned as LiveData, and the id list is
 * copied into a mutable list before the call. Deletion passes the bean straight through.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.repositorys.management.ManagementDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 素材管理 ViewModel
 */
class MaterialCenterManagementViewModel(application: Application, val categoryIds: List<Int>) : AndroidViewModel(application) {

    /**
     * 根据分类Id获取下载过的素材列表
     */
    fun getDownloadMaterialPackageListByCategoryId(categoryIds: List<Int>): LiveData<List<MaterialCenterMutipleEntity>> =
        ManagementDataRepository.getInstance().getDownloadMaterialPackageListByCategoryId(categoryIds.toMutableList())

    /**
     * 删除主题包
     */
    fun deleteMaterial(materialPackageBean: MaterialPackageBean) {
        ManagementDataRepository.getInstance().deleteMaterial(materialPackageBean)
    }

    suspend fun getAllManageMaterialOptions(): List<MaterialOptions> {
        // The repository call runs on the IO dispatcher, so a coroutine started on the main thread
        // suspends here rather than blocking while the options load.
        return withContext(Dispatchers.IO) {
            val allMaterialMangeConfig = ManagementDataRepository.getInstance().allMaterialMangeConfig()
            return@withContext allMaterialMangeConfig
        }
    }
}
