/*
 * Hands out the three lazily created readers for locally stored material: LiveData, blocking calls
 * and RxJava Observables. It also relays change notifications from the repository's shared change
 * LiveData. A caller registers an observer filtered by category id and change type. On a match the
 * callback runs, and then the shared status is normally posted back to a NormalStatus. Every
 * observer of that same LiveData receives that reset value as well.
 */
package com.sysalor.material.data.local

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.material.MaterialChangeStatus

class MaterialLocalData {
    companion object {
        /**
         * Renaming the Kotlin getter keeps it from clashing on the JVM with the explicit
         * getInstance() below, which Java callers use.
         */
        @get:JvmName("instanceField")
        val instance: MaterialLocalData by lazy { MaterialLocalData() }

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * 通过Livedata的方式获取相应的素材
     */
    fun byLiveData(): MaterialLocalDataByLiveData {
        return MaterialLocalDataByLiveData.instance
    }

    fun byNormal(): MaterialLocalDataByNormal {
        return MaterialLocalDataByNormal.instance
    }

    fun byObservable(): MaterialLocalDataByObservable {
        return MaterialLocalDataByObservable.instance
    }

    fun getMaterialChangeLiveData(): LiveData<MaterialChangeStatus> {
        return MaterialCenterLocalDataRepository.instance.materialChangeLiveData  //获取数据库变化的LiveData对象
    }

    /*
     * 用于告诉用哪个categoryId产生变化
     */
    fun registerMaterialChangeLiveData(
        owner: LifecycleOwner,
        materialCategoryIds: Array<MaterialCategory>,
        changeStatus: Array<Int>,
        function: () -> Unit
    ) {
        // The category ids are flattened to plain ints once, at registration, so each emission is
        // checked against ints only.
        val newCategoryIds = mutableListOf<Int>().apply {
            materialCategoryIds.forEach { materialCategory ->
                add(materialCategory.categoryid)
            }
        }

        getMaterialChangeLiveData().observe(owner, Observer {
            // Both filters must match. With categories whose ids are [3, 5] and changeStatus [1],
            // an emission of categoryId 5 and type 1 fires, while categoryId 5 and type 2 is
            // ignored.
            if (it != null && newCategoryIds.contains(it.categoryId) && changeStatus.contains(it.type)) {
                function()
                // This overload always resets after the callback and has no needReset switch.
                resetMaterialChange()
            }
        })
    }

    /**
     * @param needReset 在处理了相应事件后是否需要重制
     */
    fun registerMaterialChangeLiveData(owner: LifecycleOwner, categoryIds: Array<Int>, changeStatus: Array<Int>, needReset: Boolean = true, function: (Int) -> Unit) {
        // The callback receives the matched change type, so one registration can cover several
        // statuses.
        getMaterialChangeLiveData().observe(owner, Observer {
            if (it != null && categoryIds.contains(it.categoryId) && changeStatus.contains(it.type)) {
                function(it.type)

                if (needReset) {//如果需要重制状态则进行重制，但是这样是有风险的，但凡其中一个产生重制就会导致函数没有机会触发
                    resetMaterialChange()
                }
            }
        })
    }

    /**
     * The change goes through the repository, so the NormalStatus replaces the last change as the
     * value that current and later observers see.
     */
    fun resetMaterialChange() {
        MaterialCenterLocalDataRepository.instance.postMaterialChange(MaterialChangeStatus.NormalStatus())
    }

    /**
     * 用于手动更新免费使用素材
     * @param themeId  专题ID
     * @param pic      第几个资源
     */
    fun updateMaterialFreeDate(themeId: String, pic: String) {
        MaterialCenterLocalDataRepository.instance.updateMaterialFreeData(themeId, pic)
    }
}
