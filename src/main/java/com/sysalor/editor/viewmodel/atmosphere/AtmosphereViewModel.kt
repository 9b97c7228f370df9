/*
 * Loads atmosphere materials page by page and remembers which theme IDs have already been shown,
 * so a theme is dropped from later pages. Paged loads and both theme lookups record into one
 * shared map, which clearFrameMap empties. Downloads, bitmaps and free-date updates pass straight
 * to the AtmosphereRepository singleton.
 */
package com.sysalor.editor.viewmodel.atmosphere

import android.app.Application
import android.graphics.Bitmap
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.repository.atmosphere.AtmosphereRepository
import com.sysalor.editor.viewmodel.ICutViewModel
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AtmosphereViewModel(application: Application) : ICutViewModel(application) {

    /**
     * Maps a theme ID to the index of its first item in the list that first held it. Entries are
     * only added until clearFrameMap.
     */
    private var atmosphereListMap = hashMapOf<String, Int>()

    private fun addListFirstIndexToMap(list: MutableList<MaterialDataItemBean>) {
        list.forEachIndexed { index, materialDataItemBean ->
            val materialPackageBean = materialDataItemBean.materialPackageBean
            materialPackageBean?.themeId?.let {
                if (it.isNotEmpty()) {
                    // The first occurrence wins, so later lists never overwrite an entry. Null or
                    // empty theme IDs are never stored.
                    if (!atmosphereListMap.containsKey(it)) {
                        atmosphereListMap[it] = index
                    }
                }
            }
        }
    }

    /**
     * Call this before reloading from the first page, or every theme already recorded is stripped
     * from the new results.
     */
    fun clearFrameMap() {
        atmosphereListMap.clear()
    }

    fun getAtmosphereMaterials(pageNo: Int): Observable<MutableList<MaterialDataItemBean>> {
        return AtmosphereRepository.instance.getAtmosphereMaterials(pageNo)
            .map { it.toMutableList() }
            .map { list ->
                var i = list.size - 1
                // Walks backwards so removals don't shift unvisited items. For example, with the
                // map holding a and the page [A(theme a), T(type 1), B(theme b)], A is removed, T
                // slides into index 0 and is removed too, leaving [B].
                while (i >= 0) {
                    val materialDataItemBean = list[i]
                    val materialPackageBean = materialDataItemBean.materialPackageBean
                    if (materialPackageBean != null) {
                        if (atmosphereListMap.containsKey(materialPackageBean.themeId)) {
                            list.removeAt(i)
                            if (i < list.size) {
                                if (list[i].itemType == 1) {
                                    list.removeAt(i)
                                }
                            }
                        }
                    }
                    i--
                }

                // Themes are recorded only after filtering, so this page's own themes can't remove
                // its items, and the stored indices point into the filtered list.
                addListFirstIndexToMap(list)

                // A page left with only a single type-1 item becomes empty.
                if (list.size == 1) {
                    if (list[0].itemType == 1) {
                        list.removeAt(0)
                    }
                }
                return@map list
            }
    }

    fun downloadMaterials(materialDataItemBean: MaterialDataItemBean): Observable<Int> {
        return AtmosphereRepository.instance.downloadMaterial(materialDataItemBean)
    }

    fun normalItem(): MutableList<MaterialDataItemBean> {
        return AtmosphereRepository.instance.normalItem()
    }

    suspend fun getAtmosphereBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        // Only the bitmap load switches to the IO dispatcher. The free-date updates below run on
        // the caller's dispatcher.
        return withContext(Dispatchers.IO) {
            AtmosphereRepository.instance.getAtmosphereMaterialBitmap(materialDataItemBean)
        }
    }

    suspend fun updatePhotoFrameData(materialDataItemBean: MaterialDataItemBean) {
        return AtmosphereRepository.instance.updateMaterialDataFreeDate(materialDataItemBean)
    }

    suspend fun getMaterialDataItemByThemeId(themeId: String): MutableList<MaterialDataItemBean>? {
        // A null result returns null and leaves the map untouched.
        AtmosphereRepository.instance.getMaterialDateItemByThemeId(themeId)?.toMutableList()?.let {
            addListFirstIndexToMap(it)
            return it
        }
        return null
    }

    fun getMaterialDataItemByThemeIdObservable(themeId: String): Observable<MutableList<MaterialDataItemBean>> {
        return AtmosphereRepository.instance.getMaterialDataItemByThemeIdObservable(themeId)
            .map { it.toMutableList() }
            .map { list ->
                addListFirstIndexToMap(list)

                return@map list
            }
    }

    suspend fun updateListMaterialDataFreeDate(list: MutableList<MaterialDataItemBean>?, materialDataItemBean: MaterialDataItemBean) {
        AtmosphereRepository.instance.updateListMaterialDataFreeDate(list, materialDataItemBean)
    }
}
