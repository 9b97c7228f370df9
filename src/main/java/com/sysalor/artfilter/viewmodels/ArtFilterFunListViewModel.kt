package com.sysalor.artfilter.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.data.repository.ApiRepository
import com.sysalor.artfilter.repositorys.ArtFilterCache
import io.reactivex.Observable

/** The art filter list: the server's art filter themes a page at a time, and the stored filters. */
class ArtFilterFunListViewModel(application: Application) : AndroidViewModel(application) {
    fun getArtFilterList(page: Int): Observable<List<ArtFilterDBBean>> =
        ApiRepository.getInstance().getMaterialCenterData("Art_Filter", page, 6).map { entities ->
            entities.flatMap { entity -> entity.themeListBean?.let { ApiRepository.getInstance().artFilters(it) }.orEmpty() }
        }

    suspend fun getArtFilter(artFilterId: String): ArtFilterDBBean? = ArtFilterCache.get(getApplication(), artFilterId)
}
