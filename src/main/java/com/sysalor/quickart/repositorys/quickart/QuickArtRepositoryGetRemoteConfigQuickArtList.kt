/*
 * Builds the list of catalogue items that have a database record, with their urls filled in and
 * their VIP flag taken from the remote config.
 */
package com.sysalor.quickart.repositorys.quickart

import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickart.db.repository.QuickArtFunDbRepository

class QuickArtRepositoryGetRemoteConfigQuickArtList constructor(
    private val repository: QuickArtRepository
) {

    suspend operator fun invoke(): List<QuickArtItem> {
        val queryAll = QuickArtFunDbRepository.getInstance().queryAll()
        val dstList = mutableListOf<QuickArtItem>()

        // The result follows the order of the database rows, not quickArtItems.
        for (quickArtFunDbBean in queryAll) {
            // Rows whose id has no catalogue item are dropped; duplicate rows add the same shared
            // instance twice.
            repository.getQuickArtById(quickArtFunDbBean.quickArtId)?.apply {
                isVipFeatures = repository.isVipFun2(quickArtFunDbBean.quickArtId)
                dstList.add(this)
            }
        }

        return dstList
    }
}
