/*
 * Turns a flow of database rows into a flow of catalogue items, mapping each upstream list the
 * same way the one-shot list use case does.
 */
package com.sysalor.quickart.repositorys.quickart

import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickart.bean.db.QuickArtFunDbBean

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class QuickArtRepositoryGetRemoteConfigQuickArtListFlow(
    private val flow: Flow<List<QuickArtFunDbBean>?>,
    private val repository: QuickArtRepository
) : Flow<List<QuickArtItem>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<QuickArtItem>>) {
        // One list is emitted for each upstream emission; a null or empty upstream list is not
        // skipped but emits an empty list.
        flow.collect { quickArtDbBeans ->
            val dstList = mutableListOf<QuickArtItem>()
            if (!quickArtDbBeans.isNullOrEmpty()) {
                for (quickArtDbBean in quickArtDbBeans) {
                    // Uses the non-suspending lookup. The returned items are the shared catalogue
                    // instances, so their VIP flag is rewritten on every emission.
                    repository.findQuickArtById(quickArtDbBean.quickArtId)?.apply {
                        isVipFeatures = repository.isVipFun2(quickArtDbBean.quickArtId)
                        dstList.add(this)
                    }
                }
            }
            collector.emit(dstList)
        }
    }
}
