/*
 * Supplies graffiti material to the editor and loads the frames behind a chosen item.
 * getGraffitiFromAssets builds a fixed list from bundled asset folders, and getGraffitiMaterials
 * reads downloaded graffiti packages from the local database through Rx. getGraffitiBitmaps later
 * reads an item's picBgImage path. A path starting with "graffiti" is read from assets, and any
 * other path is read from the file system. Theme lookups and free-date updates are handed to
 * ServiceMaterialRepository.instance, and one lazily created instance is shared through the
 * companion.
 */
package com.sysalor.editor.repository.graffiti

import android.graphics.Bitmap
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class GraffitiRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still create a
         * single repository.
         */
        val instance: GraffitiRepository by lazy { GraffitiRepository() }
    }

    // Walks directories recursively and hands every decoded file to the callback
    fun loadBitmaps(file: File, resultCallbck: ((bitmap: Bitmap) -> Unit)) {
        if (file.isDirectory) {
            // listFiles gives no guaranteed order, so the bitmap order follows whatever order the
            // file system lists entries in.
            val list = file.listFiles()
            list.forEach {
                loadBitmaps(it, resultCallbck)
            }
        } else {
            val bitmap = BitmapUtil.decodeFile(EditorLib.getContext(), file.absolutePath)
            resultCallbck(bitmap)
        }
    }

    suspend fun getGraffitiBitmaps(
        materialDataItemBean: MaterialDataItemBean,
        resultCallbck: ((bitmaps: List<Bitmap>) -> Unit)
    ) {
        // The whole body runs on the IO dispatcher, so resultCallbck is invoked on an IO thread
        // rather than on the caller's thread.
        withContext(Dispatchers.IO) {
            try {
                // Only the first material bean's path is used. An empty materialBeans list makes
                // get(0) throw, which the catch below turns into an empty result.
                val picBgImage =
                    materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.picBgImage
                if (picBgImage.isNullOrEmpty()) {
                    resultCallbck(emptyList())
                    return@withContext
                }
                val bitmaps = mutableListOf<Bitmap>()
                // Paths built by getGraffitiFromAssets, such as "graffiti/x/素材", take this branch
                // and decode each asset in that folder in assets.list order.
                if (picBgImage.startsWith("graffiti")) {
                    EditorLib.getContext().assets.list(picBgImage)?.forEach {
                        bitmaps.add(
                            BitmapUtil.decodeAsset(
                                EditorLib.getContext(),
                                "$picBgImage/$it"
                            )
                        )
                    }
                } else {
                    loadBitmaps(File(picBgImage)) {
                        bitmaps.add(it)
                    }
                }
                resultCallbck(bitmaps)
            } catch (e: Exception) {
                // Any failure during listing or decoding discards the bitmaps already collected
                // and reports an empty list instead.
                resultCallbck(emptyList())
            }
        }
    }

    /**
     * The list order is a custom entry with a drawable icon and empty ids, then a LineItem, then
     * one entry per subfolder of the "graffiti" asset directory, then a closing LineItem.
     */
    fun getGraffitiFromAssets(): MutableList<MaterialDataItemBean> {
        val materialDataItemBeanList = mutableListOf<MaterialDataItemBean>()

        materialDataItemBeanList.add(
            MaterialDataItemBean(
                2,
                MaterialPackageBean().apply {
                    themePackageDescription = ""
                    themeId = ""
                    categoryId = MaterialCategory.Graffiti.categoryid
                    isDownload = true
                    materialBeans = arrayListOf(
                        MaterialDbBean().apply {
                            titleBgColor = "#FFA602"
                            categoryId = MaterialCategory.Graffiti.categoryid
                            themeDescription = EditorLib.getContext().getString(R.string.a001)
                            materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_ic_graffiti_custom)
                            cornerType = CornerType.ALL
                            id = ""
                            pic = ""
                        }
                    )
                },
                false
            )
        )

        // A null listing adds no folder entries, leaving only the custom entry and the two
        // LineItems.
        val sizeList = EditorLib.getContext().assets.list("graffiti")
        val copyAssetsList = mutableListOf<String>().apply {
            sizeList?.forEach {
                add("graffiti/${it}")
            }
        }
        materialDataItemBeanList.add(MaterialDataItemBean.LineItem())
        // For a subfolder "a" at index 0, themeId and id become "graffiti/a/icon.png", picBgImage
        // becomes "graffiti/a/素材", and the label is "SP" followed by getIndex(1). The corner type
        // depends on the item's position in copyAssetsList.
        copyAssetsList.forEachIndexed { index, path ->
            val id = "${path}/icon.png"
            // getGraffitiBitmaps later lists this folder to load the frames.
            val picBgImage = "${path}/素材"
            materialDataItemBeanList.add(
                MaterialDataItemBean(
                    2,
                    MaterialPackageBean().apply {
                        themePackageDescription = ""
                        themeId = id
                        categoryId = MaterialCategory.Graffiti.categoryid
                        isDownload = true
                        materialBeans = arrayListOf(
                            MaterialDbBean().apply {
                                titleBgColor = "#5edcdb"
                                categoryId = MaterialCategory.Graffiti.categoryid
                                themeDescription = "SP${getIndex(index + 1)}"
                                materialLoadSealed = MaterialLoadSealed.AssetsMaterial(id)
                                cornerType =
                                    getCornerType(index, copyAssetsList)
                                this.id = id
                                this.picBgImage = picBgImage
                            }
                        )
                    },
                    false
                )
            )
        }
        materialDataItemBeanList.add(MaterialDataItemBean.LineItem())
        return materialDataItemBeanList
    }

    /**
     * The query filters on the graffiti category only. Mapping runs on the io scheduler, and
     * results arrive on the Android main thread.
     */
    fun getGraffitiMaterials(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return MaterialLocalData.instance
            .byObservable()
            .getMaterialPackageBeans(listOf(MaterialCategory.Graffiti.categoryid))
            .map {
                // Raw package rows are converted to MaterialPackageBean and then to display items
                // by the service repository.
                val list = it.toBeanList(MaterialPackageBean::class.java)
                ServiceMaterialRepository.instance.toMaterialDataItemBeanList(list)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    suspend fun getMaterialDateItemByThemeId(themeId: String): MutableList<MaterialDataItemBean>? {
        // A null result from the service stays null. Otherwise the items are copied into a new
        // mutable list.
        return ServiceMaterialRepository.instance.getMaterialItemByThemeId(themeId)?.toMutableList()
    }

    suspend fun updateListMaterialDataFreeDate(
        list: MutableList<MaterialDataItemBean>?,
        materialDataItemBean: MaterialDataItemBean
    ) {
        // A null list makes the call a no-op.
        list ?: return
        list.forEach {
            // Every entry sharing the target's themeId is updated, not just the first match. Two
            // null themeIds also compare equal here.
            if (it.materialPackageBean?.themeId == materialDataItemBean.materialPackageBean?.themeId) {
                ServiceMaterialRepository.instance.updateMaterialDataItemFreeDate(it)
            }
        }
    }

    suspend fun updateMaterialDataFreeDate(materialDataItemBean: MaterialDataItemBean) {
        // The false flag is passed through unchanged to the service repository.
        ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean, false)
    }
}
