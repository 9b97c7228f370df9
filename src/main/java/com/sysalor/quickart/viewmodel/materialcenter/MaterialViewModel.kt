/*
 * Fetches material lists from the material server and flattens its nesting of package, then theme,
 * then app into flat lists that a page can show. getRecommendMaterials asks for the "shop_hot"
 * list. getMaterialDetail converts one theme's first app into a MaterialBean.ApplistBean.
 */
package com.sysalor.quickart.viewmodel.materialcenter

import androidx.lifecycle.ViewModel
import com.sysalor.common.api.NetApi
import com.sysalor.editor.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean
import com.sysalor.material.api.RetrofitManager
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.repositories.ThemePkgRepository
import io.reactivex.Observable
import io.reactivex.functions.Action

/** A material page's data from the material server. */
class MaterialViewModel : ViewModel() {

    /**
     * The materials of the "shop_hot" list, each marked with its theme. onBack is the page's way
     * back, for the caller's use.
     */
    fun getRecommendMaterials(onBack: Action): Observable<MutableList<AppListBean>> {
        // Asks for the first page of 20. Every value is a string because the map holds strings
        // only.
        val map = hashMapOf("type" to "shop_hot", "currentPage" to "1", "showCount" to "20")
        // Adds the shared request parameters into this same map before it is sent.
        NetApi.addDefaultNetParams(map)
        // Null data or null lists count as empty, so an empty response gives an empty list. For
        // example, themes with 3 and 2 apps give 5 items in theme order.
        return ThemePkgRepository.getInstance().api.getThemePkg101(map).map { themePkg ->
            themePkg.data?.themePackageList.orEmpty().flatMap { it.themeList.orEmpty() }.flatMap { theme ->
                theme.appList.orEmpty().onEach {
                    // Flattening loses each app's parent, so each app carries its theme's id,
                    // title and description.
                    it.themeId = theme.themeId
                    it.themeTitle = theme.themeTitle
                    it.themeDesc = theme.themeDescription
                }
            }.toMutableList()
        }
    }

    /** The first material of one theme (subjectId), as a material page shows it. */
    fun getMaterialDetail(subjectId: String, onBack: Action): Observable<MaterialBean.ApplistBean> =
        RetrofitManager.getApiService().getThemeInfo(subjectId).map { themePkg ->
            val app = themePkg.data?.themePackageList.orEmpty().flatMap { it.themeList.orEmpty() }
                .first { it.themeId == subjectId }.appList.first()
            // The first calls throw inside map when no theme has this id or its app list is empty,
            // so the Observable ends with an error.
            MaterialBean.ApplistBean().apply {
                id = app.id
                name = app.name
                categoryid = app.categoryId
                showicon = app.showIcon
                // The two beans name their fields differently, so each field is copied across one
                // by one.
                suolueicon = app.thumbnailIcon
                banner = app.banner
                adlock = app.adLock
                showtype = app.showType
                // A null picture list gives an empty list.
                piclist = app.picList.orEmpty().map { pic ->
                    MaterialBean.ApplistBean.PicBean().apply { icon = pic.icon; this.pic = pic.pic }
                }
            }
        }
}
