/*
 * Provides atmosphere overlay materials from two sources: preset images bundled under the assets
 * atmosphere folder, turned into list items here, and stored materials fetched through
 * ServiceMaterialRepository. assetsAtmosphere walks each subfolder and emits one item per image
 * followed by a separator, and normalItem wraps that result. Paging, lookup, download and
 * free-date updates are forwarded to ServiceMaterialRepository. The bitmap loader prefers a file
 * at the bean's pic path and otherwise falls back to its load source.
 */
package com.sysalor.editor.repository.atmosphere

import android.graphics.Bitmap
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class AtmosphereRepository {
    companion object {
        /**
         * lazy initializes under synchronization by default, so every thread gets the same
         * instance.
         */
        val instance by lazy { AtmosphereRepository() }
    }

    /**
     * Eighteen title background colors, picked by subfolder position, so the atmosphere folder
     * must hold at most 18 subfolders or colors[index] throws.
     */
    val colors =
        "#dc5e5e,#795edc,#5e85dc,#5eb4dc,#a25edc,#d85edc,#615edc,#5edcdb,#dc5eae,#5edc9f,#aedc5e,#99dc5e,#dcdb5e,#dca55e,#dc825e,#dc5e88,#5edc73,#dc6a5e".split(
            ","
        )

    fun assetsAtmosphere(): List<MaterialDataItemBean> {
        val mutableList = mutableListOf<MaterialDataItemBean>()
        val list =
            BaseContext.instance.context.assets.list("atmosphere")
        val lists = mutableListOf<String>()

        list?.forEach { lists.add("atmosphere/$it") }

        lists.forEachIndexed { index, s ->
            val name = s.replace("atmosphere/", "")
            val filterNot =
                BaseContext.instance.context.assets.list(s)?.toList()
            // A null listing skips the folder entirely, but an empty listing still produces a
            // separator with no items before it.
            filterNot?.let {
                val theme = it.mapIndexed { position, imageName ->
                    MaterialPackageBean().apply {
                        themePackageDescription = ""
                        themeId = imageName
                        categoryId = MaterialCategory.ATMOSPHERE.categoryid
                        isDownload = true
                        materialBeans = listOf(
                            MaterialDbBean().apply {
                                // 颜色按文件夹序号取
                                titleBgColor = colors[index]
                                categoryId = MaterialCategory.ATMOSPHERE.categoryid
                                // Titles count from 1: the first image in folder x gets x plus
                                // getIndex(1).
                                themeDescription = name + getIndex(position + 1)
                                materialLoadSealed = MaterialLoadSealed.AssetsMaterial("$s/$imageName")
                                // Gets the image's position and the folder's whole file list, so
                                // the corner style can depend on where the image sits within its
                                // group.
                                cornerType = getCornerType(position, it)
                                id = imageName
                                pic = "pic${imageName}"
                            }
                        )
                    }.let {
                        MaterialDataItemBean(
                            2,
                            it,
                            false
                        )
                    }
                }.toList()
                mutableList.addAll(theme)
                // A separator follows every folder's group, the last one included.
                mutableList.add(MaterialDataItemBean.LineItem())
            }

        }
        return mutableList
    }

    fun downloadMaterial(materialDataItemBean: MaterialDataItemBean): Observable<Int> {
        return ServiceMaterialRepository.instance
            .downloadMaterials(
                materialDataItemBean,
                BaseContext.instance.getString(R.string.anal_photo_mask_material)
            )
    }

    suspend fun getAtmosphereMaterialBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        // Only the first material bean is used; a null package or bean list gives null, while an
        // empty bean list makes get(0) throw.
        val materialDbBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        // A file existing at pic is decoded first; otherwise the bitmap comes from
        // materialLoadSealed, which for preset items is the assets path set in assetsAtmosphere.
        val decodeFile = if (FileUtil.isFileExist(materialDbBean?.pic)) {
            BitmapUtil.decodeFile(
                BaseContext.instance.context,
                materialDbBean?.pic
            )
        } else {
            materialDbBean?.materialLoadSealed?.getBitmap(BaseContext.instance.context)
        }
        return decodeFile
    }

    /**
     * 获取预设的氛围图和物理导入的所有氛围图
     */
    fun getAtmosphereMaterials(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance.getLocalMaterialDatas(
            pageNo,
            arrayOf(
                MaterialCategory.ATMOSPHERE,
                MaterialCategory.SMART_ATMOSPHERE
            )
        )
    }

    /**
     * 通过主题id获取物品
     */
    fun getMaterialDataItemByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance
            .getMaterialItemByThemeIdObservable(themeId)
    }

    /**
     * 通过主题id获取物品
     */
    suspend fun getMaterialDateItemByThemeId(themeId: String): List<MaterialDataItemBean>? {
        return ServiceMaterialRepository.instance.getMaterialItemByThemeId(themeId)
    }

    /**
     * 加载 assets 中预置的氛围图
     */
    fun normalItem(): MutableList<MaterialDataItemBean> {
        return mutableListOf<MaterialDataItemBean>().apply {
            // Calls assetsAtmosphere each time, so the asset folders are listed again and every
            // item is new.
            addAll(assetsAtmosphere())
        }
    }

    /**
     * 刷新资源状态
     */
    suspend fun updateListMaterialDataFreeDate(
        list: List<MaterialDataItemBean>?,
        materialDataItemBean: MaterialDataItemBean
    ) {
        list?.forEach {
            // String?.equals treats two nulls as equal, so when the given item has no themeId,
            // every list item without one is updated too.
            if (it.materialPackageBean?.themeId.equals(materialDataItemBean.materialPackageBean?.themeId)) {
                ServiceMaterialRepository.instance
                    .updateMaterialDataItemFreeDate(it)
            }
        }
    }

    /**
     * 刷新资源状态
     */
    suspend fun updateMaterialDataFreeDate(materialDataItemBean: MaterialDataItemBean) {
        ServiceMaterialRepository.instance.updateMaterialFreeDate(
            materialDataItemBean, false
        )
    }

}
