/*
 * Looks up a stored row by artFilterId on the IO dispatcher and returns it, or null when none
 * exists. The DAO query decides which row is returned when several share the id.
 */
package com.sysalor.artfilter.repositorys

import android.content.Context
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.db.ArtFilterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getArtFilterBeanByArtFilterId(
    context: Context,
    artFilterId: String
): ArtFilterDBBean? {
    return withContext(Dispatchers.IO) {
        ArtFilterDatabase.getDatabase(context).artFilterDao().getByArtFilterId(artFilterId)
    }
}
