/*
 * Builds the lists of background items for the clipboard background panel from three sources:
 * folders bundled under assets, locally stored material packages, and a fixed pair of image and
 * color entries. Each source turns its entries into BackgroundItemBean items and ends each group
 * with a LineItem divider. The asset list is built once and cached by a lazy delegate. The
 * stored-package lists are rebuilt on every call, and the paged list is loaded on the io scheduler
 * and delivered on the Android main thread.
 */
package com.sysalor.editor.repository.clipboard

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClipboardBackgroundRepository {
    companion object {
        /**
         * A single shared instance is created on first access, and the class keeps no per-call
         * state besides the cached asset list.
         */
        val instance: ClipboardBackgroundRepository by lazy { ClipboardBackgroundRepository() }
    }

    /**
     * Each asset folder gets one title color, chosen by the folder's position, so the number of
     * folders under clipboard/background must not exceed these 18 entries.
     */
    private val bgColors = "#dc5e5e,#795edc,#5e85dc,#5eb4dc,#a25edc,#d85edc,#615edc,#5edcdb,#dc5eae,#5edc9f,#aedc5e,#99dc5e,#dcdb5e,#dca55e,#dc825e,#dc5e88,#5edc73,#dc6a5e".split(",")

    /**
     * This is computed once, on the thread of the first getAssetsBackgroundDatas call. Every later
     * caller gets the same mutable list, so a change made by one caller is seen by all of them.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private val assetsBackgroundLazy = lazy {
        val assets = BaseContext.instance.context.assets
        val parentPath = "clipboard/background"
        //获取背景图路径数组
        val parentPaths = assets.list(parentPath)
        //获取背景图所有路径
        val childPaths = mutableListOf<String>()
        parentPaths?.run {
            forEach { childPaths.add("$parentPath/$it") }
        }

        //填充背景图
        val backgroundAssets = mutableListOf<BackgroundItemBean>()
        // Each subfolder is one theme group: its name becomes the description prefix and its
        // position selects the title color.
        childPaths.forEachIndexed { parentIndex, childPath ->
            val themeDescription = childPath.replace("$parentPath/", "")
            //子路径下的背景图列表
            val childPathList = assets.list(childPath)?.toList()
            val values = childPathList?.mapIndexed { index, path ->
                //填充背景图为BackgroundBean
                val materialBean = MaterialDbBean()
                materialBean.titleBgColor = bgColors[parentIndex]
                // Numbering is 1-based within a folder, so the first file in folder x gets x
                // followed by getIndex(1).
                materialBean.themeDescription =
                    "$themeDescription${getIndex(index.plus(1))}"
                materialBean.materialLoadSealed =
                    MaterialLoadSealed.AssetsMaterial("$childPath/$path")
                materialBean.categoryId = MaterialCategory.SMALL_BACKGROUND.categoryid
                // Every item in a folder gets the same id, which comes from the hash of that
                // folder's color string.
                materialBean.id = bgColors[parentIndex].hashCode().toString()
                materialBean.pic = "$childPath/$path"

                // The corner shape depends on the item's position within its own folder's file
                // list.
                val cornerType = getCornerType(index, childPathList)
                BackgroundItemBean(
                    materialDbBean = materialBean,
                    isSelect = false,
                    itemType = BackgroundItemBean.ITEM_TYPE_MATERIAL,
                    cornerType = cornerType
                )
            }?.toList()

            // A divider follows each folder's items; a folder whose listing is null adds neither
            // items nor a divider.
            values?.run {
                backgroundAssets.addAll(values)
                backgroundAssets.add(BackgroundItemBean.LineItem())
            }
        }

        backgroundAssets
    }

    /**
     * The first call triggers the asset scan, which reads the asset tree synchronously.
     */
    fun getAssetsBackgroundDatas() = assetsBackgroundLazy.value

    //背景panel 颜色/图片
    fun getBackgroundDefaultItem(): MutableList<BackgroundItemBean> {
        //panel图
        val materialBean = MaterialDbBean()
        materialBean.titleBgColor =
            BaseContext.instance.getString(R.string.e_app_accent_color)
        materialBean.themeDescription =
            R.string.e_image.resToString()
        materialBean.materialLoadSealed =
            MaterialLoadSealed.ResMaterial(R.drawable.e_bg_image)

        //panel颜色
        val materialColorBean = MaterialDbBean()
        materialColorBean.titleBgColor =
            BaseContext.instance.getString(R.string.e_app_accent_color)
        materialColorBean.themeDescription =
            R.string.colour.resToString()
        materialColorBean.materialLoadSealed =
            MaterialLoadSealed.ResMaterial(R.drawable.e_circle_bg_color)

        // A new list is built on every call, in this order: the add-image entry, then the color
        // entry, then a divider.
        val materialColorBeans = mutableListOf<BackgroundItemBean>()
        val backgroundBean =
            BackgroundItemBean(
                materialDbBean = materialBean,
                isSelect = false,
                cornerType = CornerType.ALL,
                itemType = BackgroundItemBean.ITEM_TYPE_ADD_IMAGE
            )

        val colorBean = BackgroundItemBean(
            materialDbBean = materialColorBean,
            isSelect = false,
            cornerType = CornerType.ALL,
            itemType = BackgroundItemBean.ITEM_TYPE_COLOR
        )
        materialColorBeans.apply {
            add(backgroundBean)
            add(colorBean)
            add(BackgroundItemBean.LineItem())
        }
        return materialColorBeans
    }

    /**
     * Parses the stored package for themeId and turns each of its materials into an item carrying
     * the package's theme id and description. If the package cannot be parsed, the result is
     * empty; if it parses but has no materials, the result is a lone divider.
     */
    fun getBackgroundMaterialsByThemeId(themeId: String): MutableList<BackgroundItemBean> {
        val materialPackageBeanByThemeId =
            MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId)
        val materialPackageBean = materialPackageBeanByThemeId.toBean(MaterialPackageBean::class.java)
        val backgroundBeans = mutableListOf<BackgroundItemBean>()

        materialPackageBean?.run {
            materialBeans?.forEachIndexed { index, materialDbBean ->
                materialDbBean?.pic?.apply {
                    // Only materials that have a pic get a file loading source and a numbered
                    // description. The beans are parsed fresh on each call, so the suffix is
                    // appended only once per bean.
                    materialDbBean.materialLoadSealed =
                        MaterialLoadSealed.FileMaterial(this)
                    materialDbBean.themeDescription =
                        materialDbBean.themeDescription + getIndex(index.plus(1))
                }
                val cornerType = getCornerType(index, materialBeans!!)
                val backgroundBean = BackgroundItemBean(
                    cornerType = cornerType,
                    materialDbBean = materialDbBean,
                    isSelect = false,
                    itemType = BackgroundItemBean.ITEM_TYPE_MATERIAL,
                    themeId = this.themeId,
                    themePackageDescription = this.themePackageDescription
                )
                backgroundBeans.add(backgroundBean)
            }
            backgroundBeans.add(BackgroundItemBean.LineItem())
        }
        return backgroundBeans
    }

    /**
     * Loads page pageNo of stored packages in both background categories, 20 packages per page,
     * filtered by the values 0, 1 and 2 as passed. It flattens them into one list in which each
     * package's items are followed by a divider.
     */
    fun getLocalBackgroundDataList(pageNo: Int): Observable<MutableList<BackgroundItemBean>> {
        return MaterialLocalData.instance.byObservable()
            .getMaterialPackageBeans(
                listOf(
                    MaterialCategory.BIG_BACKGROUND.categoryid,
                    MaterialCategory.SMALL_BACKGROUND.categoryid
                ),
                listOf(0, 1, 2),
                pageNo, 20
            )
            .map { result ->
                GsonUtil.fromJsonToList(result, MaterialPackageBean::class.java)
            }
            .map { materialPackageBeans ->
                val backgroundBeans = mutableListOf<BackgroundItemBean>()

                materialPackageBeans.run {
                    materialPackageBeans.forEach { materialPackageBean ->
                        materialPackageBean.materialBeans?.forEachIndexed { index, materialDbBean ->
                            materialDbBean?.pic?.apply {
                                materialDbBean.materialLoadSealed =
                                    MaterialLoadSealed.FileMaterial(this)
                                materialDbBean.themeDescription =
                                    materialDbBean.themeDescription + getIndex(index.plus(1))
                            }
                            // The corner position is counted within the current package only, so
                            // each package's items form their own group.
                            val cornerType = getCornerType(index, materialPackageBean.materialBeans!!)
                            val backgroundBean = BackgroundItemBean(
                                cornerType = cornerType,
                                materialDbBean = materialDbBean,
                                isSelect = false,
                                itemType = BackgroundItemBean.ITEM_TYPE_MATERIAL,
                                themeId = materialPackageBean.themeId,
                                themePackageDescription = materialPackageBean.themePackageDescription
                            )
                            backgroundBeans.add(backgroundBean)
                        }
                        backgroundBeans.add(BackgroundItemBean.LineItem())
                    }
                }
                backgroundBeans
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
