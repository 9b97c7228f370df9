/*
 * Gives the multiple-type material center screen three things, each from a singleton repository:
 * its option list, the category id for a material API type, and the management option list. The
 * first two calls are delegated unchanged. The management options are read on the IO dispatcher
 * inside a suspend function, so callers must call it from a coroutine.
 */
package com.sysalor.material.viewmodels

import androidx.lifecycle.ViewModel
import com.sysalor.material.MaterialOptions
import com.sysalor.material.repositorys.management.ManagementDataRepository
import com.sysalor.material.repositorys.material.MultipleTypeMaterialCenterRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MultipleTypeMaterialCenterViewModel : ViewModel() {
    fun multipleTypeList(showVipCard: Boolean): List<MaterialOptions> =
        MultipleTypeMaterialCenterRepository.getInstance().multipleTypeList(showVipCard)
    fun getMaterialCategoryIdByApiType(materialApiType: String): Observable<Int> =
        MultipleTypeMaterialCenterRepository.getInstance()
            .getMaterialCategoryIdByApiType(materialApiType)

    suspend fun getAllManageMaterialOptions(): List<MaterialOptions> {
        return withContext(Dispatchers.IO) {
            val manageMaterialConfig =
                ManagementDataRepository.getInstance().allMaterialMangeConfig()
            return@withContext manageMaterialConfig
        }
    }

}
