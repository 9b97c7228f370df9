package com.sysalor.artfilter.data.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity
import com.sysalor.artfilter.bean.ThemePkg
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.dao.ArtFilterDaoImpl
import com.sysalor.artfilter.db.ArtFilterDatabase
import com.sysalor.component.service.material.wrap.MaterialServiceWrap
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The art filter's material center: its themes from the material service, a page at a time, and
 * the themes kept in the art filter database.
 */
class ApiRepository private constructor() {
    companion object {
        private val repository by lazy { ApiRepository() }
        fun getInstance() = repository
    }

    /** One entry (type 2) a theme of the packages of [materialType]. */
    fun getMaterialCenterData(materialType: String, page: Int, pageSize: Int): Observable<MutableList<MaterialCenterMutipleEntity>> =
        MaterialServiceWrap.getMaterialThemePkg104(materialType, page, pageSize).map { json ->
            Gson().fromJson(json, ThemePkg::class.java)?.data?.themePackageList.orEmpty()
                .flatMap { it.themeList.orEmpty() }
                .mapTo(mutableListOf()) { MaterialCenterMutipleEntity(2, it) }
        }

    /** The art filters of one theme, as the database keeps them; a VIP one (adLock 1) is not free. */
    fun artFilters(theme: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean): List<ArtFilterDBBean> =
        theme.appList.orEmpty().map { app ->
            ArtFilterDBBean().apply {
                artFilterId = app.id ?: ""
                filterName = app.name ?: ""
                iconImage = app.picList?.firstOrNull()?.icon ?: ""
                picImage = app.picList?.firstOrNull()?.pic ?: ""
                categoryId = app.categoryId
                vipFun = app.adLock == 1
                // a VIP filter is stored with an empty expiration date (no free period), as the art filter list stores it
                if (vipFun) expirationDate = ""
                themeId = theme.themeId ?: ""
                themePackageName = theme.themeTitle ?: ""
            }
        }

    private val themes = MutableLiveData<List<Pair<String, List<ArtFilterDBBean>>>>()

    /** The stored art filters grouped by theme, in the order first stored; refreshed after a delete. */
    fun loadThemes(context: Context): LiveData<List<Pair<String, List<ArtFilterDBBean>>>> {
        Thread { themes.postValue(storedThemes(context)) }.start()
        return themes
    }

    private fun storedThemes(context: Context) =
        ArtFilterDatabase.getDatabase(context).artFilterDao().getAll().groupBy { it.themeId }.toList()

    /** Deletes the given art filters (a theme's) and refreshes the themes. */
    suspend fun deleteByThemeId(context: Context, artFilterDBBeans: List<ArtFilterDBBean>) = withContext(Dispatchers.IO) {
        val dao = ArtFilterDatabase.getDatabase(context).artFilterDao() as ArtFilterDaoImpl
        dao.database.runInTransaction { dao.deletionAdapter.handleMultiple(artFilterDBBeans) }
        themes.postValue(storedThemes(context))
    }
}
