package com.sysalor.common.api

import com.sysalor.common.BaseContext
import java.util.Locale

/**
 * The parameters that every request to the app's servers carries, from what BaseContext holds.
 */
object NetApi {

    @JvmStatic
    fun addDefaultNetParams(params: MutableMap<String, String>) {
        val baseContext = BaseContext.instance
        params["appType"] = baseContext.mAppType.toString()
        params["channel"] = baseContext.mflavorChannel
        params["userId"] = baseContext.userId
        params["lang"] = Locale.getDefault().language
    }
}
