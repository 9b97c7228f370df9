/*
 * Fetches the watermark config from WatermarkWrap; callers pick the thread, and
 * initWatermarkConfig uses Dispatchers.IO.
 */
package com.sysalor.editor.activity

import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.component.service.watermark.wrap.WatermarkWrap

internal suspend fun loadWatermarkConfig(): WatermarkConfig {
    return WatermarkWrap.getWatermarkConfig()
}
