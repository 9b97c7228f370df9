/*
 * Supplies the fixed set of material shop tabs and looks up a category id for a material API type,
 * reaching the app only through the MaterialCenterRepository and MaterialManager singletons.
 * getMaterialCategoryIdByApiType turns a remote Observable list into one id. multipleTypeList
 * builds one MaterialOptions per tab with the same builder steps: category ids, API type string,
 * title, analytics prefix and the VIP card flag. One shared instance is created lazily through the
 * companion.
 */
package com.sysalor.material.repositorys.material

import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class MultipleTypeMaterialCenterRepository {
    /**
     * Passes 1 and 1 as the two numeric arguments, so at most one item is expected, and emits 0
     * when the returned list is null or empty, otherwise that first item's categoryId.
     */
    fun getMaterialCategoryIdByApiType(materialApiType: String): Observable<Int> {
        return MaterialCenterRepository.instance.getThemePkg104List(materialApiType, 1, 1)
            .map {
                return@map if (it.isNullOrEmpty()) {
                    0
                } else {
                    it[0].categoryId
                }
            }
    }

    /**
     * Returns five options in a fixed order: background, frame, sticker, atmosphere, then filter.
     * Every option gets the same showVipCard value, and titles and analytics prefixes are read
     * through MaterialManager.instance.context on each call.
     */
    fun multipleTypeList(showVipCard: Boolean): List<MaterialOptions> {
        return listOf(
            MaterialOptions.newBuilder().apply {
                // Several category ids are grouped under one tab, here three background
                // categories, while the sticker and filter tabs carry a single id each.
                setCategoryIds(
                    mutableListOf(
                        MaterialCategory.Background.categoryid,
                        MaterialCategory.HD_BACKGROUND.categoryid,
                        MaterialCategory.B3D_BACKGROUND.categoryid
                    )
                )
                showVipCard(showVipCard)
                setMaterialTypeApi("ShopCutoutBackgroundMaterial")
                analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_bg))
                setTitle(MaterialManager.instance.context.getString(R.string.doutu_bg))
            }.build(),
            MaterialOptions.newBuilder().apply {
                setCategoryIds(
                    mutableListOf(
                        MaterialCategory.Frame.categoryid,
                        MaterialCategory.COLORFUL_FRAME.categoryid,
                        MaterialCategory.TEMPLATE_FRAME.categoryid
                    )
                )
                setTitle(MaterialManager.instance.context.getString(R.string.frame))
                analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_frame))
                showVipCard(showVipCard)
                setMaterialTypeApi("BorderMaterial")
            }.build(),
            MaterialOptions.newBuilder().apply {
                setCategoryIds(
                    mutableListOf(
                        MaterialCategory.Sticker.categoryid
                    )
                )
                setMaterialTypeApi("Stickers_polish_ver")
                setTitle(MaterialManager.instance.context.getString(R.string.e_sticker_sticker))
                analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_sticker))
                showVipCard(showVipCard)
            }.build(),
            MaterialOptions.newBuilder().apply {
                setCategoryIds(
                    mutableListOf(
                        MaterialCategory.ATMOSPHERE.categoryid,
                        MaterialCategory.SMART_ATMOSPHERE.categoryid
                    )
                )
                setTitle(MaterialManager.instance.context.getString(R.string.a005))
                analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_atmosphere))
                setMaterialTypeApi("AtmosphereMaterial")
                showVipCard(showVipCard)
            }.build(),
            MaterialOptions.newBuilder().apply {
                setCategoryIds(
                    mutableListOf(
                        MaterialCategory.Filter.categoryid
                    )
                )
                setTitle(MaterialManager.instance.context.getString(R.string.e_image_filter))
                setMaterialTypeApi("QuickArt_Filter_shop")
                analPrefix(MaterialManager.instance.context.getString(R.string.material_anal_shop_filter))
                showVipCard(showVipCard)
            }.build()
        )
    }

    companion object {
        /**
         * The Kotlin lazy delegate builds the instance on first access and is synchronized by
         * default, so concurrent first calls still share one object.
         */
        private val lazyInstance by lazy {
            MultipleTypeMaterialCenterRepository()
        }

        val instance: MultipleTypeMaterialCenterRepository
            /**
             * The getter is renamed for the JVM so it does not clash with the explicit
             * getInstance() below, which Java callers use.
             */
            @JvmName("instanceField") get() = lazyInstance

        @JvmStatic
        fun getInstance() = instance
    }
}
