/*
 * Keeps one shared instance wrapping a SubscriptionStatusDao; reads return the stored statuses,
 * and each write deletes all rows before inserting, so storage holds only the latest set.
 */
package com.sysalor.googlepay.data.disk

import com.sysalor.googlepay.data.SubscriptionStatus
import com.sysalor.googlepay.data.disk.db.SubscriptionStatusDao

internal class LocalDataSource private constructor(private val subscriptionStatusDao: SubscriptionStatusDao) {

    companion object {
        @Volatile
        private var instance: LocalDataSource? = null

        fun getInstance(
            subscriptionStatusDao: SubscriptionStatusDao
        ): LocalDataSource {
            // The second null check under the lock stops two racing threads from both creating an
            // instance; a DAO passed to later calls is ignored.
            return instance ?: synchronized(this) {
                instance ?: LocalDataSource(
                    subscriptionStatusDao
                ).also { instance = it }
            }
        }
    }

    fun getSubscriptions(): List<SubscriptionStatus> {
        return subscriptionStatusDao.getAll()
    }

    suspend fun updateSubscriptions(subscriptions: List<SubscriptionStatus>?) {
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insertAll(subscriptions)
    }

    suspend fun insertSubscription(subscription: SubscriptionStatus) {
        // Clearing first leaves this subscription as the only stored row.
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insert(subscription)
    }
}
