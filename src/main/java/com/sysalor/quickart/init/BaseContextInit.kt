/*
 * Configures networking and the shared BaseContext at startup. It reads the server base URL from a
 * system property, with a fixed fallback, and gives the same URL to NetConfig and BaseContext. It
 * then fills BaseContext with a fixed app type and channel, the stored user id and NetApi's
 * default request parameters.
 */
package com.sysalor.quickart.init

import android.content.Context

import com.sysalor.common.BaseContext
import com.sysalor.common.api.NetApi
import com.sysalor.common.util.SPUtil

import com.sysalor.net.NetConfig

import timber.log.Timber

class BaseContextInit : Initializer {
    override fun init(context: Context) {
        Timber.tag("SDK Init").d("BaseContext 初始化")
        // The app's server; the setting "server.baseUrl" points it at this machine.
        val baseUrl = System.getProperty("server.baseUrl", "https://backend.example/")
        NetConfig.baseUrl = baseUrl
        NetConfig.debug = false

        BaseContext.getInstance().init(
            context,
            baseUrl
        ) { it.apply {
            setGlobal(true)
            mAppType = 15
            mflavorChannel = "googleplay"
            val userId = SPUtil.getSP(
                "user_id",
                ""
            )
            // A null stored user id becomes an empty string.
            this.userId = userId ?: ""
            val params = hashMapOf<String, String>()
            NetApi.addDefaultNetParams(params)
            defaultParamsMap = params
        } }
    }
}
