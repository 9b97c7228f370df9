/*
 * Builds background items from locally stored material packages and decodes their bitmaps. Every
 * list path splits a MaterialPackageBean into clones that each hold a single material, converts
 * each clone through ReplaceBgServiceImageRepository.materialPackageBeanToBgBeans, and keeps only
 * items whose isExists is true. The same theme lookup is offered as a suspend function and as an
 * Observable, and a paged Observable query spans three background categories filtered by
 * ALL_LOCK_TYPE. getBitmap turns item type 3 into a background plus optional foreground read from
 * files, and item type 7 into a fixed-size generated bitmap.
 */
package com.sysalor.editor.repository.bg

import android.graphics.Bitmap
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.is3DBackground
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class ReplaceBgLocalRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so one shared repository is created on first
         * access.
         */
        val instance by lazy { ReplaceBgLocalRepository() }
    }
    
    /**
     * Returns null for item types other than 3 and 7, when the background is rejected by
     * BitmapUtil.isUseful, or when anything throws, since the catch swallows every Exception.
     */
    fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>? {
        try {
            when (bgBean.itemType) {
                3 -> {
                    // For 3D packages the background comes from picBgImage, otherwise from pic;
                    // missing values become "", and an empty materialBeans list makes get(0)
                    // throw, which ends in null.
                    val picBgImage: String =
                        if (bgBean.materialPackageBean?.is3DBackground == true) bgBean.materialPackageBean
                            ?.materialBeans?.get(0)?.picBgImage ?: ""
                        else bgBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""

                    val bitmap =
                        MaterialLoadSealed.FileMaterial(picBgImage).getBitmap(BaseContext.instance.context)

                    val picFgImage = bgBean.materialPackageBean?.materialBeans?.get(0)?.picFgImage ?: ""
                    val fgMaterial = MaterialLoadSealed.FileMaterial(picFgImage)
                    // 前景图文件不存在时不加载
                    val fgFile = if (FileUtil.isFileExist(fgMaterial.filePath)) {
                        fgMaterial.getBitmap(BaseContext.instance.context)
                    } else null

                    if (BitmapUtil.isUseful(bitmap)) {
                        // The !! only runs after isUseful has accepted the bitmap.
                        return Pair(bitmap!!, fgFile)
                    }
                }
                7 -> {
                     // Produces a 1500x1500 bitmap from BitmapUtil.createBitmap with no
                     // foreground, without reading any file.
                     return Pair(BitmapUtil.createBitmap(1500, 1500, 0), null)
                }
            }
        } catch (e: Exception) {
        }
        return null
    }
    
    /**
     * 高清背景的广告锁类型
     */
    val HD_BG_AD_LOCKS = arrayListOf(3, 4)

    /**
     * 3D背景的广告锁类型
     */
    val THTREE_D_BG_AD_LOCKS = arrayListOf(8, 9)

    /**
     * Together with HD_BG_AD_LOCKS and THTREE_D_BG_AD_LOCKS these cover exactly the values in
     * ALL_LOCK_TYPE, the filter used by getLocalMaterials.
     */
    val NORMAL_BG_AD_LOCKS = arrayListOf(0, 1, 2)

    /**
     * 所有锁类：获取本地背景
     */
    val ALL_LOCK_TYPE = arrayListOf(0, 1, 2, 8, 9, 3, 4)

    /**
     * 协程
     * 获取本地背景物料
     *
     * 备注：每个item只包含一个materialPackageBeans的数据
     */
    suspend fun getLocalBgMaterial(themeId: String): List<BgBean> {
        // An unknown themeId or unparsable JSON leaves labelBean null, and the method then returns
        // an empty list.
        val labelBean = MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId)
            .toBean(MaterialPackageBean::class.java)
        val list = arrayListOf<BgBean>()
        labelBean?.let { labelPackage ->
            labelPackage.materialBeans?.forEach { labelMaterialBean ->
                labelPackage.clone().apply {
                    // Each material gets its own clone of the package holding only that material,
                    // so a package with 4 materials yields up to 4 BgBean items.
                    materialBeans = listOf(labelMaterialBean)
                }.let { labelPackageMaterial ->
                    ReplaceBgServiceImageRepository.instance.materialPackageBeanToBgBeans(labelPackageMaterial)?.let { labelBgBean ->
                        if (labelBgBean.isExists) {
                            // Null conversions and items whose isExists is false are dropped.
                            list.add(labelBgBean)
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Rxjava
     * 获取本地背景物料
     *
     * 备注：每个item只包含一个materialPackageBeans的数据
     */
    fun getLocalBgMaterialObservable(themeId: String): Observable<List<BgBean>> {
        // Emits exactly one list and then completes; a missing package emits an empty list, and an
        // exception thrown in this block reaches subscribers through onError.
        return Observable.create { emitter ->
            val labelBean = MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId)
                .toBean(MaterialPackageBean::class.java)
            if (labelBean == null) {
                emitter.onNext(arrayListOf())
                emitter.onComplete()
                return@create
            }

            val list = arrayListOf<BgBean>()
            labelBean.materialBeans?.forEach { labelMaterialBean ->
                labelBean.clone().apply {
                    materialBeans = listOf(labelMaterialBean)
                }.let { labelPackageMaterial ->
                    ReplaceBgServiceImageRepository.instance.materialPackageBeanToBgBeans(labelPackageMaterial)?.let { labelBgBean ->
                        if (labelBgBean.isExists) {
                            list.add(labelBgBean)
                        }
                    }
                }
            }
            emitter.onNext(list)
            emitter.onComplete()
        }
    }
    
    /**
     * Rxjava
     * 获取本地背景物料
     */
    fun getLocalMaterials(
        pageNo: Int,
        pageSize: Int
    ): Observable<List<BgBean>> {
        // Queries one page across the three categories with every lock type; for example, a page
        // with packages of 3 and 2 materials ends as at most 5 BgBean items.
        return MaterialLocalData.instance.byObservable().getMaterialPackageBeans(
            arrayListOf(
                MaterialCategory.Background.categoryid,
                MaterialCategory.B3D_BACKGROUND.categoryid,
                MaterialCategory.HDBackground.categoryid
            ),
            ALL_LOCK_TYPE, pageNo, pageSize
        ).map { labelJson ->
            GsonUtil.fromJsonToList(labelJson, MaterialPackageBean::class.java)
        }.flatMap { Observable.fromIterable(it) }
            .flatMap { labelPackage ->
                val list = arrayListOf<MaterialPackageBean>()
                // A package whose materialBeans is null contributes no items.
                labelPackage.materialBeans?.forEach { labelMaterialBean ->
                    labelPackage.clone().apply {
                        materialBeans = listOf(labelMaterialBean)
                    }.let(list::add)
                }
                Observable.fromIterable(list)
            }
            .map { 
                // toList below waits for the whole upstream to complete, so subscribers get one
                // list per call rather than one item at a time.
                ReplaceBgServiceImageRepository.instance.materialPackageBeanToBgBeans(it)
            }
            .toList()
            .toObservable()
            .map { list ->
                list.filterNotNull().filter { it.isExists }
            }
    }

    /**
     * 获取Normal Item
     */
    fun getNormalItems() = listOf(
        BgBean(
            MaterialLoadSealed.ResMaterial(R.drawable.e_editor_bg_photo_album),
            itemType = 2,
            isColor = true
        ),
        BgBean(
            MaterialLoadSealed.ResMaterial(R.drawable.e_ic_color_picker),
            itemType = 5,
            isColor = true
        )
    )
}
