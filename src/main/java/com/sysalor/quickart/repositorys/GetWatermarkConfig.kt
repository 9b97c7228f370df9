/*
 * Builds the watermark settings on the IO dispatcher from remote switches and today's usage
 * record. The local icon is decoded first, then the edit, export and subscription-dialog flags are
 * combined. Debug builds turn all three flags off, and any exception yields a config with every
 * flag false but the same icon.
 */
package com.sysalor.quickart.repositorys

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysalor.component.service.watermark.WatermarkConfig
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.db.AppDataInfoBean
import com.sysalor.quickart.firebase.SwitchConfig
import com.sysalor.quickarte.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WatermarkRepository.getWatermarkConfig(): WatermarkConfig = withContext(Dispatchers.IO) {
    // 本地加载的水印
    val bitmap: Bitmap? = BitmapFactory.decodeResource(App.getApp().resources, R.drawable.ic_function_watermark)
    try {
        val showStaySubVipDialog = SwitchConfig.instance.getBoolean("watermark_AD_switch", true)
        // Falls back to the default count when the stored value is not a number
        var watermarkCount = 2
        val watermarkCountValue = QuickArtCNRemoteRepository.getInstance().getData("watermark_count", watermarkCount.toString())
        try {
            watermarkCount = watermarkCountValue.toInt()
        } catch (e: Exception) {
        }
        var switchEdit = SwitchConfig.instance.getBoolean("watermark_edit", true)
        // Export can only be on when editing is on, because the export switch is ANDed with
        // switchEdit.
        var switchExport = SwitchConfig.instance.getBoolean("watermark_export", true) && switchEdit
        // When there is no record for today, a newly constructed bean is used instead of failing.
        val dataInfoBean = AppDataTimeConfig.getInstance().queryTodayData() ?: AppDataInfoBean()
        // The dialog shows only while today's shown count is below the limit; for example, a limit
        // of 2 allows it at counts 0 and 1 and hides it from 2 on.
        var showDialog = showStaySubVipDialog && dataInfoBean.showStaySubVipCount < watermarkCount
        if (App.getApp().isDebug) {
            switchExport = false
            showDialog = false
            switchEdit = false
        }
        WatermarkConfig(watermarkIcon = bitmap).apply {
            this.showStaySubVipDialog = showDialog
            deleteWatermarkIcon = R.drawable.e_ic_watermark_close
            showEditorWatermark = switchEdit
            showExportDialog = switchExport
        }
    } catch (e: Exception) {
        // An exception anywhere above, such as a failing remote lookup, hides every watermark
        // feature rather than propagating.
        WatermarkConfig(watermarkIcon = bitmap).apply {
            showStaySubVipDialog = false
            deleteWatermarkIcon = R.drawable.e_ic_watermark_close
            showEditorWatermark = false
            showExportDialog = false
        }
    }
}
