/*
 * Clears ArtFilterCache first, then passes the beans and application context to
 * addDownloadArtFilter on the IO dispatcher, returning once that finishes.
 */
package com.sysalor.artfilter.viewmodels

import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.repositorys.ArtFilterCache
import com.sysalor.artfilter.repositorys.addDownloadArtFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ArtFilterFunListViewModel.addArtFilters(artFilterCollectBeans: List<ArtFilterDBBean>) {
    ArtFilterCache.clear()
    withContext(Dispatchers.IO) {
        addDownloadArtFilter(getApplication(), artFilterCollectBeans)
    }
}
