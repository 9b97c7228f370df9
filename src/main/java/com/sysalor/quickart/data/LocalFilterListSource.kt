/*
 * Emits one list of built-in filter entries and completes, building entry i from index i of each
 * Constants filter array.
 */
package com.sysalor.quickart.data

import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.util.Constants
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * The photo editor's built-in filters (Constants' filter arrays): one resource entry each, its LUT
 * picture named by imageFullName.
 */
object LocalFilterListSource : ObservableOnSubscribe<List<MaterialBean.ApplistBean>> {
    override fun subscribe(emitter: ObservableEmitter<List<MaterialBean.ApplistBean>>) {
        // Indices come from filterIds alone, so the five other arrays must be at least as long; a
        // shorter one throws while subscribe runs, before anything is emitted.
        val filters = Constants.filterIds.indices.map { i ->
            MaterialBean.ApplistBean().apply {
                id = Constants.filterIds[i]
                name = Constants.filterTabList[i]
                materialSourceType = MaterialBean.MaterialSourceType.RES
                localMaterialResId = Constants.filterSpecimenImages[i]
                localMaterialShowIconResId = Constants.filterIconResourceIds[i]
                imageFullName = Constants.filterFileNames[i]
                color = Constants.filterRoundViewColors[i]
            }
        }
        emitter.onNext(filters)
        emitter.onComplete()
    }
}
