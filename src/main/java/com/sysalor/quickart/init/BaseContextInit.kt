package com.sysalor.quickart.init

import android.content.Context

import com.sysalor.common.BaseContext
import com.sysalor.common.api.NetApi
import com.sysalor.common.util.SPUtil

import core.shared.app.startup.Initializer
import core.shared.net.NetConfig

import v.a.a_2

class BaseContextInit : Initializer {
    override fun init(context: Context) {
        a_2.a("SDK Init").b("BaseContext 初始化")
        // The same base URL is passed to BaseContext below; both must change together.
        NetConfig.baseUrl = "https://backend.example/"
        NetConfig.debug = false

        BaseContext.getInstance().init(
            context,
            "https://backend.example/"
        ) {
            setGlobal(true)
            setMAppType(15)
            setMflavorChannel("googleplay")
            val userId = SPUtil.getSP<String>(
                "user_id",
                ""
            )
            // With no stored user id, an empty string is sent rather than null.
            setUserId(userId ?: "")
            val params = hashMapOf<String, String>()
            NetApi.addDefaultNetParams(params)
            setDefaultParamsMap(params)
        }
    }
}
