/*
 * Loads graffiti materials through GraffitiRepository, drops items already shown, and restyles
 * each new batch as one themed row. frameMap is the shared state: each kept item is recorded under
 * a key made of its themeId and the file name of its first material's pic. Paged loads and theme
 * lookups filter against that map and then add their survivors to it, so calling clearFrameMap
 * first lets every item pass again. Loaded pages and resorted lists get one title colour, numbered
 * descriptions and corner types that round only the row's ends.
 */
package com.sysalor.editor.viewmodel.graffiti

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.UrlUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.graffiti.GraffitiRepository
import com.sysalor.editor.util.getIndex
import io.reactivex.Observable
import java.util.regex.Pattern

class GrafiitiViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Maps a themeId-plus-file-name key to the index where it was first recorded. The index is a
     * position in the list passed to addListFirstIndexToMap, not in the whole adapter list.
     */
    private var frameMap = hashMapOf<String, Int>()
    fun getGraffitiFromAssets(): List<MaterialDataItemBean> {
        return GraffitiRepository.instance.getGraffitiFromAssets()
    }

    /**
     * Items with a null or empty themeId are never recorded. A non-null materialBeans must have at
     * least one entry, because get(0) throws on an empty list.
     */
    fun addListFirstIndexToMap(itemList: MutableList<MaterialDataItemBean>) {
        for ((index, item) in itemList.withIndex()) {
            if (!item.materialPackageBean?.themeId.isNullOrEmpty()) {
                val key =
                    item.materialPackageBean?.themeId + UrlUtil.getUrlFileName(item.materialPackageBean?.materialBeans?.get(0)?.pic
                            ?: "")
                // If a key repeats in the same list, the first index is kept. For example, keys at
                // indices 0 and 3 store 0.
                if (!frameMap.containsKey(key)) {
                    frameMap[key] = index
                }
            }
        }
    }

    fun clearFrameMap() {
        frameMap.clear()
    }

    /**
     * Each emitted page keeps only items whose key is not yet in frameMap and whose itemType is
     * not 1. Duplicates within one page are not removed, since the map is updated only after
     * filtering.
     */
    fun getGraffitiMaterials(pageNo: Int): Observable<MutableList<MaterialDataItemBean>> {
        return GraffitiRepository.instance.getGraffitiMaterials(pageNo).map { list ->
            val resetlist = list.filter {
                // A null themeId still forms a key here, because Kotlin's nullable plus turns it
                // into the text "null".
                val key = it.materialPackageBean?.themeId + UrlUtil.getUrlFileName(it.materialPackageBean?.materialBeans?.get(0)?.pic
                        ?: "")
                !(frameMap.containsKey(key) || it.itemType == 1)
            }.toMutableList()

            // An empty page is returned unchanged, with no styling.
            if (resetlist.isNotEmpty()) {
                addListFirstIndexToMap(resetlist)
                val titleBgColor =
                    resetlist[0].materialPackageBean?.materialBeans?.get(0)?.titleBgColor
                            ?: DEFAULT_BG_COLOR
                val themeDescription =
                    resetlist[0].materialPackageBean?.materialBeans?.get(0)?.themeDescription
                            ?: DEFAULT_BG_NAME
                //去数字
                val pattern = Pattern.compile("[\\d]")
                val m = pattern.matcher(themeDescription)
                val name = m.replaceAll("".trim())

                // Every item takes the first item's title colour and a NONE corner. This reset
                // must run before the corner step below, or stale corners would remain.
                resetlist.forEachIndexed { index, materialDataItemBean ->
                    materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.titleBgColor = titleBgColor
                    materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.NONE
                    materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.themeDescription = name + getIndex(index + 1)
                }

                // A single item is rounded on all sides. Otherwise only the first item gets LEFT
                // and the last gets RIGHT, so middle items stay NONE.
                if (resetlist.size == 1) {
                    resetlist[0].materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.ALL
                } else {
                    resetlist.first().materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.LEFT
                    resetlist.last().materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.RIGHT
                }
            }
            resetlist
        }
    }

    suspend fun getGraffitiBitmaps(
        materialDataItemBean: MaterialDataItemBean,
        resultCallbck: (datas: List<Bitmap>) -> Unit
    ) {
        GraffitiRepository.instance.getGraffitiBitmaps(materialDataItemBean, resultCallbck)
    }

    /**
     * Uses the same filter as the paged load and records the survivors, but applies no styling. A
     * null repository result gives null.
     */
    suspend fun getMaterialDataItemByThemeId(themeId: String): MutableList<MaterialDataItemBean>? {
        val materialDataItemBeans =
            GraffitiRepository.instance.getMaterialDateItemByThemeId(themeId)
        return materialDataItemBeans?.filter {
            val key = it.materialPackageBean?.themeId + UrlUtil.getUrlFileName(it.materialPackageBean?.materialBeans?.get(0)?.pic
                    ?: "")
            !frameMap.containsKey(key) && it.itemType != 1
        }?.toMutableList()?.apply {
            addListFirstIndexToMap(this)
        }
    }

    suspend fun updatePhotoFrameData(materialDataItemBean: MaterialDataItemBean) {
        GraffitiRepository.instance.updateMaterialDataFreeDate(materialDataItemBean)
    }

    suspend fun updateListMaterialDataFreeDate(
        list: MutableList<MaterialDataItemBean>?,
        materialDataItemBean: MaterialDataItemBean
    ) {
        GraffitiRepository.instance.updateListMaterialDataFreeDate(
            list,
            materialDataItemBean
        )
    }

    /**
     * Items whose itemType is not 1 and whose first material is in the FileMaterial load state go
     * into freeList. All other items go into fileList. newList is appended after freeList's items,
     * and the combined list is styled like a page.
     */
    fun resortGraffitiList(
        originList: MutableList<MaterialDataItemBean>,
        newList: MutableList<MaterialDataItemBean>,
        onComplete: (MutableList<MaterialDataItemBean>, MaterialDataItemBean, Int) -> Unit
    ) {
        val freeList = arrayListOf<MaterialDataItemBean>()
        val fileList = arrayListOf<MaterialDataItemBean>()
        originList.forEach {
            val loadFileState = if (it.itemType != 1) {
                it.materialPackageBean?.materialBeans?.get(0)?.materialLoadSealed
            } else {
                null
            }
            if (it.itemType != 1 && loadFileState is MaterialLoadSealed.FileMaterial) {
                freeList.add(it)
            } else {
                fileList.add(it)
            }
        }

        freeList.addAll(newList)
        // If both freeList and newList are empty, onComplete is never called.
        if (freeList.isNotEmpty()) {
            // This is taken before the loop, whose lambda parameter shadows the same name.
            val materialDataItemBean = freeList[0]
            // This is the index of the last freeList item once fileList is placed first. For
            // example, 2 fileList items and 3 freeList items give 4.
            val toIndex = freeList.size + fileList.size - 1
            val titleBgColor =
                freeList[0].materialPackageBean?.materialBeans?.get(0)?.titleBgColor ?: DEFAULT_BG_COLOR
            val themeDescription =
                freeList[0].materialPackageBean?.materialBeans?.get(0)?.themeDescription ?: DEFAULT_BG_NAME
            //去数字
            val pattern = Pattern.compile("[\\d]")
            val m = pattern.matcher(themeDescription)
            val name = m.replaceAll("".trim())

            freeList.forEachIndexed { index, materialDataItemBean ->
                materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.titleBgColor = titleBgColor
                materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.NONE
                materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.themeDescription = name + getIndex(index + 1)
            }

            if (freeList.size == 1) {
                freeList[0].materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.ALL
            } else {
                freeList.first().materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.LEFT
                freeList.last().materialPackageBean?.materialBeans?.get(0)?.cornerType = CornerType.RIGHT
            }

            // The callback receives fileList items followed by freeList items, along with the
            // first freeList item and toIndex.
            onComplete.invoke(
                arrayListOf<MaterialDataItemBean>().apply {
                    addAll(fileList)
                    addAll(freeList)
                },
                materialDataItemBean,
                toIndex
            )
        }
    }

    companion object {
        /**
         * These are used when the first item's title colour or description is null. The default
         * name contains no digits, so stripping leaves it unchanged.
         */
        const val DEFAULT_BG_COLOR = "#5edcdb"
        const val DEFAULT_BG_NAME = "#GF"
    }
}
