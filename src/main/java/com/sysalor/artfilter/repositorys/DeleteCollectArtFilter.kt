/*
 * Deletes all given rows in one transaction on the IO dispatcher. The rows are matched by primary
 * key, so the beans need only a correct id and serial number.
 */
package com.sysalor.artfilter.repositorys

import android.content.Context
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.dao.ArtFilterDaoImpl
import com.sysalor.artfilter.db.ArtFilterDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteCollectArtFilter(
    context: Context,
    artFilterCollectBean: List<ArtFilterDBBean>
) {
    withContext(Dispatchers.IO) {
        val artFilterDao = ArtFilterDatabase.getDatabase(context).artFilterDao() as ArtFilterDaoImpl
        // Delete the rows inside a transaction
        artFilterDao.database.assertNotSuspendingTransaction()
        artFilterDao.database.beginTransaction()
        try {
            // If any deletion throws, the catch-free finally still ends the transaction, and every
            // deletion in this batch is rolled back.
            artFilterDao.deletionAdapter.handleMultiple(artFilterCollectBean)
            artFilterDao.database.setTransactionSuccessful()
        } finally {
            artFilterDao.database.endTransaction()
        }
    }
}
