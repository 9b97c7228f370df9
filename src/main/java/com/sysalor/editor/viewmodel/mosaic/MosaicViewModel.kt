/*
 * Serves mosaic materials from MosaicRepository and ServiceMaterialRepository while keeping
 * mosaicMap, which holds the first list index at which each theme id appears. The theme, package
 * and local-page loaders pass their results through addListFirstIndexToMap. getLocalMosaicLists
 * then uses the map to drop themes already recorded. clearFrameMap resets it. Each stored index is
 * a position in whichever list was passed in.
 */
package com.sysalor.editor.viewmodel.mosaic

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.repository.mosaic.MosaicRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MosaicViewModel : ViewModel() {


    /**
     * Record the mapping relationship between the theme id and the first index
     *
     * For local materials to be read
     */
    private var mosaicMap: HashMap<String, Int> = HashMap()

    /**
     * Add the first index of each theme id to mosaicMap
     */
    fun addListFirstIndexToMap(list: List<MaterialDataItemBean>) {
        for ((index, frameBean) in list.withIndex()) {
            val themeId = frameBean.materialPackageBean?.themeId
            // Only the first occurrence counts, and null or empty ids are skipped; for theme ids
            // [A, A, B] the map gains A→0 and B→2.
            if (!themeId.isNullOrEmpty() && !mosaicMap.containsKey(themeId)) {
                mosaicMap[themeId] = index
            }
        }
    }

    /**
     * Clear mosaicMap
     */
    fun clearFrameMap() {
        mosaicMap.clear()
    }

    /**
     * Get local materials by theme id
     */
    fun getLocalMosaicByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        // Each emitted list is recorded in mosaicMap and then passed on unchanged.
        return MosaicRepository.instance.getLocalMosaicByThemeIdObservable(themeId).map {
            addListFirstIndexToMap(it)
            it
        }
    }

    /**
     * Get local material list, and record the mapping table
     */
    fun getLocalMosaicLists(pageNo: Int): Observable<MutableList<MaterialDataItemBean>> {
        // The mapping runs on the IO scheduler, so mosaicMap is updated there, and the result is
        // delivered on the main thread. The loop walks backwards so that removals never shift
        // indices it has yet to visit.
        return MosaicRepository.instance.getLocalMosaicList(pageNo).map { it.toMutableList() }.map { list ->
            for (i in list.indices.reversed()) {
                list[i].materialPackageBean?.let {
                    // An item whose theme is already mapped is removed. The item that slides into
                    // index i, which followed it, is also removed when its itemType is 1.
                    if (mosaicMap.containsKey(it.themeId)) {
                        list.removeAt(i)
                        // The check is needed because the removed item may have been the last one.
                        if (i < list.size) {
                            if (list[i].itemType == 1) {
                                list.removeAt(i)
                            }
                        }
                    }
                }
            }
            // Themes left after filtering are recorded with their indices in this filtered list.
            addListFirstIndexToMap(list)
            // A page reduced to a lone itemType 1 item becomes empty.
            if (list.size == 1 && list[0].itemType == 1) {
                list.removeAt(0)
            }
            if (list.isEmpty()) {
                mutableListOf()
            } else {
                list
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Get material package data according to theme id
     */
    suspend fun getMaterialDataItemByThemeId(themeId: String): MutableList<MaterialDataItemBean>? {
        // A null result from the repository returns null and leaves the map unchanged.
        return MosaicRepository.instance.getMaterialDateItemByThemeId(themeId)?.toMutableList()?.apply {
            addListFirstIndexToMap(this)
        }
    }

    /**
     * Update material from free to unlock
     */
    suspend fun updateListMaterialDataFreeDate(list: MutableList<MaterialDataItemBean>?, materialDataItemBean: MaterialDataItemBean) {
        // No dispatcher switch here, so the call runs in the caller's context.
        MosaicRepository.instance.updateListMaterialDataFreeDate(list, materialDataItemBean)
    }

    /**
     * Update material from free to unlock
     */
    suspend fun updateMaterialFreeDate(materialDataItemBean: MaterialDataItemBean) = withContext(Dispatchers.IO) {
        ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean)
    }

    /**
     * 获取单个马赛克素材图片
     */
    suspend fun getMosaicBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? = withContext(Dispatchers.IO) {
        MosaicRepository.instance.getMosaicMaterialBitmap(materialDataItemBean)
    }

    /**
     * Get all preset mosaic items
     */
    fun normalMosaicItems(): MutableList<MaterialDataItemBean> {
        // Synchronous call, which runs on the calling thread.
        return MosaicRepository.instance.getMosaicFromAssets().toMutableList()
    }

    /**
     * Update the material's free date
     */
    suspend fun updatePhotoFrameData(materialDataItemBean: MaterialDataItemBean) {
        MosaicRepository.instance.updateMaterialDataFreeDate(materialDataItemBean)
    }

}
