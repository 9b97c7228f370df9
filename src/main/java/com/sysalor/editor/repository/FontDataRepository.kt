/*
 * Builds the font picker's item lists from two sources: font packages stored by MaterialLocalData
 * under the font category, and font files bundled in the app's assets "fonts" folder.
 * getDownloadFonts maps the stored JSON into items again every time its LiveData source emits.
 * getFonts does the same work once on an IO thread and delivers the list on the main thread. Both
 * methods append the getLocalFonts output after the stored fonts. updateMaterialFreeDate writes a
 * free-period date to storage, then copies the stored value back onto the item it was given.
 */
package com.sysalor.editor.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.TypefaceSealed
import com.sysalor.common.util.FileUtil
import com.sysalor.editor.bean.FontListItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.util.TTFParser
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException

class FontDataRepository {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread creates the
         * single shared instance.
         */
        private val instanceLazy: Lazy<FontDataRepository> = lazy { FontDataRepository() }
        val instance by instanceLazy
    }

    fun getDownloadFonts(context: Context): LiveData<List<FontListItemBean>> = Transformations.map(
        MaterialLocalData.instance
            .byLiveData()
            .getMaterialPackageBeans(listOf(MaterialCategory.Font.categoryid))
    ) { json ->
        GsonUtil.fromJsonToList(json, MaterialPackageBean::class.java).run {
            mutableListOf<FontListItemBean>().apply {
                // groupBy keeps the order in which keys first appear, and the item order within
                // each group. Each group adds one font item per package, using only the first
                // material, then a divider line.
                this@run.groupBy { it.themePackageId }.forEach { (_, themeList) ->
                    val ttfParser = TTFParser()
                    themeList.forEachIndexed { index, fontListItemThemeBean ->
                        fontListItemThemeBean.materialBeans?.firstOrNull()?.let { materialDbBean ->
                            materialDbBean.pic?.let {
                                materialDbBean.materialLoadSealed = MaterialLoadSealed.FileMaterial(it)
                            }
                            materialDbBean.cornerType = CornerType.NONE
                            // The checks run in order and later ones override earlier ones. A
                            // group of 3 gets LEFT, NONE, RIGHT. In a group of 1, index 0 is both
                            // first and last, and the final ALL check wins.
                            if (index == 0) {
                                materialDbBean.cornerType = CornerType.LEFT
                            }
                            if (index == themeList.size - 1) {
                                materialDbBean.cornerType = CornerType.RIGHT
                            }
                            if (themeList.size == 1) {
                                materialDbBean.cornerType = CornerType.ALL
                            }
                            // A missing pic is parsed as an empty path. When the parser yields no
                            // fontName, the displayed name falls back to the file name of pic.
                            ttfParser.parse(materialDbBean.pic ?: "")
                            materialDbBean.themeName = ttfParser.fontName ?: FileUtil.getFileName(materialDbBean.pic)
                            add(
                                FontListItemBean(FontListItemBean.ITEM_FONT,
                                    themeId = fontListItemThemeBean.themeId,
                                    materialDbBean = materialDbBean,
                                    typefaceSealed = TypefaceSealed.FileTypeface(materialDbBean.pic
                                            ?: "")
                                )
                            )
                        }
                    }
                    add(FontListItemBean.lineItem())
                }

                addAll(getLocalFonts(context))

                // The output ends with stored groups, each followed by a divider, then the asset
                // fonts, then a final divider.
                add(FontListItemBean.lineItem())
            }
        }
    }

    /**
     * Unlike getDownloadFonts, this adds an item for every material in each package. It sets no
     * corner types, adds no dividers, and passes an icon built from iconPath. It calls onNext once
     * and never onComplete. Any exception thrown inside the create block goes to the subscriber's
     * onError.
     */
    fun getFonts(): Observable<MutableList<FontListItemBean>> = Observable.create<MutableList<FontListItemBean>> { emitter ->
        val fontList = GsonUtil.fromJsonToList(
            MaterialLocalData.instance.byNormal().getMaterialPackageBeans(listOf(MaterialCategory.Font.categoryid)),
            MaterialPackageBean::class.java
        ).run {
            mutableListOf<FontListItemBean>().apply {
                this@run.groupBy { it.themePackageId }.forEach { (_, themeList) ->
                    val ttfParser = TTFParser()
                    themeList.forEachIndexed { _, fontListItemThemeBean ->
                        fontListItemThemeBean.materialBeans?.forEach { materialDbBean ->
                            materialDbBean.pic?.let {
                                materialDbBean.materialLoadSealed = MaterialLoadSealed.FileMaterial(it)
                            }
                            ttfParser.parse(materialDbBean.pic ?: "")
                            materialDbBean.themeName = ttfParser.fontName ?: FileUtil.getFileName(materialDbBean.pic)
                            add(
                                FontListItemBean(
                                    FontListItemBean.ITEM_FONT,
                                    fontListItemThemeBean.themeId,
                                    materialDbBean,
                                    if (materialDbBean.iconPath.isNullOrEmpty()) {
                                        // A null or empty iconPath gives the item no icon source.
                                        null
                                    } else {
                                        MaterialLoadSealed.FileMaterial(materialDbBean.iconPath!!)
                                    },
                                    TypefaceSealed.FileTypeface(materialDbBean.pic ?: "")
                                )
                            )
                        }
                    }
                }

                // No Context parameter here, so the asset listing uses the context held by
                // BaseContext.
                addAll(getLocalFonts(BaseContext.instance.context))
            }
        }

        emitter.onNext(fontList)
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns one assets font item per entry of assets/fonts except the "pictures" folder. A null
     * listing gives an empty list.
     */
    @Throws(IOException::class)
    fun getLocalFonts(context: Context): MutableList<FontListItemBean> {
        val strings = context.assets.list("fonts")
        val fontList: MutableList<FontListItemBean> = mutableListOf()

        val ttfParser = TTFParser()
        // `i` counts every asset entry, including the `pictures` folder. With 3 font entries the
        // corners are LEFT, NONE, RIGHT.
        strings?.forEachIndexed { i, fName ->
            var cornerType = CornerType.NONE
            if (i == strings.indexOfFirst { it != "pictures" }) {
                cornerType = CornerType.LEFT
            }
            if (i == strings.indexOfLast { it != "pictures" }) {
                cornerType = CornerType.RIGHT
            }
            if (fName == "pictures") {
                return@forEachIndexed
            }
            val ttfFile: File = MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.Font.categoryid).let {
                File(it, fName)
            }

            // Only the text before the first dot is kept, so "Sans.Bold.ttf" gives "Sans". That
            // name also picks the preview at fonts/pictures/Sans.webp.
            val fontName = fName.split(".")[0]
            val bean = FontListItemBean(FontListItemBean.ITEM_ASSETS_FONT)
            bean.themeId = "localfont${fName}"
            val materialDbBean = MaterialDbBean()
            materialDbBean.pic = "fonts/$fName"
            materialDbBean.themeName = fontName
            materialDbBean.titleBgColor = "#b0a3f9"
            materialDbBean.cornerType = cornerType
            // i is the entry's index in the full asset listing, so ids are unique within one call
            // and skip the index taken by "pictures".
            materialDbBean.id = "20200724fontsES${i}"
            bean.materialDbBean = materialDbBean
            bean.showIconSealed = MaterialLoadSealed.AssetsMaterial("fonts/pictures/${fontName}.webp")
            bean.typefaceSealed = TypefaceSealed.AssetsTypeface("fonts/${fName}")
            fontList.add(bean)
        }
        return fontList
    }

    /**
     * Uses the material's pic as the package id, or an empty string if there is none; the same
     * pair is used for the update and for the read-back.
     */
    suspend fun updateMaterialFreeDate(fontListItemBean: FontListItemBean) {
        val packageId = fontListItemBean.materialDbBean?.pic ?: ""
        val themeId = fontListItemBean.themeId
        //更新
        MaterialLocalData.instance.updateMaterialFreeDate(themeId, packageId)
        //取数据库结果
        val dbBean = GsonUtil.fromJson(
            MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId, packageId),
            MaterialPackageBean::class.java
        )
        //赋值
        dbBean?.materialBeans?.getOrNull(0)?.let {
            // Only the first stored material's date is copied. If no row or no materials come
            // back, the item is left unchanged.
            fontListItemBean.materialDbBean?.freePeriodDate = it.freePeriodDate
        }
    }
}
