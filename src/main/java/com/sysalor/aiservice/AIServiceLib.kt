package com.sysalor.aiservice

import android.content.Context
import com.sysalor.aiservice.anal.AnalyticsEntity
import com.sysalor.aiservice.api.ServiceApis
import com.sysalor.aiservice.service.EnergyService
import com.sysalor.aiservice.service.LocalAiService
import java.io.File

/**
 * Entry point of the AI service library: the application context, the flags and the two services
 * (server-side "energy" functions and on-device ones). The app calls [init] once at start.
 */
object AIServiceLib {

    @JvmStatic
    lateinit var context: Context

    @JvmStatic
    var isDebug = false

    @JvmStatic
    var isVip = false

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
    fun init(context: Context, isDebug: Boolean, analEntity: AnalyticsEntity?) {
        this.context = context.applicationContext ?: context
        this.isDebug = isDebug
        this.analEntity = analEntity
    }

    @JvmStatic
    fun updateAiServiceUUID() {
        ServiceApis.updateServiceUUID()
    }
}
