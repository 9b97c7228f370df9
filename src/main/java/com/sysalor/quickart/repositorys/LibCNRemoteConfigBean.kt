package com.sysalor.quickart.repositorys

/**
 * One key of the domestic (CN) edition's remote config, as QuickArtCNRemoteRepository.insert
 * stores it.
 */
data class LibCNRemoteConfigBean(val remoteKey: String, val remoteValue: String)

/**
 * The store of the CN remote config rows that QuickArtCNRemoteRepository reads: a row inserted
 * again under its key replaces the older one.
 */
class LibCNRemoteConfigDao(private val values: MutableMap<String, String>) {
    fun insertAllData(list: List<LibCNRemoteConfigBean>) {
        list.forEach { values[it.remoteKey] = it.remoteValue }
    }
}
