package com.sysalor.quickart.service.firebase

/**
 * Reports to Firebase; an implementation is found through AutoServiceUtil (META-INF/services).
 */
interface FirebaseSdkService {
    fun reportInstallReferrer(referrer: String)

    fun setUserId(userId: String)
}
