package com.sysalor.quickart.repositorys

import java.util.concurrent.ConcurrentHashMap

/**
 * The remote config of the app's domestic (CN) edition, by key. Its values come from the CN
 * config server through insert (QuickArtCNRemoteRepositoryInsert.kt, still out of the build with
 * its DAO), so here a key holds the caller's default.
 */
class QuickArtCNRemoteRepository private constructor() {
    companion object {
        private val repository by lazy { QuickArtCNRemoteRepository() }

        @JvmStatic
        fun getInstance(): QuickArtCNRemoteRepository = repository
    }

    private val values = ConcurrentHashMap<String, String>()

    fun getData(key: String, defaultValue: String): String = values[key] ?: defaultValue
}
