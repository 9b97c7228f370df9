package com.sysalor.artfilter.repositorys

import android.content.Context
import com.sysalor.artfilter.bean.db.ArtFilterDBBean

/** The stored art filters already read, by id; cleared whenever the stored ones change. */
object ArtFilterCache {
    private val beans = HashMap<String, ArtFilterDBBean?>()

    suspend fun get(context: Context, artFilterId: String): ArtFilterDBBean? =
        beans[artFilterId] ?: getArtFilterBeanByArtFilterId(context, artFilterId).also { beans[artFilterId] = it }

    fun clear() = beans.clear()
}
