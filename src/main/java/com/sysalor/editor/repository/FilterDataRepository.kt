/*
 * Assembles the editor's filter list from two sources: filter images bundled in the app assets and
 * filter packages kept in the local material database. getLocalMaterials loads one page of
 * database packages, converts them with toFilterItems and, on page 1 only, puts the asset filters
 * in front. Both paths give each group's items left and right corner types and close each group
 * with a separator item. getMaterialPackageByThemeId and materialDbIsFree look up one package by
 * theme id through the same local data source.
 */
package com.sysalor.editor.repository

import android.content.Context
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBean
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

class FilterDataRepository {
    /**
     * Walks assets/filters: each sub-folder is one group and each file inside it one filter,
     * followed by a separator per group. The folder name picks the title color from the map; a
     * folder missing from the map gets a null color.
     */
    private fun localFilter(context: Context): MutableList<FilterItemBean> {
        val titleBgColor = linkedMapOf(
            Pair("BR", "#ef7aef"),
            Pair("BW", "#9370DB"),
            Pair("CD", "#13dcee"),
            Pair("FD", "#c5c4ec"),
            Pair("FL", "#37e4b5"),
            Pair("NT", "#ceb7c1"),
            Pair("PR", "#edb6a2"),
            Pair("TN", "#8fbed9"),
            Pair("UR", "#ec7030"),
            Pair("VB", "#df5870"),
            Pair("WM", "#eba625")
        )
        val filterItemBeans = mutableListOf<FilterItemBean>()
        val list = context.assets.list("filters")
        list?.forEachIndexed { index, filterDir ->
            val names = context.assets.list("filters/${filterDir}")
            names?.forEachIndexed { idx, name ->
                var cornerType = CornerType.NONE
                when (idx) {
                    0 -> {
                        cornerType = CornerType.LEFT
                    }
                }
                // A separate check after the LEFT one, so in a one-file group the single item ends
                // up RIGHT, not LEFT; three files give LEFT, NONE, RIGHT.
                when (idx) {
                    names.size - 1 -> {
                        cornerType = CornerType.RIGHT
                    }
                }
                filterItemBeans.add(FilterItemBean(
                    FilterItemBean.ITEM_ASSETS_FILTER).apply {
                    materialDbBean = MaterialDbBean().apply {
                        pic = "filters/${filterDir}/${name}"
                        // The theme name is the folder name followed by getIndex of the 1-based
                        // file position, so the second file in folder BR gets "BR" plus
                        // getIndex(2).
                        themeName = list[index] + getIndex(idx + 1)
                        themeDescription = themeName
                        this.titleBgColor = titleBgColor[filterDir]
                        this.cornerType = cornerType
                        // The id joins a fixed prefix, the folder name and the 0-based file index,
                        // so it differs for every file as long as folder names differ.
                        id = "20200724filtersES${filterDir}${idx}"

                        // Asset filters load from their asset path; pic was set just above, so the
                        // empty-string fallback is not used here.
                        materialLoadSealed = MaterialLoadSealed.AssetsMaterial(pic ?: "")
                    }
                })
            }
            filterItemBeans.add(FilterItemBean.lineItem())
        }
        return filterItemBeans
    }

    /**
     * adLocks defaults to NORMAL_BG_AD_LOCKS and is passed to the query with the page values;
     * nothing runs until the Observable is subscribed. Asset filters are added only when page is
     * 1, so later pages carry database packages only.
     */
    fun getLocalMaterials(
        adLocks: List<Int> = NORMAL_BG_AD_LOCKS,
        page: Int,
        pageSize: Int
    ): Observable<List<FilterItemBean>> {
        return MaterialLocalData.instance.byObservable()
            .getMaterialPackageBeans(
                arrayListOf(MaterialCategory.Filter.categoryid),
                adLocks,
                page,
                pageSize
            )
            .map {
                // Raw package data from the database is converted to MaterialPackageBean objects
                // before being turned into filter items.
                it.toBeanList(MaterialPackageBean::class.java)
            }.map {
                val filterItemBeans = mutableListOf<FilterItemBean>()
                if (page == 1) {
                    filterItemBeans.addAll(localFilter(BaseContext.instance.context))
                }
                filterItemBeans.addAll(it.toFilterItems())
                return@map filterItemBeans
            }
    }

    /**
     * Changes the given material beans in place: corner type, load source and description. A null
     * package adds no filters but still adds a separator. For materials [a, b, c], a gets LEFT, b
     * NONE and c RIGHT; a lone material gets ALL, because the size check runs last and overrides
     * LEFT and RIGHT.
     */
    fun List<MaterialPackageBean?>.toFilterItems(): MutableList<FilterItemBean> {
        val filterItemBeans = mutableListOf<FilterItemBean>()
        this.forEach {
            if (it != null) {
                it.materialBeans?.forEachIndexed { index, bean ->
                    bean.cornerType = CornerType.NONE
                    when (index) {
                        0 -> {
                            bean.cornerType = CornerType.LEFT
                        }
                    }
                    when (index) {
                        it.materialBeans!!.size - 1 -> {
                            bean.cornerType = CornerType.RIGHT
                        }
                    }
                    when (it.materialBeans?.size ?: 0) {
                        1 -> {
                            bean.cornerType = CornerType.ALL
                        }
                    }
                    val pic = bean.pic
                    if (pic != null) {
                        // Database filters load from a file path; a bean with no pic keeps
                        // whatever load source it already had.
                        bean.materialLoadSealed = MaterialLoadSealed.FileMaterial(pic)
                    }

                    // Appends getIndex of the 1-based position to the stored description, so the
                    // second material in a package gets getIndex(2) added.
                    bean.themeDescription += getIndex(index + 1)
                    filterItemBeans.add(
                        FilterItemBean(
                            FilterItemBean.ITEM_FILTER,
                            bean,
                            100,
                            it.themeId,
                            it.themePackageDescription
                        )
                    )
                }
            }

            filterItemBeans.add(FilterItemBean.lineItem())
        }
        return filterItemBeans
    }

    /**
     * When no package matches the theme id, the list stays empty and the result has no items, not
     * even a separator.
     */
    fun getMaterialPackageByThemeId(themeId: String): List<FilterItemBean> {
        val materialPackageBean = MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(
            themeId
        )
            .toBean(MaterialPackageBean::class.java)
        val list = mutableListOf<MaterialPackageBean>()
        if (materialPackageBean != null) {
            list.add(materialPackageBean)
        }
        return list.toFilterItems()
    }

    /**
     * Parses the stored JSON for the theme as a list of packages and scans every material in it;
     * the result comes from the last material whose id equals materialDbId, and stays true when
     * none match.
     */
    suspend fun materialDbIsFree(themeId: String, materialDbId: String): Boolean {
        var isFree = true
        GsonUtil.fromJsonToList(
            MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId),
            MaterialPackageBean::class.java
        ).forEach {
            it.materialBeans?.forEach {
                if (materialDbId == it.id) {
                    isFree = it.materialIsFree()
                }
            }
        }
        return isFree
    }

    companion object {
        /**
         * Created on first access and shared by every caller afterwards.
         */
        val instance by lazy { FilterDataRepository() }
        /**
         * Default ad-lock values that getLocalMaterials passes to the database query when the
         * caller gives none.
         */
        val NORMAL_BG_AD_LOCKS = arrayListOf(0, 1, 2)
    }
}
