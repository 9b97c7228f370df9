/*
 * Reads the Play install referrer once when run and passes the referrer string to onReferrer.
 */
package com.sysalor.quickart.util

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.sysalor.quickart.App

/**
 * Asks Google Play for the install referrer and hands it to [onReferrer] once it is known.
 */
class InstallReferrerTask(private val onReferrer: (String) -> Unit) : Runnable {
    override fun run() {
        val client = InstallReferrerClient.newBuilder(App.getContext()).build()
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        // Reached only on an OK setup. A failure while reading the referrer is
                        // printed and swallowed, so onReferrer is not called.
                        onReferrer(client.installReferrer.installReferrer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Ends the connection after every setup result, OK or not.
                client.endConnection()
            }

            // Nothing is retried on disconnection, so onReferrer may never be called.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }
}
