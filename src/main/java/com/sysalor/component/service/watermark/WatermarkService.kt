package com.sysalor.component.service.watermark

import android.content.Context
import android.widget.PopupWindow

/**
 * getWatermarkConfig suspends, so it must be called from a coroutine. The popup is returned for
 * the caller to show.
 */
interface WatermarkService {

    /**
     * 获取导出的弹窗
     * @param context Context
     * @param noWatermarkClick Function0<Unit> 无水印
     * @param useWatermarkClick Function0<Unit> 有水印
     * @return PopupWindow
     */
    fun getExportPopupWindow(context: Context, noWatermarkClick: () -> Unit, useWatermarkClick: () -> Unit): PopupWindow

    /**
     * 获取水印的配置信息如水印的样式
     * @return WatermarkConfig
     */
    suspend fun getWatermarkConfig(): WatermarkConfig
}
