/*
 * Holds watermark and VIP-prompt display settings as one Serializable value. Every field is a
 * mutable var with a default, so WatermarkConfig() alone gives a complete configuration.
 */
package com.sysalor.component.service.watermark

import android.graphics.Bitmap

import androidx.annotation.DrawableRes

import java.io.Serializable

data class WatermarkConfig(
    // 是否展示挽留vip弹窗
    var showStaySubVipDialog: Boolean = true,

    // 水印图案
    var watermarkIcon: Bitmap? = null,

    // 去水印图标（消除水印按钮的图标）
    @DrawableRes var deleteWatermarkIcon: Int = 0,

    // 编辑界面是否展示水印图案
    var showEditorWatermark: Boolean = false,

    // 是否显示导出到vip弹窗
    var showExportDialog: Boolean = true
) : Serializable
