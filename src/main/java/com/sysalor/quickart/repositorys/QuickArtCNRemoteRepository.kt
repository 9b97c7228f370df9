package com.sysalor.quickart.repositorys

import java.util.concurrent.ConcurrentHashMap

/**
 * The remote config of the app's domestic (CN) edition, by key. Its values are stored through
 * insert (QuickArtCNRemoteRepositoryInsert.kt) into dao; a key that was never stored gives the
 * caller's default.
 */
class QuickArtCNRemoteRepository private constructor() {
    companion object {
        private val repository by lazy { QuickArtCNRemoteRepository() }

        @JvmStatic
        fun getInstance(): QuickArtCNRemoteRepository = repository
    }

    private val values = ConcurrentHashMap<String, String>()

    val dao = LibCNRemoteConfigDao(values)

    fun getData(key: String, defaultValue: String): String = values[key] ?: defaultValue
}
