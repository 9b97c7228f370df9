/*
 * Asks the connectivity service about the active network's declared capabilities.
 */
package com.sysalor.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetWorkUtil {
    /**
     * Whether the active network can reach the internet.
     */
    @JvmStatic
    fun isNetWorkAvailable(context: Context?): Boolean {
        // A null context, a missing service, no active network or no capabilities all give false.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Only the declared INTERNET capability is checked, not whether the network was validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
