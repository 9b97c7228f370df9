/*
 * Backs the material management screen with its fixed list of tabs, the downloaded packages shown
 * in each tab and the deletion of chosen materials. Each tab is a MaterialOptions that groups
 * category ids under a localized title. Deletion compares the request against the package JSON
 * stored by MaterialLocalDataByNormal and then deletes or rewrites the database record. After that
 * it removes the material files, posts a DeleteStatus and records a result, in that order. Listing
 * gives one entry per material for single-material categories, newest file first, and one entry
 * per package otherwise.
 */
package com.sysalor.material.repositorys.management

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.map
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.itemProvider
import com.sysalor.material.bean.db.itemSpanByCategoryId
import com.sysalor.material.data.local.MaterialLocalDataByNormal
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.util.ResultData
import com.google.gson.Gson
import java.io.File

class ManagementDataRepository {
    /**
     * Category ids keep the given order. The title is resolved through MaterialManager's context
     * each time this runs, so it follows that context's current locale.
     */
    private fun getMaterialManageOptionsByCategory(
        categorys: ArrayList<MaterialCategory>,
        @StringRes titleResId: Int
    ): MaterialOptions {
        val categoryIds = mutableListOf<Int>()
        categorys.forEach {
            categoryIds.add(it.categoryid)
        }
        return MaterialOptions.newBuilder()
            .setCategoryIds(categoryIds)
            .setTitle(
                MaterialManager.instance.getContext().getString(titleResId)
            )
            .build()
    }

    /**
     * 获取素材管理配置信息
     */
    fun allMaterialMangeConfig(): MutableList<MaterialOptions> {
        // Nine tabs in the order written here. Categories listed together share one tab and one
        // title.
        return mutableListOf(
            getMaterialManageOptionsByCategory(
                arrayListOf(
                    MaterialCategory.Background,
                    MaterialCategory.HD_BACKGROUND,
                    MaterialCategory.B3D_BACKGROUND,
                ),
                R.string.doutu_bg
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(
                    MaterialCategory.Frame,
                    MaterialCategory.COLORFUL_FRAME,
                    MaterialCategory.TEMPLATE_FRAME,
                ),
                R.string.frame
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(MaterialCategory.Sticker),
                R.string.e_sticker_sticker
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(
                    MaterialCategory.ATMOSPHERE,
                    MaterialCategory.SMART_ATMOSPHERE
                ), R.string.a005
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(MaterialCategory.Filter),
                R.string.e_image_filter
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(MaterialCategory.Font),
                R.string.e_text_font
            ),

            getMaterialManageOptionsByCategory(
                arrayListOf(MaterialCategory.LABEL_TEXT_TEMPLATE, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE),
                R.string.a206
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(
                    MaterialCategory.Graffiti
                ),
                R.string.edit_tool_graffiti
            ),
            getMaterialManageOptionsByCategory(
                arrayListOf(MaterialCategory.SMALL_BACKGROUND),
                R.string.mosaic
            ),
        )
    }

