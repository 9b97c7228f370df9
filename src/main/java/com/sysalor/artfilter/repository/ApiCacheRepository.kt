package com.sysalor.artfilter.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.ArtFilterDataBean
import com.sysalor.artfilter.db.ArtFilterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The art filters kept on the device (those a list or the material center stored), one tile each,
 * then the tile (type 2) that opens the material center for more.
 */
class ApiCacheRepository private constructor() {
    companion object {
        private val repository by lazy { ApiCacheRepository() }
        fun getInstance() = repository
    }

    fun getArtFilterLiveData(context: Context): LiveData<List<ArtFilterDataBean>> {
        val liveData = MutableLiveData<List<ArtFilterDataBean>>()
        GlobalScope.launch(Dispatchers.IO) {
            // a tile's title sits on its title colour (the accent when the filter has none), readable in white or black
            val accent = ContextCompat.getColor(context, R.color.art_filter_colorAccent)
            val list = ArtFilterDatabase.getDatabase(context).artFilterDao().getAll().map { stored ->
                ArtFilterDataBean().apply {
                    collectSerialNumber = stored.collectSerialNumber
                    filterName = stored.filterName
                    artFilterId = stored.artFilterId
                    iconImage = stored.iconImage
                    picImage = stored.picImage
                    collect = stored.collect
                    vipFun = stored.vipFun
                    themeId = stored.themeId
                    categoryId = stored.categoryId
                    titleBgColor = if (stored.titleBgColor != 0) stored.titleBgColor else accent
                    expirationDate = stored.expirationDate
                    themePackageName = stored.themePackageName
                    iconImageSealed = com.sysalor.common.bean.MaterialLoadSealed.FileMaterial(stored.iconImage)
                    itemType = 1
                }
            }
            val more = ArtFilterDataBean().apply {
                filterName = context.getString(R.string.art_filter_more)
                titleBgColor = accent
                itemType = 2
            }
            liveData.postValue(list + more)
        }
        return liveData
    }
}
