package com.sysalor.aiservice

import android.content.Context
import com.sysalor.aiservice.anal.AnalyticsEntity
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.service.EnergyService
import com.sysalor.aiservice.service.LocalAiService
import com.sysalor.common.BaseContext
import java.io.File

/**
 * Entry point of the AI service library: the application context, the flags and the two services
 * (server-side "energy" functions and on-device ones).
 */
object AIServiceLib {

    /** The app's context, as the app set it up at start (BaseContext). */
    @JvmStatic
    val context: Context
        get() = BaseContext.instance.context

    @JvmStatic
    var isDebug = false

    @JvmStatic
    val isVip: Boolean
        get() = BaseContext.instance.isVip()

    @JvmStatic
    var analEntity: AnalyticsEntity? = null

    @JvmStatic
    val energyService by lazy { EnergyService() }

    @JvmStatic
    val localAiService by lazy { LocalAiService() }

    /** Scratch folder for files made while building a request; cleared after each upload. */
    @JvmStatic
    val tempFolder: String
        get() = File(context.cacheDir, "aiservice_temp").apply { mkdirs() }.absolutePath

    @JvmStatic
    fun updateAiServiceUUID() {
        ServiceApis.updateServiceUUID()
    }
}
