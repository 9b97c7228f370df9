/*
 * Builds and fetches the mosaic materials for the editor. Remote and database queries go to the
 * shared ServiceMaterialRepository singleton, while getMosaicFromAssets builds the built-in
 * entries straight from the app's "mosaic" asset folder. getMosaicMaterialBitmap then uses resType
 * to decide whether a chosen item's picture path is read from assets or from a file. The free-date
 * methods pass chosen items back to ServiceMaterialRepository to be updated.
 */
package com.sysalor.editor.repository.mosaic

import android.graphics.Bitmap
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class MosaicRepository {

    /**
     * Title background colors are picked by the asset folder's position: the first folder gets
     * "#FC5730" and the second gets "#B0A3F9".
     */
    private val colors = "#FC5730,#B0A3F9".split(",")

    fun getLocalMosaicByThemeIdObservable(themeId: String): Observable<List<MaterialDataItemBean>> {
        return ServiceMaterialRepository.instance.getMaterialItemByThemeIdObservable(themeId)
    }

    fun getLocalMosaicList(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        // The local list is limited to the SMALL_BACKGROUND category, which is the same category
        // the asset-built items carry.
        return ServiceMaterialRepository.instance.getLocalMaterialDatas(pageNo, arrayOf(MaterialCategory.SMALL_BACKGROUND))
    }

    suspend fun getMaterialDateItemByThemeId(themeId: String): List<MaterialDataItemBean>? {
        return ServiceMaterialRepository.instance.getMaterialItemByThemeId(themeId)
    }

    fun getMosaicFromAssets(): List<MaterialDataItemBean> {
        val list = ArrayList<MaterialDataItemBean>()
        val assets = BaseContext.instance.context.assets
        // Each subfolder of "mosaic" becomes one titled group, and the folder name becomes the
        // title prefix.
        val folderList = assets.list("mosaic")?.map { "mosaic/$it" }
        folderList?.forEachIndexed { index, folder ->
            val title = folder.replace("mosaic/", "")
            val imageList = assets.list(folder)?.toList()
            // Every entry inside a group folder is itself a folder holding cd.png for the
            // thumbnail and asset.png for the full picture. For example, folder "mosaic/A" with
            // entry "m1" gives pic "mosaic/A/m1/asset.png".
            val list1 = imageList?.mapIndexed { sidx, imageName ->
                val materialPackageBean = MaterialPackageBean()
                materialPackageBean.themePackageDescription = ""
                materialPackageBean.themeId = imageName
                materialPackageBean.categoryId = MaterialCategory.SMALL_BACKGROUND.categoryid
                materialPackageBean.isDownload = true
                val materialDbBean = MaterialDbBean()
                materialDbBean.titleBgColor = colors[index]
                materialDbBean.categoryId = MaterialCategory.SMALL_BACKGROUND.categoryid
                materialDbBean.themeDescription = title + getIndex(sidx + 1)
                materialDbBean.materialLoadSealed = MaterialLoadSealed.AssetsMaterial("$folder/$imageName/cd.png")
                materialDbBean.cornerType = getCornerType(sidx, imageList)
                materialDbBean.id = imageName
                // resType 1 marks pic as an asset path, and getMosaicMaterialBitmap branches on
                // exactly this value.
                materialDbBean.resType = 1
                materialDbBean.pic = "$folder/$imageName/asset.png"
                materialPackageBean.materialBeans = arrayListOf(materialDbBean)
                MaterialDataItemBean(2, materialPackageBean, false)
            }
            // A group whose listing is null is skipped entirely, with no separator. An empty
            // folder still adds a LineItem separator after its zero items.
            if (list1 != null) {
                list.addAll(list1)
                list.add(MaterialDataItemBean.LineItem())
            }
        }
        return list
    }

    suspend fun getMosaicMaterialBitmap(materialDataItemBean: MaterialDataItemBean): Bitmap? {
        // Only the first material bean of the package is used.
        val bean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        return if (bean != null && bean.resType == 1) {
            BitmapUtil.decodeAsset(BaseContext.instance.context, bean.pic)
        } else {
            // A bean that is missing or has any resType other than 1 has its pic treated as a file
            // path.
            BitmapUtil.decodeFile(BaseContext.instance.context, bean?.pic)
        }
    }

    suspend fun updateListMaterialDataFreeDate(list: List<MaterialDataItemBean>?, materialDataItemBean: MaterialDataItemBean) {
        list?.forEach {
            // Kotlin's nullable equals compares the theme ids, so every entry sharing the id is
            // updated, and two null ids count as a match.
            if (it.materialPackageBean?.themeId.equals(materialDataItemBean.materialPackageBean?.themeId)) {
                ServiceMaterialRepository.instance.updateMaterialDataItemFreeDate(it)
            }
        }
    }

    suspend fun updateMaterialDataFreeDate(materialDataItemBean: MaterialDataItemBean){
        ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean, false)
    }

    companion object {
        /**
         * The instance is created once, on first access, and lazy is synchronized by default.
         */
        val instance: MosaicRepository by lazy {
            MosaicRepository()
        }
    }
}