    /**
     * The argument carries only the materials to delete. For example, if the stored package has
     * pics A, B and C and the request has B, then A and C are written back. If the request has all
     * three, the whole package record is deleted.
     */
    fun deleteMaterial(materialPackageBean: MaterialPackageBean) {
        try {
            // 先通过本地保存的更新内容拿到之前下载的bean
            val oldJsonStr =
                MaterialLocalDataByNormal.instance
                    .getMaterialPackageBeanByThemeId(materialPackageBean.themeId)
            // 拿到之前下载的bean
            val oldMaterialPackageBean = Gson().fromJson<MaterialPackageBean>(
                oldJsonStr,
                MaterialPackageBean::class.java
            )
            // toMutableList gives a separate list, so removing matches leaves the request's own
            // list untouched.
            val oldMaterialDbBeans = oldMaterialPackageBean.materialBeans?.toMutableList()
            // Materials are matched by pic only. Each requested material removes at most the first
            // stored one with the same pic.
            materialPackageBean.materialBeans?.forEach { bean ->
                val oldMaterialDbBean =
                    oldMaterialDbBeans?.firstOrNull { bean.pic == it.pic }
                oldMaterialDbBean?.let {
                    oldMaterialDbBeans?.remove(it)
                }
            }
            oldMaterialPackageBean.materialBeans = oldMaterialDbBeans


            // When nothing is left, the request bean itself, not the stored one, is passed to the
            // package delete.
            if (oldMaterialPackageBean.materialBeans.isNullOrEmpty()) {
                // 所有的素材都删除了 删除包
                MaterialDbRepository.instance
                    .deleteMaterialPackage(arrayListOf(materialPackageBean))
            } else {
                // 存在素材，说明需要删除的素材只是一部分，所以进行数据更新
                MaterialDbRepository.instance
                    .insertMaterialPackages(
                        listOf(
                            oldMaterialPackageBean
                        ), true
                    )
            }
            // Each requested material's main, background and foreground images are deleted. This
            // happens only after the database step has returned.
            materialPackageBean.materialBeans?.forEach { bean ->
                // 删除本地文件
                FileUtil.deleteFile(bean.pic)
                FileUtil.deleteFile(bean.picBgImage)
                FileUtil.deleteFile(bean.picFgImage)
            }
            // Listeners are told of the delete after the database changes. A null categoryId is
            // sent as 0.
            MaterialCenterLocalDataRepository.instance.postMaterialChange(
                MaterialChangeStatus.DeleteStatus(
                    materialPackageBean.categoryId ?: 0
                )
            )
            // The request bean is recorded only when every earlier step completed without an
            // exception.
            ResultData.addResultData(1, materialPackageBean)
        } catch (e: Exception) {
            // Any exception ends the remaining steps and is only printed. Files are deleted and
            // listeners told only once the database has changed.
            e.printStackTrace()
        }
    }

    /**
     * 获取下载的素材信息
     */
    fun getDownloadMaterialPackageListByCategoryId(
        categoryIds: MutableList<Int>,
    ): LiveData<List<MaterialCenterMutipleEntity>> = if (MaterialCenterRepository.instance.isSingleMaterial(categoryIds[0])) {
        // Only categoryIds[0] picks the branch, so a tab mixing categories follows its first id,
        // and an empty list throws here.
        Transformations.map(
            MaterialDbRepository.instance.getMaterialPackageBeansByLiveData(categoryIds)
        ) {
            val sortList = mutableListOf<MaterialCenterMutipleEntity>()
            it.forEach { materialPackageBean ->
                materialPackageBean.materialBeans?.forEach { materialDbBean ->
                    val tempMaterialPackageBean = materialPackageBean.clone()
                    tempMaterialPackageBean.materialBeans = mutableListOf(materialDbBean)
                    materialDbBean.themeDescription = materialDbBean.themeDescription
                    // 使用单个素材自身的描述作为包描述
                    tempMaterialPackageBean.themePackageDescription = materialDbBean.themeDescription
                    sortList.add(
                        MaterialCenterMutipleEntity(
                            tempMaterialPackageBean.itemProvider,
                            tempMaterialPackageBean,
                            tempMaterialPackageBean.itemSpanByCategoryId
                        )
                    )
                }
            }
            // 按文件被修改的日期排序，最近修改的文件放在最前面
            val data = sortList.sortedByDescending {
                // The key is the single material's background image, or its pic when that is
                // empty. A missing file counts as 0L, so such entries sort last. For example,
                // files modified at times 300, 100 and a missing file come out in that order.
                var filePath = it.materialPackageBean?.materialBeans?.get(0)?.picBgImage
                if (filePath.isNullOrEmpty()) {
                    filePath = it.materialPackageBean?.materialBeans?.get(0)?.pic
                }
                if (FileUtil.isFileExist(filePath)) {
                    File(filePath).lastModified()
                } else {
                    0L
                }
            }.toMutableList()

            val tempPackageBean = MaterialCenterMutipleEntity()
            data
        }
    } else {
        // One entry per package, keeping the order the database LiveData delivers.
        MaterialDbRepository.instance.getMaterialPackageBeansByLiveData(categoryIds)
            .map {
                it.map { bean ->
                    MaterialCenterMutipleEntity(
                        bean.itemProvider,
                        bean,
                        bean.itemSpanByCategoryId
                    )
                }
            }
    }

    companion object {
        @get:JvmName("instanceField")
        val instance by lazy {
            ManagementDataRepository()
        }

        @JvmStatic
        fun getInstance() = instance
    }
}
