/*
 * Inserts the given rows through the shared database, on the IO dispatcher so the caller's thread
 * never blocks on disk.
 */
package com.sysalor.artfilter.repositorys

import android.content.Context
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.db.ArtFilterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addDownloadArtFilter(
    context: Context,
    artFilterCollectBeans: List<ArtFilterDBBean>
) {
    withContext(Dispatchers.IO) {
        ArtFilterDatabase.getDatabase(context).artFilterDao().insert(artFilterCollectBeans)
    }
}
