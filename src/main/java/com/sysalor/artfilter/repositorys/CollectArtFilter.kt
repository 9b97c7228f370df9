/*
 * Flips the collect flag on each given bean and writes it back. A bean whose artFilterId has no
 * stored row is inserted; otherwise it is updated through the DAO implementation's update adapter
 * inside a manual transaction. The caller's bean objects are changed in place.
 */
package com.sysalor.artfilter.repositorys

import android.content.Context
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.dao.ArtFilterDaoImpl
import com.sysalor.artfilter.db.ArtFilterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun collectArtFilter(
    context: Context,
    artFilterCollectBeans: List<ArtFilterDBBean>
) {
    withContext(Dispatchers.IO) {
        for (artFilterDBBean: ArtFilterDBBean in artFilterCollectBeans) {
            // The flip comes before the write, so the stored row holds the new state: a bean
            // passed in with collect=false is saved with true.
            artFilterDBBean.collect = !artFilterDBBean.collect

            val artFilterId = artFilterDBBean.artFilterId
            // The lookup uses only the id, though the key also includes collectSerialNumber.
            val artFilterBean: ArtFilterDBBean? = getArtFilterBeanByArtFilterId(context, artFilterId)

            if (artFilterBean == null) {
                ArtFilterDatabase.getDatabase(context).artFilterDao().insert(mutableListOf(artFilterDBBean))
            } else {
                // The cast exposes database and updateAdapter; it throws ClassCastException for
                // any other DAO implementation.
                val artFilterDao = ArtFilterDatabase.getDatabase(context).artFilterDao() as ArtFilterDaoImpl
                val list = mutableListOf(artFilterDBBean)
                // Update the existing row inside a transaction
                artFilterDao.database.assertNotSuspendingTransaction()
                artFilterDao.database.beginTransaction()
                try {
                    // Room's update adapter matches the row by the entity's primary key, id plus
                    // serial number.
                    artFilterDao.updateAdapter.handleMultiple(list)
                    artFilterDao.database.setTransactionSuccessful()
                } finally {
                    // endTransaction commits only if setTransactionSuccessful was reached; an
                    // exception rolls the update back.
                    artFilterDao.database.endTransaction()
                }
            }
        }
    }
}
