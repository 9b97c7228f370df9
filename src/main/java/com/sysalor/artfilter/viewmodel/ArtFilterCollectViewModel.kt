package com.sysalor.artfilter.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.db.ArtFilterDatabase
import com.sysalor.artfilter.repositorys.getArtFilterBeanByArtFilterId

/** The collected art filters, newest collected first. */
class ArtFilterCollectViewModel(application: Application) : AndroidViewModel(application) {
    fun getCollectList(): LiveData<MutableList<ArtFilterDBBean>> = MutableLiveData<MutableList<ArtFilterDBBean>>().also { liveData ->
        Thread { liveData.postValue(ArtFilterDatabase.getDatabase(getApplication()).artFilterDao().getCollectList().toMutableList()) }.start()
    }

    suspend fun getArtFilterDBBean(artFilterId: String): ArtFilterDBBean? = getArtFilterBeanByArtFilterId(getApplication(), artFilterId)
}
