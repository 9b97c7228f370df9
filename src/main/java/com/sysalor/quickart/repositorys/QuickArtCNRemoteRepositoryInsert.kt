/*
 * Writes remote config rows through the DAO on the IO dispatcher, then logs the result and saves
 * the insert time in shared preferences. Any exception is swallowed.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun QuickArtCNRemoteRepository.insert(list: List<LibCNRemoteConfigBean>) {
    withContext(Dispatchers.IO) {
        try {
            Timber.tag("MagiCutCNRemoteConfig").d("插入数据")
            dao.insertAllData(list)
            val currentTimeMillis = System.currentTimeMillis()
            Timber.tag("MagiCutCNRemoteConfig")
                    .d("插入数据完成 时间%s", DateUtil.formatDate(currentTimeMillis, "yyyy-MM-dd HH:mm:ss"))
            // This runs only after insertAllData returns, so the saved time marks the last
            // completed insert.
            SPUtil.setSP("sp_insert_data_time", currentTimeMillis)
        } catch (e: Exception) {
        }
    }
}
