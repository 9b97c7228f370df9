/*
 * Gives callers one entry to the watermark service that AutoServiceUtil loads once, when the
 * object is first used; the export popup needs that service to exist, while the config falls back
 * to a default WatermarkConfig without it.
 */
package com.sysalor.component.service.watermark.wrap

import android.content.Context
import android.widget.PopupWindow

import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.component.service.watermark.WatermarkService

object WatermarkWrap {

    private val service: WatermarkService? = AutoServiceUtil.load(WatermarkService::class.java)

    fun getExportPopupWindow(
        context: Context,
        noWatermarkClick: () -> Unit,
        useWatermarkClick: () -> Unit,
    ): PopupWindow {
        return service!!.getExportPopupWindow(context, noWatermarkClick, useWatermarkClick)
    }

    suspend fun getWatermarkConfig(): WatermarkConfig {
        return service?.getWatermarkConfig() ?: WatermarkConfig()
    }
}
