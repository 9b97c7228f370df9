/*
 * Decides how an EditorActivity export proceeds. It saves at once when unusedFlag is set, when
 * there is no watermark layer, or when the app is not global. Otherwise it loads the watermark
 * config on the IO dispatcher. If that config asks for it, a popup anchored to the export button
 * offers two choices: remove the watermark through payment, or export with it. Each choice is
 * logged for analytics before acting.
 */
package com.sysalor.editor.activity

import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.component.service.watermark.wrap.WatermarkWrap
import com.sysalor.editor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.exportEditor(activity: EditorActivity) {
    if (activity.unusedFlag || !activity.hasWatermarkLayer() || !BaseContext.instance.isGlobal) {
        activity.save()
    } else {
        val watermarkConfig = withContext(Dispatchers.IO) {
            WatermarkWrap.getWatermarkConfig()
        }
        if (watermarkConfig.showExportDialog) {
            val popupWindow = WatermarkWrap.getExportPopupWindow(activity, {
                // 去除水印
                activity.analysis(
                    R.string.anal_com_editor,
                    R.string.anal_com_editor_main,
                    R.string.anal_no_watermark_click
                )

                // Global builds open a quick payment dialog in place; other builds start the VIP
                // activity for a result, and this branch does not save by itself.
                if (BaseContext.instance.isGlobal) {
                    SubscriptionVipServiceImplWrap.quickPaymentDialog(
                        activity.supportFragmentManager,
                        10111
                    ) {
                        // The save only happens if the user has become VIP by the time the dialog
                        // callback runs.
                        if (BaseContext.instance.isVip) {
                            // Launched in the receiving CoroutineScope, the save waits 800 ms
                            // first.
                            launch {
                                delay(800)
                                activity.save()
                            }
                        }
                    }
                } else {
                    SubscriptionVipServiceImplWrap.toVipActivityForResult(
                        activity,
                        10111,
                        1202
                    )
                }
            }, {
                // 继续导出,带有水印
                activity.analysis(
                    R.string.anal_com_editor,
                    R.string.anal_com_editor_main,
                    R.string.anal_has_watermark_click
                )
                activity.save()
            })
            // The negative offsets shift the popup left and up from its default position below the
            // export view.
            popupWindow.showAsDropDown(
                activity.findViewById<AppCompatImageView>(R.id.export),
                -(activity.resources.getDimension(R.dimen.x30).toInt()),
                -(activity.resources.getDimension(R.dimen.y108).toInt()),
            )
        } else {
            // The config does not ask for the dialog, so export proceeds with the watermark.
            activity.save()
        }
    }
}
