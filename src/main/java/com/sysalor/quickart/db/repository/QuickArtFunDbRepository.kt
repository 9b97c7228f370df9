/*
 * Lazily creates one shared repository that reads function records through the shared database's
 * funDao, which it fetches when the repository is built.
 */
package com.sysalor.quickart.db.repository

import com.sysalor.quickart.App
import com.sysalor.quickart.db.QuickArtDatabase

class QuickArtFunDbRepository {
    companion object {
        val instance = lazy { QuickArtFunDbRepository() }
        fun getInstance() = instance.value
    }

    var funDao = QuickArtDatabase.getInstance(App.getApp()).funDao()

    /** Every function record, in the remote list's order. */
    fun queryAll() = funDao.queryAll()
}
